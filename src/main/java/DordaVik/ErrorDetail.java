package DordaVik;

/**
 * The message and code of an error before it is thrown.
 */
public class ErrorDetail {
    private final String message;
    private String code;

    public ErrorDetail(String message) {
        this.message = message;
    }

    public ErrorDetail(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
