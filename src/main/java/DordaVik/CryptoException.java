package DordaVik;

/**
 * The coded exception of the cipher settings classes.
 */
class CryptoException extends Asn1Exception {
    /**
     * The code and message go unchanged to the base exception.
     */
    CryptoException(int code, String message) {
        super(code, message);
    }
}
