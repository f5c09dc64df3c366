package DordaVik;

/**
 * Stand-in for the part of the crypto library's byte block that QuadBuffer needs.
 */
class ByteBlock {
}
