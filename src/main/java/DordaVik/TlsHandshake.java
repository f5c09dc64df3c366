/*
 * Models the setup and results of a TLS 1.3 handshake without performing one. The constructor and
 * setters accept the role, version, options, record handler and limits but keep none of them.
 * start and process always throw UnsupportedOperationException. The getters return an empty
 * Hashtable or null, so callers must expect null secrets, peer parameters and cipher.
 */
package DordaVik;

import java.util.Hashtable;

/**
 * Stand-in for the part of the TLS 1.3 library's handshake that TlsConnectionState needs.
 */
class TlsHandshake {
    TlsHandshake(boolean client, int version) {
    }

    void setOptions(Object options) {
    }

    void setRecordHandler(TlsRecordHandler handler) {
    }

    void setQuicMode(boolean quic) {
    }

    void setMaxRecordSize(int size) {
    }

    void setCipherSuites(String suites) {
    }

    void setGroups(String groups) {
    }

    void setServerName(String name) {
    }

    void setLocalParameters(byte[] parameters) {
    }

    /**
     * Any attempt to begin a handshake stops here with an exception, before the listener is
     * called.
     */
    void start(TlsHandshakeListener listener) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    void process(byte[] data) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    Hashtable getParameters() {
        return new Hashtable();
    }

    byte[] getPeerParameters() {
        return null;
    }

    byte[] getClientHandshakeSecret() {
        return null;
    }

    byte[] getServerHandshakeSecret() {
        return null;
    }

    byte[] getClientAppSecret() {
        return null;
    }

    byte[] getServerAppSecret() {
        return null;
    }

    Object getCipher() {
        return null;
    }
}
