package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's packet list item that SignedSessionState needs.
 */
class PacketItem {
}
