package DordaVik;

/**
 * The coded exception of the cipher engines.
 */
class CipherException extends Asn1Exception {
    CipherException(int code, String message) {
        // The code and message pass to Asn1Exception unchanged.
        super(code, message);
    }
}
