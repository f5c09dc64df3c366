package DordaVik;

/**
 * Stand-in for the part of the SSH library's open-channel handle that the terminal channel needs.
 */
class ChannelHandle {
    boolean isClosed() {
        // This always reports closed, while send throws regardless.
        return true;
    }

    void send(byte[] data, int offset, int length) {
        throw new UnsupportedOperationException("SSH transport is not part of this build");
    }

    void close() {
    }
}
