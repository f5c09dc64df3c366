package DordaVik;

/**
 * What a {@link TableProvider} writes its rows to, with the request's properties and objects.
 */
public interface ProviderContext {
    String getProperty(String name);

    Object getObject(String name);

    /**
     * A fresh set of values for startRows.
     */
    ValueSet createValues();

    /**
     * Starts a new set of rows; the values of the last row are cleared.
     */
    void startRows(ValueSet values);

    /**
     * Sets one column of the row being built; writeRow puts that row out.
     */
    void setColumn(String name, String value);

    /**
     * Puts out the columns set since the last row as a row.
     */
    void writeRow() throws ActionException;
}
