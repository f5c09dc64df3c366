package DordaVik;

/**
 * An expression that can stand in a select list: it has a name (the column's, the function's,
 * or the alias it is given) and the alias of the table it reads, if any.
 */
public abstract class ColumnValue extends FilterCondition {
    protected String alias;
    private Object value;

    /**
     * The name of the result column: the alias when one is given, else the node's own name.
     */
    public String getName() {
        // With no alias the name is String.valueOf(source), which gives "null" rather than
        // throwing for a null source.
        return alias != null ? alias : String.valueOf(source);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTableAlias() {
        return null;
    }

    /**
     * The value a write statement gives the column.
     */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Whether the node's name is the one given, without regard to case.
     */
    public boolean hasName(String name) {
        // Goes through getName, so once an alias is set only the alias matches.
        return StringUtils.equalsIgnoreCase(getName(), name);
    }
}
