package DordaVik;

/**
 * Stand-in for the part of the file transfer library's event listener that the transfer state holds.
 */
interface TransferListener {
}
