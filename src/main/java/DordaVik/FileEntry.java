package DordaVik;

import java.io.InputStream;
import java.util.Date;

/**
 * A file or folder entry.
 * 
 */
public class FileEntry {
	/**
	 * The name of the file including any relative path information.
	 */
	public String name = "";

	/**
	 * True if this entry represents a folder, otherwise false for a file.
	 */
	public boolean isDirectory = false;

	/**
	 * The file system attributes of the file entry.
	 */
	public int attributes = 0;

	/**
	 * True if the content of the file is encrypted, otherwise, false.
	 */
	public boolean isEncrypted = false;

	/**
	 * The size of the file in bytes.
	 */
	public long size = 0;

	/**
	 * The compression method used for the file content.
	 */
	public int method = 0;

	/**
	 * True if the content is encoded, otherwise false.
	 */
	public boolean isEncoded = false;

	/**
	 * The data content of the file.
	 */
	public InputStream content = null;

	// Epoch offset for Windows file time.
	private static long epochOffset = 0L;

	/**
	 * The modified time of the file entry.
	 */
	public long modifiedTime;

	/**
	 * The accessed time of the file entry.
	 */
	public long accessedTime;

	/**
	 * The creation time of the file entry.
	 */
	public long createdTime;

	/**
	 * The CRC code of the file.
	 */
	public long crc;

	/**
	 * True if the file entry is locked or false otherwise.
	 */
	public boolean isLocked = false;

	/**
	 * The compressed size of the file.
	 */
	public long compressedSize = 0;

	/**
	 * The version of the application that created the file entry.
	 */
	public int versionMadeBy = 0;

	/**
	 * Indicates if this file entry has contents.
	 * 
	 * @return True if the file entry has contents.
	 */
	public boolean hasContent() {
		// Encrypted or zero-length entries count as having no content.
		return !isEncrypted && size > 0;
	}

	/**
	 * Converts a Windows file time to milliseconds since 1970.
	 * 
	 * @param fileTime The file time.
	 *
	 * @return The time in milliseconds.
	 */
	public static long fromFileTime(long fileTime)
	{
		// File time counts 100 ns ticks, so dividing by 10000 gives milliseconds, and the offset
		// between 1601 and 1970 is then subtracted.
		return (fileTime / 10000) - computeEpochOffset();
	}


	/**
	 * Creates a clone of the current instance.
	 */
	@Override
	public Object clone()
	{
		try {
			// The subclass is created through its no-argument constructor. The content stream is
			// shared rather than copied, and versionMadeBy is copied while method is set the same
			// way as the other fields.
			FileEntry newInstance = (FileEntry) (this.getClass()).newInstance();

			newInstance.isEncrypted = this.isEncrypted;
			newInstance.name = this.name;
			newInstance.versionMadeBy = this.versionMadeBy;
			newInstance.attributes = this.attributes;
			newInstance.isDirectory = this.isDirectory;
			newInstance.method = this.method;
			newInstance.isEncoded = this.isEncoded;
			newInstance.size = this.size;
			newInstance.content = this.content;
			newInstance.crc = this.crc;
			newInstance.modifiedTime = this.modifiedTime;
			newInstance.accessedTime = this.accessedTime;
			newInstance.createdTime = this.createdTime;
			newInstance.isLocked = this.isLocked;
			newInstance.compressedSize = this.compressedSize;

			return newInstance;
		} catch (Exception ex) {
			throw new Asn1Exception(ex);
		}
	}

	private static long computeEpochOffset()
	{
		// Zero marks the offset as not yet computed, and it is computed once and cached.
		if (epochOffset == 0) {
			// The deprecated Date constructor adds 1900 to the year it is given. Both dates shift
			// by the same amount, so only their difference matters here.
			Date epoch = new Date(1970, 0, 1);
			Date baseDate = new Date(1601, 0, 1);
			epochOffset = epoch.getTime() - baseDate.getTime() - 24 * 3600 * 1000;
		}

		return epochOffset;
	}
}
