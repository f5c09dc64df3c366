package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's signature packet that SignedSessionState needs.
 */
class SignaturePacket extends PacketItem {
    void reset() {
    }

    void setData(byte[] data, int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    byte[] getData() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    int getSize() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    int getLength() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    int getOffset() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    int getCount() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    boolean isComplete() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    long getCreationTime() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    boolean verify(VerificationKey key, TextValue userId) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void writeTimestamp(ByteBuilder out) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void writeSerial(ByteBuilder out) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void writeFlags(ByteBuilder out) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void writeDigest(ByteBuilder out) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }
}
