package DordaVik;

/**
 * The running value of an aggregate over one group, fed one value at a time.
 */
public interface GroupValue extends Cursor {
    /**
     * Folds one more value of the group into the running value.
     */
    void add(Cursor value) throws Exception;
}
