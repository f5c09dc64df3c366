/*
 * Holds the tag and decoding flags that ASN.1 objects share. Every decode, encode and skip method
 * here throws UnsupportedOperationException, so any work is done only by overrides in a subclass.
 */
package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's object base (DER decode and encode) that these pieces need.
 */
class Asn1Object {
    protected int tag;
    public boolean valid;
    public boolean decoded;
    protected int blockSize;
    protected boolean skipped;
    protected int skipLength;

    public int decode(byte[] data, int offset) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    public void encode(DerReader out) throws Asn1Exception {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    protected int decodeContent(byte[] data, int offset) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    protected int endDecode(byte[] data, int offset) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    /**
     * Forwards to endDecode, so it throws unless a subclass overrides one of the two.
     */
    protected int finishDecode(byte[] data, int offset) {
        return endDecode(data, offset);
    }

    protected int readSkip(byte[] data, int offset) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }
}
