/*
 * Contract for advancing through rows, reading them by index, filtering them and closing.
 */
package DordaVik;

public interface ResultSource {
    ResultRow getRow(final int p0) throws ActionException;

    boolean next() throws ActionException;

    void setFilter(final RowFilter p0) throws ActionException;

    void close() throws ActionException;
}
