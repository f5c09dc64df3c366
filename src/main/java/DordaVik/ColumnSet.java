package DordaVik;

/**
 * Base of the ordered column lists of a record layout: the mode of the list and its name.
 */
public abstract class ColumnSet {
    private int mode;

    protected void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Always the default here; this base keeps no name of its own.
     */
    public String getName() {
        return getDefaultName();
    }

    /**
     * The name of a list that was given none: "".
     */
    protected String getDefaultName() {
        return "";
    }
}
