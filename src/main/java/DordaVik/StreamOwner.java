package DordaVik;

/**
 * Stand-in for the part of the stream library's filter owner that StreamFilter holds.
 */
interface StreamOwner {
}
