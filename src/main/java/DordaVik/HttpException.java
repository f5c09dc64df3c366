package DordaVik;

/**
 * A request of the bundled HTTP client failed, or the server answered with an error status.
 */
class HttpException extends Exception {
    HttpException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that ended the request as the cause.
     */
    HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
