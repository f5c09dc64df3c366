package DordaVik;

/**
 * Stand-in for the part of the component library's text sink that TextStreamWriter implements.
 */
interface TextOutput {
    /**
     * Writes length bytes of data starting at offset.
     */
    void write(byte[] data, int offset, int length);
}
