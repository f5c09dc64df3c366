package DordaVik;

/**
 * A term of ORDER BY: the expression, its direction and where nulls go.
 */
public class SortItem implements Cloneable {
    private final FilterCondition expression;
    private final boolean descending;
    private final Boolean nullsFirst;

    public SortItem(FilterCondition expression, boolean descending, Boolean nullsFirst) {
        this.expression = expression;
        this.descending = descending;
        this.nullsFirst = nullsFirst;
    }

    public FilterCondition getExpression() {
        return expression;
    }

    public boolean isDescending() {
        return descending;
    }

    public SortDirection getDirection() {
        return descending ? SortDirection.Desc : SortDirection.Asc;
    }

    /**
     * "FIRST", "LAST", or null when the statement does not say.
     */
    public String getNullsPosition() {
        return nullsFirst == null ? null : nullsFirst ? "FIRST" : "LAST";
    }

    public String getCollation() {
        return null;
    }

    /**
     * The name of the sorted column, or of the expression.
     */
    public String getColumnName() {
        return expression instanceof ColumnValue ? ((ColumnValue) expression).getName() : String.valueOf(expression);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A copy of a term's direction, null position ("FIRST", "LAST" or null) and collation for
     * another expression; the collation is the engine's own.
     */
    public SortItem(FilterCondition expression, SortDirection direction, String nullsPosition, String collation) {
        this(expression, direction == SortDirection.Desc, nullsPosition == null ? null : Boolean.valueOf("FIRST".equals(nullsPosition)));
    }

    public String getColumn() {
        return getColumnName();
    }
}
