/*
 * Stream component that sends written bytes to writeBytes along with a write target and a progress
 * target, and keeps a text prefix and suffix. Its current reader is closed whenever the text or
 * source stream changes. handleProperty serves two boolean properties by name and passes every
 * other name to the base class.
 */
package DordaVik;

import java.io.InputStream;
import java.util.Arrays;

public class TextStreamWriter extends StreamComponent implements TextOutput {
	private int bufferSize = 0;
	private boolean closed = false;
	private boolean mergeExtractedData = false;
	private String textPrefix = "";
	private String textSuffix = "";
	private InputStream inputStream = null;
	private ContentReader currentReader = null;
	private byte[] defaultBytes = EMPTY_BUFFER;
	private int eventType = 0;
	
	public TextStreamWriter(Object streamForWrite, Object streamForError) {
		// The error stream goes to the base class; the write stream is kept only when it is an
		// ExtractStore.
		super(streamForError);
		if (streamForWrite instanceof ExtractStore) {
			extractStore = (ExtractStore)streamForWrite;
		}
	}	
	
	public void setEventType(int value) {
		eventType = value;
	}
	
	@Override
	protected String handleProperty(PropertyRequest ip) throws ComponentException {		
		// A get returns the flag as text; a set stores it and returns "".
		if (ip.isNamed("writetoprogressevent")) {
			if (ip.isGet()) {
				return "" + this.isWriteToProgressEvent();
			} else {
				this.setWriteToProgressEvent(ip.getBooleanValue());		
			}
		} else if (ip.isNamed("MergeExtractedData")) {
			if (ip.isGet()) {
				return "" + mergeExtractedData;
			} else {
				mergeExtractedData = ip.getBooleanValue();	
			}				
		} else {
			
			return super.handleProperty(ip);
		}
				
		return "";
	}
	
	public void setTextPrefix(String p) throws ComponentException {
		// The change is refused through raiseError when state equals 2.
		if (state == 2) {
			raiseError(125, "Component is busy.");
		}
		
		textPrefix = normalize(p);		
	}
	
	/**	 
	* Sets the text and closes the current reader.
	* @param text the new text
	*/
	@Override
	public void setText(String text) throws ComponentException {
		super.setText(text);
		
		closeReader();
	}
	
	/**	 
	* Sets the source stream and closes the current reader.
	* @param stream the new source stream
	*/
	@Override
	public void setInputStream(InputStream stream) {
		this.sourceStream = stream;
		
		closeReader();
	}
	
	public void setTextSuffix(String t) throws ComponentException {
		textSuffix = normalize(t);
		
		// The separator check looks at the raw argument: a non-empty suffix not ending in / or \
		// gets separator appended to its normalized text.
		if (!t.equals("") && !endsWithSeparator(t))	{
			textSuffix += separator;
		}				
	}
	
	@Override
	protected void closeReader() {
		if (currentReader != null) {
			// The reader is cleared in finally even when close fails, so later calls do not retry
			// it; the failure is rethrown wrapped in ComponentException.
			try {
				currentReader.close();
			} catch (Exception e) {
				throw new ComponentException(e);
			} finally {
				currentReader = null;
			}
		}
	}
	
	@Override
	public void write(byte[] bytes, int offset, int length) {
		// Only the bytes from the offset onward are passed on.
		byte[] data = offset == 0 ? bytes : Arrays.copyOfRange(bytes, offset, offset + length);
		// A non-zero offset copies length bytes into a new array, so writeBytes always sees the
		// data start at index 0.
		writeBytes(data, length, writeTarget, progressTarget);
	}
	
	private boolean endsWithSeparator(String path) {
		// if an empty string we can default the situation to return false
		if (path.length() == 0){
			return false;
		}
	
		char lastChar = path.charAt(path.length() - 1);
	
		return lastChar == '/' || lastChar == '\\';
	}	
}
