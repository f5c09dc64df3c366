package DordaVik;

/**
 * Stand-in for the part of the TLS library's certificate events that TlsConnectionState implements.
 */
interface TlsCertificateListener {
    /**
     * accept comes as an array, whose elements the listener can set in place; the methods return
     * nothing.
     */
    void onVerifyCertificate(byte[] data, String hash, String signature, String signatureHash, boolean[] accept);

    void onVerifyIdentity(String name, byte[] identifier, String signature, String extensions, String digestAlgorithm, boolean[] accept);

    void onSignature(String signature, String algorithm);

    void onExtensions(String name, String extName, String extId, int[] keys, String[] values, String[] encodedClaims, String[] claims);
}
