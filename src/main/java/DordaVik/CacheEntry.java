package DordaVik;

/**
 * Stand-in for the part of the TLS library's cached session that ResponseCache holds.
 */
abstract class CacheEntry {
    /** The cache key of a session id: its bytes in hex. */
    static String keyOf(byte[] id) {
        // Two upper-case hex digits per byte, so equal ids always give the same key.
        return ByteUtils.toHex(id);
    }

    abstract String getKey();

    abstract boolean isValid();

    abstract boolean isOlderThan(CacheEntry other);
}
