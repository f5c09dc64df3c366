package DordaVik;

/**
 * The coded, unchecked exception of the bundled library pieces.
 */
public class Asn1Exception extends RuntimeException {
    /**
     * 0 when the exception is built without a code.
     */
    private int code;

    public Asn1Exception(int code, String message) {
        super(message);
        this.code = code;
    }

    public Asn1Exception(String message) {
        super(message);
    }

    public Asn1Exception(Throwable cause) {
        super(describe(cause), cause);
    }

    public int getCode() {
        return code;
    }

    /**
     * The message of e, or its class name when it has none.
     */
    public static String describe(Throwable e) {
        // e must not be null. A NullPointerException with no message gives
        // "java.lang.NullPointerException".
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
