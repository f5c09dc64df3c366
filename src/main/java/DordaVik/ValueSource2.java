package DordaVik;

/**
 * A value source that can tell whether its value is ready.
 */
interface ValueSource2
{
    /**
     * Gets a value indicating whether the value is ready.
     * @return true if the value is ready; false otherwise.
     */
    boolean isReady();

    /**
     * Gets the value of this value source.
     *
     * @return the value
     */
    Object getValue();
}
