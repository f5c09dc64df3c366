package DordaVik;

/**
 * Stand-in for the part of the component library's content reader that TextStreamWriter closes.
 */
interface ContentReader {
    /**
     * close may throw any exception, so callers must handle Exception.
     */
    void close() throws Exception;
}
