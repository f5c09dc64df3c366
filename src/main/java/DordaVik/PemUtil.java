package DordaVik;

/**
 * Stand-in for the part of the PKI library's PEM and key helpers that the PKCS#11 pieces need.
 */
class PemUtil {
    static byte[] decode(String text, String label) {
        // Every helper here throws UnsupportedOperationException, so no PEM text or key is read or
        // attached.
        throw new UnsupportedOperationException("PEM handling is not part of this build");
    }

    static void loadKey(KeyStoreData store, String pem) {
        throw new UnsupportedOperationException("PEM handling is not part of this build");
    }

    static void attach(KeyStoreData store, Object key) {
        throw new UnsupportedOperationException("PEM handling is not part of this build");
    }
}
