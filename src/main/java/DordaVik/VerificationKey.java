package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's public key that SignedSessionState needs.
 */
class VerificationKey {
}
