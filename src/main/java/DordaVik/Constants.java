package DordaVik;

/**
 * Shared constant values.
 */
class Constants {
    /**
     * A zero-length array cannot be changed, so this one instance serves every caller.
     */
    static final byte[] EMPTY_BYTES = new byte[0];
}
