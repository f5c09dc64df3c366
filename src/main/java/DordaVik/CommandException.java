package DordaVik;

/**
 * The coded exception of a remote command.
 */
class CommandException extends Asn1Exception {
    /**
     * Package-private, so only code in this package raises it.
     */
    CommandException(int code, String message) {
        super(code, message);
    }
}
