package DordaVik;

/**
 * Stand-in for the part of the TLS library's record callback that TlsConnectionState implements.
 */
interface TlsRecordHandler {
    /**
     * Both record methods may throw Asn1Exception to their caller.
     */
    int receiveRecord(byte[] data, int pos, int len) throws Asn1Exception;

    void sendRecord(byte[] data, int pos, int len, int index, int channels) throws Asn1Exception;
}
