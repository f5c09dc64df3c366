package DordaVik;

/**
 * Stand-in for the part of the library's logger that SmimeLoggerAdapter writes to.
 */
interface LegacyLogger {
    /**
     * The implementation decides what each level number means.
     */
    void log(int level, String message);
}
