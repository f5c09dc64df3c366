package DordaVik;

/**
 * An error answered by HubSpot: its HTTP status is the code.
 */
public class ServiceException extends ActionException {
    private final int status;
    private boolean reporting = true;

    public ServiceException(int status, String message) {
        super(String.valueOf(status), message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Whether the error is logged as a failure; some callers expect it and turn that off.
     */
    public ServiceException withReporting(boolean reporting) {
        this.reporting = reporting;
        return this;
    }

    public boolean isReporting() {
        return reporting;
    }
}
