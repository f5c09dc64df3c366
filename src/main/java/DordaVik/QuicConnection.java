/*
 * Declares what a TLS handshake needs from its QUIC connection: its version, side and TLS options,
 * sending handshake bytes, signalling completion, and reporting status, debug text, signatures and
 * extensions.
 */
package DordaVik;

/**
 * Stand-in for the part of the QUIC library's connection that TlsConnectionState needs.
 */
interface QuicConnection {
    long getVersion();

    boolean isClient();

    Object getTlsOptions();

    void sendCryptoData(byte[] data);

    void handshakeComplete();

    void reportStatus(String message);

    /**
     * Because accept is an array, the implementation can write a verdict into its elements that
     * the caller then reads.
     */
    void verifyCertificate(byte[] data, String hash, String signature, String signatureHash, boolean[] accept);

    void verifyIdentity(String name, byte[] identifier, String signature, String extensions, String digestAlgorithm, boolean[] accept);

    void reportSignature(String signature, String algorithm);

    void reportExtensions(String name, String extName, String extId, int[] keys, String[] values, String[] encodedClaims, String[] claims);

    Settings getSettings();

    void debug(String message);

    interface Settings {
        long getTimeout(long defaultValue);
    }
}
