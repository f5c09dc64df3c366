package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's packet helpers that SignedSessionState needs.
 */
class PacketUtils {
    /** Until signature packets can be read, every one is empty. */
    static boolean isEmpty(SignaturePacket packet) {
        // Signature packets are never read, so every one counts as empty.
        return true;
    }
}
