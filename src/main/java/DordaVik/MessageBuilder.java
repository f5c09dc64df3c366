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
}
