package DordaVik;

/**
 * Receives the output, errors and exit of a remote command.
 */
interface ProcessListener {
    void onOutputLine(int lineNumber, String line);

    void onErrorLine(int lineNumber, String line);

    void onExit(int exitCode, String message);

    /**
     * The raw bytes of standard output, apart from the line callbacks.
     */
    void writeStdOut(byte[] data);

    void writeStdErr(byte[] data);
}
