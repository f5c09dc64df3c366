package DordaVik;

/**
 * One HTTP request and its answer.
 */
public class HttpCall {
    private String method;
    private final String url;
    private int status;
    /**
     * This starts as "", so getResponseText never gives null, even before the answer.
     */
    private String responseText = "";

    HttpCall(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return status;
    }

    /**
     * This is the same status as getResponseCode; it is 0 until the call is answered.
     */
    public int getStatusCode() {
        return status;
    }

    public String getResponseText() {
        return responseText;
    }

    void answer(int status, String responseText) {
        this.status = status;
        this.responseText = responseText == null ? "" : responseText;
    }

    private byte[] body;
    private String contentType;
    private byte[] responseBytes = new byte[0];
    private java.io.OutputStream output;
    private ConnectionHandle connection;
    private boolean sent;

    void setMethod(String method) {
        this.method = method;
    }

    /**
     * The bytes the request sends, and their content type.
     */
    public void setBody(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    byte[] getBody() {
        return body;
    }

    String getContentType() {
        return contentType;
    }

    void answer(int status, byte[] response) {
        // The call is marked sent, so readInto does not send it a second time.
        this.sent = true;
        this.responseBytes = response == null ? new byte[0] : response;
        // The text is the same bytes decoded as UTF-8; a null answer gives no bytes and "".
        answer(status, new String(responseBytes, java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Where readInto writes the answer's bytes instead of the buffer.
     */
    public void setOutput(java.io.OutputStream output) {
        this.output = output;
    }

    void setConnection(ConnectionHandle connection) {
        this.connection = connection;
    }

    /**
     * Sends the request unless it was sent, and writes the bytes of the answer to the output,
     * when one is set, else into the buffer. An HTTP error is thrown with its status.
     */
    public void readInto(ResponseBuffer buffer) throws ActionException {
        // A call not yet sent needs setConnection to have been called first; open does this.
        if (!sent) {
            connection.send(this, null, null);
        }
        // An error status is thrown before anything is written, so neither output nor buffer gets
        // the error's body.
        if (status >= 400) {
            throw new ServiceException(status, "The download from " + url + " failed with HTTP " + status + ".");
        }
        try {
            if (output != null) {
                // When an output is set, the buffer gets nothing.
                output.write(responseBytes);
                output.flush();
            }
            else {
                buffer.write(responseBytes);
            }
        }
        catch (java.io.IOException e) {
            throw new ActionException("io", "The downloaded data cannot be written: " + e.getMessage(), e);
        }
    }

    /**
     * Ends the exchange; the answer is read whole, so nothing stays open.
     */
    public void finish() {
    }
}
