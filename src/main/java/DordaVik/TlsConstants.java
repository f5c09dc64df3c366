package DordaVik;

/**
 * Stand-in for the part of the TLS library's constants that TlsConnectionState needs.
 */
class TlsConstants {
    /**
     * A single '*' as one byte.
     */
    static final byte[] WILDCARD_LABEL = {'*'};
}
