package DordaVik;

/**
 * Makes the errors of a request that the engine refuses before it is sent.
 */
public class MessageBuilder {
    public static ErrorDetail.Builder of(String message) {
        return new ErrorDetail.Builder().message(message);
    }

    /**
     * A value of the request is not valid.
     */
    public static ActionException createError(String message) {
        return ArgumentException.create(message);
    }

    /**
     * The statement asks for what the table cannot give.
     */
    public static ActionException createQueryError(String message) {
        return ArgumentException.invalidStatement(message);
    }

    /**
     * The statement cannot be run as written; the message is formatted with the arguments.
     */
    public static ActionException build(String message, Object[] args) {
        // Errors come under the SQL auth type; args fill the message's placeholders.
        return ErrorFactory.create(AuthType.SQL, message, args);
    }

    public static ActionException buildMessage(String message, Object[] args) {
        return build(message, args);
    }

    /**
     * The operation is not supported for the table.
     */
    public static ActionException unsupported(String message, String operation, String table) {
        // The operation is argument 0 and the table argument 1.
        return build(message, new Object[] { operation, table });
    }

    /**
     * The record the statement names does not exist.
     */
    public static ActionException notFound(String message, String column, String value) {
        // Only the formatted text of the SQL error is kept, put into a new ErrorDetail for the
        // not-found error.
        return ErrorFactory.notFound(new ErrorDetail(0, ErrorFactory.create(AuthType.SQL, message, column, value).getMessage()));
    }
}
