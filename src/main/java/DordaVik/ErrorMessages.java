package DordaVik;

/**
 * Stand-in for the part of the library's error text table that BufferedChunkOutputStream needs.
 */
class ErrorMessages {
    /**
     * Only the code goes into a fixed sentence, so 42 gives "Error 42.".
     */
    static String getMessage(int code) {
        return "Error " + code + ".";
    }
}
