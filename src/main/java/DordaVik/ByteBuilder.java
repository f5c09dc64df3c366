/*
 * Declares operations to append whole arrays, ranges and single bytes, to replace the content and
 * to read it back with its length. Every method throws UnsupportedOperationException, so no call
 * succeeds and no content is ever kept.
 */
package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's byte builder that SignedSessionState needs.
 */
class ByteBuilder {
    void appendBytes(byte[] data) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void appendRange(byte[] data, int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void appendByte(byte b) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void setContent(byte[] data, int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    byte[] getBytes() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    int getLength() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }
}
