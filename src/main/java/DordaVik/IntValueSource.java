package DordaVik;

/**
 * Gives an int value when asked.
 */
abstract class IntValueSource {
    /**
     * May throw any exception, so callers must handle Exception itself.
     */
    public abstract int getIntValue() throws Exception;
}
