package DordaVik;

/**
 * A table whose rows a provider writes itself from the values of the object rows it is handed:
 * it is configured with the context it writes to, then called once per batch of values.
 */
public abstract class TableProvider {
    /**
     * Called before fetchRows, with the context the rows are written to.
     */
    public abstract void configure(ProviderContext provider) throws ActionException;

    /**
     * Writes the rows that a batch of values gives.
     */
    public abstract void fetchRows(ValueSet parameters) throws ActionException;

    /**
     * By default a provider has no associations and does not page.
     */
    public boolean hasAssociations() {
        return false;
    }

    public boolean supportsPaging() {
        return false;
    }
}
