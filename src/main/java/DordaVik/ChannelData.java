/*
 * Offers the read and write calls of a packet data codec (bytes, ints, booleans, byte arrays and
 * strings in a given charset), but each of them throws UnsupportedOperationException as soon as it
 * is called. The only calls that return normally are the two constructors, and neither keeps
 * anything. Callers get no data from an instance and must be ready for the exception on any read,
 * write or toByteArray call.
 */
package DordaVik;

/**
 * Stand-in for the part of the SSH library's packet data codec that the terminal channel needs.
 */
class ChannelData {
    ChannelData() {
    }

    /**
     * The array is not kept, so creating an instance this way still leaves nothing to read back.
     */
    ChannelData(byte[] data) {
    }

    byte readByte() {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    int readInt() {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    byte[] readBytes() {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    boolean readBoolean() {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    /**
     * The charset is never looked at; the call throws before any decoding happens.
     */
    String readString(String charset) {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    void skipString() {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    void writeByte(byte b) {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    void writeInt(int v) {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    void writeUnsignedByte(int v) {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }

    byte[] toByteArray() {
        throw new UnsupportedOperationException("SSH packet codec is not part of this build");
    }
}
