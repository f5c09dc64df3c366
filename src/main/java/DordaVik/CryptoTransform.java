package DordaVik;

/**
 * Stand-in for the part of the crypto library's cipher transform that AesCipherFactory returns.
 */
interface CryptoTransform {
}
