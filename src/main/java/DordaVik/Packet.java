package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's packet base that SignedSessionState needs.
 */
class Packet {
}
