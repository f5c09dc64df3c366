package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's constants that SignedSessionState needs.
 */
class PacketConstants {
    /**
     * Four bytes, all zero; the array is shared, so writing into it changes it for every user.
     */
    static final byte[] ZERO_FLAGS = new byte[4];
}
