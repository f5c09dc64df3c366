package DordaVik;

/**
 * The coded exception of the stream components.
 */
class ComponentException extends Asn1Exception {
    /**
     * Wraps a failure of a stream component, keeping it as the cause.
     */
    ComponentException(Exception cause) {
        super(cause);
    }
}
