package DordaVik;

import java.text.MessageFormat;

/**
 * Makes the engine's errors: a message, formatted with its arguments ({0}, {1} ...), under the
 * code of the area it comes from.
 */
public class ErrorFactory {
    public static ActionException create(AuthType area, String message, Object... args) {
        String text = args == null || args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
        return new ActionException(area == null ? null : area.name(), text);
    }

    public static ActionException create(ErrorDetail detail) {
        return new ActionException(detail.getCode(), detail.getMessage());
    }

    public static ActionException createWithCause(AuthType area, String message, Throwable cause) {
        ActionException e = new ActionException(message, cause);
        return e;
    }

    /**
     * The engine's error inside an exception, or null when it holds none.
     */
    public static ActionException unwrap(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ActionException) {
                return (ActionException) t;
            }
        }
        return null;
    }
}
