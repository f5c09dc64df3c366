package DordaVik;

/**
 * Stand-in for the part of the PKI library's X.509 certificate that PayloadHolder needs.
 *
 * header.info.key is the certificate's subject public key info.
 */
class ProtoMessage {
    public Header header;

    void parse(byte[] data) {
        // parse and encode always throw, so header is set only by assigning it.
        throw new UnsupportedOperationException("X.509 parsing is not part of this build");
    }

    byte[] encode() {
        throw new UnsupportedOperationException("X.509 encoding is not part of this build");
    }

    static class Header {
        public Info info;
    }

    static class Info {
        public Object key;
    }
}
