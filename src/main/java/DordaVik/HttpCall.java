package DordaVik;

/**
 * One HTTP request and its answer.
 */
public class HttpCall {
    private final String method;
    private final String url;
    private int status;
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
}
