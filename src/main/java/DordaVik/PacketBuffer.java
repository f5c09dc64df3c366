/*
 * Declares the int, byte, long and string reads and writes of a packet codec. Each one throws
 * UnsupportedOperationException with the same message and holds no state, so a caller fails as
 * soon as it reads or writes a field.
 */
package DordaVik;

/**
 * Stand-in for the part of the SFTP library's packet codec that FileAttributes needs.
 */
class PacketBuffer {
    int readInt() {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    int readByte() {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    long readLong() {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    String readString() {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    void writeInt(int value) {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    void writeByte(int value) {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    void writeLong(long value) {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }

    void writeString(String value) {
        throw new UnsupportedOperationException("SFTP packet coding is not part of this build");
    }
}
