package DordaVik;

/**
 * The error of an action of the engine: a code that says where it comes from and a message for
 * the user.
 */
public class ActionException extends Exception {
    /**
     * Null unless a constructor or setCode sets it.
     */
    private String code;
    /**
     * true by default, so an error is logged unless withReporting(false) turns that off.
     */
    private boolean reporting = true;

    public ActionException() {
        super();
    }

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ActionException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    protected void setCode(String code) {
        this.code = code;
    }

    /**
     * Whether the error is put in the log when it reaches the user.
     */
    public ActionException withReporting(boolean reporting) {
        // Returns this so the call can be chained into a throw, as in throw new
        // ActionException(code, message).withReporting(false).
        this.reporting = reporting;
        return this;
    }

    public boolean isReporting() {
        return reporting;
    }

    public String getCode() {
        return code;
    }
}
