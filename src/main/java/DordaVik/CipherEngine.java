package DordaVik;

/**
 * Stand-in for the part of the crypto library's cipher transform that AesCipherConfig returns.
 */
interface CipherEngine {
}
