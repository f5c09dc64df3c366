package DordaVik;

/**
 * Stand-in for the part of the file transfer library's queued callback that StreamContext holds.
 */
interface Callback {
}
