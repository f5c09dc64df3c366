package DordaVik;

/**
 * Stand-in for the part of the SSH library's terminal output filter that the terminal channel needs.
 */
class OutputFilter {
    byte[] filter(byte[] data) {
        // Returns the same array, unchanged and not copied.
        return data;
    }
}
