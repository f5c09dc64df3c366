/*
 * Pairs the name a query uses for a column with the name the source uses, plus a column reference
 * that stays null until setColumn is called.
 */
package DordaVik;

/**
 * A column that the source knows under another name.
 */
public class AliasMapping {
    private final String alias;
    private final String sourceName;
    private ColumnRef column;

    public AliasMapping(String alias, String sourceName) {
        this.alias = alias;
        this.sourceName = sourceName;
    }

    public String getAlias() {
        return alias;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ColumnRef getColumn() {
        return column;
    }

    public void setColumn(ColumnRef column) {
        this.column = column;
    }
}
