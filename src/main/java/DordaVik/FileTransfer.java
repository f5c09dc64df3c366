/*
 * Holds the state of one file transfer: byte counters, an optional in-memory payload and the local
 * streams. open, setOutput and setInput attach a stream or path and mark the transfer active,
 * while close flushes and releases the streams and marks it finished again. One ownsStream flag
 * decides whether close also closes whichever streams are attached. openLocalFileForUpload is a
 * static helper that opens a file for reading without touching any instance state.
 */
package DordaVik;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileTransfer {

    /**
     * Counters and payload start at zero or null and change only through the setters and add
     * methods, except that setInput resets bytesDone to 0; no method here derives one counter from
     * another.
     */
    private byte[] data = null;
    private long startByte = 0;
    private long bytesDone = 0;
    private long totalBytes = 0;
    private long bytesRead = 0;
    private long bytesWritten = 0;
    private long blockSize = 0;
    private long pendingBytes = 0;

    private long maxBytes = 0;

    private boolean finished = true; // if false, the transfer is still active

    private OutputStream output = null;
    private InputStream input = null;
    private boolean ownsStream = true; // if true, close() also closes the streams

    private TransferListener listener = null;
    private String name = "";
    private String localFile = ""; // local file path of the transfer


    public TransferProgress progress = new TransferProgress();

    public long offset = 0;

    public void setData(byte[] val) { this.data = val; }
    public byte[] getData() { return this.data; }
    public long getStartByte() { return this.startByte; }
    public void setStartByte(long val) { this.startByte = val; }
    public long getBytesDone() { return this.bytesDone; }
    public void setBytesDone(long val) { this.bytesDone = val; }
    public long getTotalBytes() { return this.totalBytes; }
    public void setTotalBytes(long val) { this.totalBytes = val; }
    public long getPendingBytes() { return this.pendingBytes; }
    public void setPendingBytes(long val) { this.pendingBytes = val; }

    public long getMaxBytes() { return this.maxBytes; }
    public void setMaxBytes(long val) { this.maxBytes = val; }

    public long getBlockSize() { return this.blockSize; }
    public void setBlockSize(long val) { this.blockSize = val; }

    public OutputStream getOutput() { return this.output; }
    public InputStream getInput() { return this.input; }

    public boolean isFinished() { return this.finished; }

    public TransferListener getListener() { return this.listener; }
    public void setListener(TransferListener val) { this.listener = val; }

    public long getBytesRead() { return this.bytesRead; }
    public void addBytesRead(long val) { this.bytesRead += val; }
    public long getBytesWritten() { return this.bytesWritten; }
    public void addBytesWritten(long val) { this.bytesWritten += val; }

    public void setName(String val) { this.name = val; }
    public String getName() { return this.name; }

    public void setLocalFile(String val) { this.localFile = val; }
    public String getLocalFile() { return this.localFile; }


    /**
     * Only the name and payload are set; finished stays true and no stream is attached until open,
     * setOutput or setInput is called.
     */
    FileTransfer(String name, byte[] data) {
    this.name = name;
    this.data = data;
}

    /**
     * Safe to repeat in the sense that after the first call both references are null, so a second
     * call only sets finished again.
     */
    public void close() {
        if (this.output != null) {
            try {
                // The output is flushed even when the transfer does not own it, so buffered bytes
                // reach a caller-owned stream; flush and close errors are ignored.
                this.output.flush();
            }
            catch (IOException ignore) {
            }
            if (this.ownsStream) {
                try {
                    this.output.close();
                }
                catch (IOException ignore) {
                }
            }
            this.output = null;
        }
        if (this.input != null) {
            if (this.ownsStream) {
                try {
                    this.input.close();
                }
                catch (IOException ignore) {
                }
            }
            this.input = null;
        }

        this.finished = true;
    }


    /*
     * Open a local file for download / writing to file system
     *
     * Exceptions:
     * File exists and overwrite is false
     * Cannot create the file
     * StartByte > 0 and LocalFile does not exist
     */
    public void open(String localFile, boolean overwrite)
            throws Asn1Exception
    {
        // An empty path opens no stream, yet the path is still recorded and the transfer marked
        // active.
        if (localFile.length() > 0) {
            File f = new File(localFile);
            // An existing file with overwrite false and startByte 0 fails with 1108; startByte
            // above 0 with no file fails with 1107; otherwise the file opens in append mode unless
            // overwrite is true and startByte is 0, which truncates it, so resuming at startByte
            // 500 appends to the existing bytes.
            if (!overwrite && f.exists() && this.startByte == 0) {
                throw new Asn1Exception(1108, "Cannot download file: LocalFile exists and Overwrite is set to false.");
            }
            else if (this.startByte > 0 && !f.exists()) {
                throw new Asn1Exception(1107, "Cannot download file: LocalFile does not exist and StartByte > 0");
            }
            try {
                this.output = new BufferedOutputStream(new java.io.FileOutputStream(
                        localFile, !overwrite || this.startByte > 0));
            }
            catch (IOException e) {
                String txt = "Cannot create file: " + Asn1Exception.describe(e);
                throw new Asn1Exception(306, txt);
            }
        }
        this.localFile = localFile;
        this.ownsStream = true;
        this.finished = false;
    }

    public static InputStream openLocalFileForUpload(String localFile,
                                                     long[] size,
                                                     long startPos)
            throws Asn1Exception
    {
        InputStream strm = null;

        if (localFile.length() == 0) {
            throw new Asn1Exception(1107, "You must set LocalFile or UploadStream before attempting to upload.");
        }

        // The size array is an out parameter whose first slot gets the whole file length, not the
        // remainder after startPos, so a 1000-byte file read from 100 still reports 1000.
        File f = new File(localFile);
        if (!f.exists()) {
            throw new Asn1Exception(1107, "Cannot upload file: LocalFile does not exist.");
        }

        // open local file
        size[0] = f.length();
        try {
            strm = new java.io.FileInputStream(localFile);
        }
        catch (IOException e) {
            String txt = "Cannot open LocalFile: " + Asn1Exception.describe(e);
            throw new Asn1Exception(303, txt);
        }

        // start at the requested offset
        if (startPos > 0) { try { strm.skip(startPos); } catch (IOException e) {
            String txt = "Cannot seek into LocalFile: " + Asn1Exception.describe(e);
            throw new Asn1Exception(303, txt);
        } }

        return strm;
    }

    /**
     * Unlike setInput, no counter is reset here; both methods overwrite the single ownsStream
     * flag, so the last call decides whether close closes both streams.
     */
    public void setOutput(OutputStream outStream, boolean ownsStream) {
        this.finished = false;
        this.output = outStream;
        this.ownsStream = ownsStream;
    }

    public void setInput(String file, InputStream stream, boolean ownsStream) {
        this.localFile = file;
        this.finished = false;
        this.input = stream;
        this.ownsStream = ownsStream;
        this.bytesDone = 0;
    }

}
