/*
 * Base for stream components that holds the extract store, state, input stream, path separator and
 * write and progress targets for subclasses, plus a write-to-progress-event flag with a getter and
 * setter; raiseError turns an error code and message into a ComponentException.
 */
package DordaVik;

import java.io.InputStream;

/**
 * Stand-in for the part of the component library's stream component base that TextStreamWriter needs.
 */
abstract class StreamComponent {
    /**
     * One shared zero-length array, so code that needs an empty buffer does not allocate a new one
     * each time.
     */
    protected static final byte[] EMPTY_BUFFER = new byte[0];
    protected ExtractStore extractStore;
    protected int state;
    protected InputStream sourceStream;
    /**
     * Starts as a forward slash; subclasses can reassign it because it is protected and not final.
     */
    protected String separator = "/";
    protected Object writeTarget;
    protected Object progressTarget;
    private boolean writeToProgressEvent;

    StreamComponent(Object errorTarget) {
    }

    protected String handleProperty(PropertyRequest request) throws ComponentException {
        return "";
    }

    public boolean isWriteToProgressEvent() {
        return writeToProgressEvent;
    }

    public void setWriteToProgressEvent(boolean value) {
        writeToProgressEvent = value;
    }

    /**
     * Never returns normally, so callers can end an error branch with it; the code and message
     * travel inside the wrapped Asn1Exception.
     */
    protected void raiseError(int code, String message) throws ComponentException {
        throw new ComponentException(new Asn1Exception(code, message));
    }

    protected String normalize(String text) {
        throw new UnsupportedOperationException("the component runtime is not part of this build");
    }

    public void setText(String text) throws ComponentException {
        throw new UnsupportedOperationException("the component runtime is not part of this build");
    }

    public void setInputStream(InputStream stream) {
    }

    protected void closeReader() {
    }

    protected void writeBytes(byte[] data, int length, Object target, Object progress) {
        throw new UnsupportedOperationException("the component runtime is not part of this build");
    }
}
