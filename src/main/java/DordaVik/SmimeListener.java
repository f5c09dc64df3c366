package DordaVik;

/**
 * Stand-in for the part of the S/MIME library's event listener that SmimeLoggerAdapter implements.
 */
interface SmimeListener {
    void log(int level, String message);

    void onSignedPart(String id, String contentType, String contentId, String path);

    void onEncryptedPart(String id, String contentType, String contentId, byte[] encoding);
}
