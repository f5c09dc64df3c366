package DordaVik;

/**
 * The events of the bundled HTTP client: the body arrives through onData, the status through
 * onStatus; the others carry messages, certificates and progress.
 */
interface DataListener {
    /**
     * The server's certificate; validSignature[0] tells whether it is accepted.
     */
    void verify(byte[] signatureBytes, String signatureHash, String signature, String sAlgo, boolean[] validSignature);

    void onMessage(int id, String msg);

    void onEvent(String title, int level, String msg);

    void onWarning(int id, String warning);

    /**
     * The response status arrives here, apart from the body.
     */
    void onStatus(int code);

    /**
     * Errors arrive as an id and a text through this call, not as thrown exceptions.
     */
    void onError(int id, String errorMsg);

    void onInfo(String host, String info);

    void onDetail(int id, String message, String where);

    void onFlag(String event, boolean[] option);

    void onRecord(String v, String r, String rData, String name, String type, boolean abortFlag);

    void onProgress(int percent);

    void onFrame(String title, int id, String frame);

    /**
     * A block of the body: its number, the bytes received so far with it, its offset in the body
     * and its bytes (the array holds the block alone).
     */
    void onData(int blockNum, long bytes, int offset, byte[] data);
}
