package DordaVik;

import java.text.MessageFormat;

/**
 * Makes the engine's errors: a message, formatted with its arguments ({0}, {1} ...), under the
 * code of the area it comes from; and the errors of HubSpot's answers, whose code is the HTTP
 * status.
 */
public class ErrorFactory {
    public static ActionException create(AuthType area, String message, Object... args) {
        // Single quotes are doubled so MessageFormat prints them as written instead of reading
        // them as quoting. With no arguments the message is not formatted at all: "it's {0}" stays
        // as written, while with the argument "x" it becomes "it's x".
        String text = args == null || args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
        // A null area gives an error with no code.
        return new ActionException(area == null ? null : area.name(), text);
    }

    public static ActionException create(ErrorDetail detail) {
        return new ActionException(detail.getCode(), detail.getMessage());
    }

    public static ActionException createWithCause(AuthType area, Throwable cause, String message, Object... args) {
        return new ActionException(area == null ? null : area.name(), ArgumentException.format(message, args), cause);
    }

    /**
     * HubSpot answered that the thing asked for does not exist (HTTP 404).
     */
    public static ServiceException notFound(ErrorDetail detail) {
        return new ServiceException(404, detail.getMessage());
    }

    /**
     * HubSpot refused the private app token (HTTP 401).
     */
    public static ServiceException dataSourceAuthError(Exception error, ErrorDetail detail) {
        return new ServiceException(401, "Authentication with HubSpot failed: the private app token was refused." + detail.getMessage());
    }

    public static ServiceException authError(ErrorDetail detail, Exception error) {
        return new ServiceException(401, detail.getMessage());
    }

    /**
     * HubSpot refused the request; the status comes from the error, the message from the detail.
     */
    public static ServiceException requestError(Exception error, ErrorDetail detail) {
        // An error that is not a ServiceException is reported as HTTP 400.
        int status = error instanceof ServiceException ? ((ServiceException) error).getStatus() : 400;
        String code = detail.getDetail("exception.code");
        String message = detail.getMessage();
        // The exception.code detail prefixes the message only when it differs from the status.
        // Status 400 with code "INVALID" gives "INVALID: msg", while code "400" or no code gives
        // just "msg".
        return new ServiceException(status, code == null || code.equals(String.valueOf(status)) ? message : code + ": " + message);
    }

    public static ActionException fromError(ActionException e) {
        return e;
    }

    public static ActionException wrap(Throwable e) {
        // An engine error anywhere in the cause chain is returned unchanged, so wrapping an error
        // twice does not nest it.
        ActionException found = unwrap(e);
        return found != null ? found : new ActionException(StringUtils.getMessage(e), e);
    }

    public static ActionException wrapAs(Throwable e, AuthType area) {
        ActionException found = unwrap(e);
        // area.name() is called only when the chain holds no engine error, so area must not be
        // null in that case.
        return found != null ? found : new ActionException(area.name(), StringUtils.getMessage(e), e);
    }

    public static ActionException wrapWithDetail(Throwable e, ErrorDetail detail) {
        ActionException found = unwrap(e);
        return found != null ? found : new ActionException(detail.getCode(), detail.getMessage(), e);
    }

    /**
     * The HTTP status of an error of HubSpot's answer, as text; empty for other errors.
     */
    public static String getStatusCode(Throwable e) {
        return e instanceof ServiceException ? String.valueOf(((ServiceException) e).getStatus()) : "";
    }

    /**
     * The engine's error inside an exception, or null when it holds none.
     */
    public static ActionException unwrap(Throwable e) {
        // The loop follows getCause until null, and the ActionException nearest to e wins.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ActionException) {
                return (ActionException) t;
            }
        }
        return null;
    }

    public static ServiceException findApiError(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ServiceException) {
                return (ServiceException) t;
            }
        }
        return null;
    }

    /**
     * Whether an error says that what was asked for does not exist (HTTP 404).
     */
    public static boolean isNotFound(Exception e) {
        // Only e itself is checked, not its causes; findApiError is the method that searches the
        // chain.
        return e instanceof ServiceException && ((ServiceException) e).getStatus() == 404;
    }

    /**
     * A statement asks for what the table does not do.
     */
    public static ActionException invalidOperation(String message, Object... args) {
        // This and the two methods below all give a SQL-area error, formatted as create formats
        // it.
        return create(AuthType.SQL, message, args);
    }

    /**
     * A statement lacks a value it needs.
     */
    public static ActionException missingValue(String message, Object... args) {
        return create(AuthType.SQL, message, args);
    }

    /**
     * A statement names columns it may not use so.
     */
    public static ActionException invalidColumns(String message, Object... args) {
        return create(AuthType.SQL, message, args);
    }
}
