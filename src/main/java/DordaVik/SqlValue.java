package DordaVik;

/**
 * A value of SQL: a cell, a row of cells, or the rows a subquery gave.
 */
public interface SqlValue {
    /**
     * Both accessors may throw a checked Exception, which every caller must catch or declare.
     */
    Object getValue() throws Exception;

    boolean isNull() throws Exception;
}
