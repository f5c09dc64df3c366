package DordaVik;

/**
 * A query block as the planner and the push-down code read it: the select list, FROM, WHERE,
 * GROUP BY, HAVING, ORDER BY and paging. SelectStatement is the one implementation; the names
 * TableMetadata and TableQueryInfo that callers use for it are views of the same object.
 */
public interface ColumnCollection {
    ColumnIterable<ColumnValue> getColumns();

    ColumnIterable<ColumnValue> getList();

    /**
     * The columns a write statement sets, each with its value.
     */
    ColumnIterable<ColumnValue> getValues();

    ColumnIterable<ColumnValue> getSelectedColumns();

    ColumnIterable<ColumnValue> getSelection();

    ColumnIterable<ColumnValue> getProjection();

    ColumnIterable<String> getSelectList();

    FilterCondition getWhere();

    FilterCondition getRootFilter();

    SelectItem getSession();

    SelectItem getSelect();

    void setSelect(SelectItem select);

    SelectItem getSourceTable();

    boolean isDistinct();

    String getAlias();

    /**
     * The name of the table the block reads, or null without FROM.
     */
    String getTable();

    String getTableName();

    String getName();

    ItemList<SelectItem> getFromItems();

    ItemList<JoinClause> getJoins();

    ItemList<SelectStatement> getUnions();

    ItemList<FilterCondition> getGroupBy();

    ItemList<FilterCondition> getConditions();

    /**
     * This is a boxed Integer, so it may be null; check it before unboxing.
     */
    Integer getLimit();

    /**
     * This is boxed as well, so null needs the same check.
     */
    Integer getOffset();

    QueryPlan getPlan();

    void setLevel(QueryLevel level);

    /**
     * The copy comes back as Object, and callers cast it to the type they need.
     */
    Object clone();
}
