package DordaVik;

/**
 * Stand-in for the part of the file transfer library's progress record that FileTransfer holds.
 */
class TransferProgress {
}
