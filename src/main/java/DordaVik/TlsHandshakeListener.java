package DordaVik;

/**
 * Stand-in for the part of the TLS library's handshake events that TlsConnectionState implements.
 */
interface TlsHandshakeListener {
    void onData(byte[] data);

    /**
     * Errors arrive as an event carrying an Asn1Exception.
     */
    void onError(Asn1Exception error);

    void onHandshakeComplete();

    void onClosed(boolean remote);

    void onDisconnect();

    void onStatus(String message);
}
