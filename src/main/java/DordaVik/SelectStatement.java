/*
 * Holds a query block's clauses as mutable state that planners and rules read and rewrite. The
 * select list is one object handed out by several accessors, so a change made through any of them
 * shows in all. The first FROM item is kept both as its own field and as element 0 of the FROM
 * list, and the name, alias and table accessors delegate to it. getSelectList walks every clause
 * to gather the column names the block reads. LIMIT and OFFSET hold -1 when absent.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * A query block: select list, FROM items with their joins, WHERE, GROUP BY, HAVING, ORDER BY,
 * LIMIT and OFFSET.
 */
public class SelectStatement extends FilterCondition implements TableQueryInfo, PagedColumnCollection {
    /**
     * The select list; getColumns, getList, getSelectedColumns, getSelection, getProjection and
     * getColumnValues all return this same object until setColumns replaces it.
     */
    private ColumnIterable<ColumnValue> columns = new ColumnIterable<ColumnValue>();
    private ColumnIterable<ColumnValue> values = new ColumnIterable<ColumnValue>();
    /**
     * FROM items; whenever a first item was given, element 0 is that item, and both the
     * constructor and setSelect keep it so.
     */
    private ItemList<SelectItem> tables = new ItemList<SelectItem>();
    private SelectItem select;
    private FilterCondition where;
    private FilterCondition having;
    private ItemList<FilterCondition> groupBy = new ItemList<FilterCondition>();
    private ItemList<SortItem> orderBy = new ItemList<SortItem>();
    /**
     * -1 stands for no LIMIT; getRowLimit unboxes this value, so it must stay non-null.
     */
    private Integer limit = Integer.valueOf(-1);
    private Integer offset = Integer.valueOf(-1);
    /**
     * True once the source skips the OFFSET rows itself, so that the engine does not skip them a
     * second time.
     */
    private boolean offsetPushed;
    private boolean distinct;
    private QueryLevel level = QueryLevel.FULL;

    public SelectStatement(SelectItem select) {
        this.select = select;
        // A null first item leaves the FROM list empty.
        if (select != null) {
            tables.add(select);
        }
    }

    @Override
    public ColumnIterable<ColumnValue> getColumns() {
        return columns;
    }

    public void setColumns(ColumnIterable<ColumnValue> columns) {
        this.columns = columns;
    }

    @Override
    public ColumnIterable<ColumnValue> getValues() {
        return values;
    }

    public void setValues(ColumnIterable<ColumnValue> values) {
        this.values = values;
    }

    @Override
    public ColumnIterable<ColumnValue> getList() {
        return columns;
    }

    @Override
    public ColumnIterable<ColumnValue> getSelectedColumns() {
        return columns;
    }

    @Override
    public ColumnIterable<ColumnValue> getSelection() {
        return columns;
    }

    @Override
    public ColumnIterable<ColumnValue> getProjection() {
        return columns;
    }

    public ItemList<SelectItem> getTables() {
        return tables;
    }

    /**
     * The names of the columns the block reads (in any clause), and * when it selects all.
     */
    @Override
    public ColumnIterable<String> getSelectList() {
        // Names are gathered in clause order, duplicates included, and de-duplicated below. For
        // example, SELECT a, b WHERE a > 1 ORDER BY c gathers a, b, a, c and returns a, b, c.
        List<String> names = new ArrayList<String>();
        for (ColumnValue column : columns) {
            if (column instanceof SelectAllNode) {
                names.add("*");
            }
            // A star adds "*" and is then still walked like any other column.
            collectColumns(column, names);
        }
        // WHERE and HAVING may be null; collectColumns adds nothing for null, since instanceof is
        // false.
        collectColumns(where, names);
        collectColumns(having, names);
        for (FilterCondition term : groupBy) {
            collectColumns(term, names);
        }
        for (SortItem item : orderBy) {
            collectColumns(item.getExpression(), names);
        }
        ColumnIterable<String> list = new ColumnIterable<String>();
        // Keeps the first occurrence of each name, preserving the order of first use.
        for (String name : names) {
            if (!list.contains(name)) {
                list.add(name);
            }
        }
        return list;
    }

    /**
     * Adds the names of the columns a node reads.
     */
    static void collectColumns(FilterCondition node, List<String> names) {
        // Recurses through the node kinds that hold column references; any other kind, and null,
        // adds nothing.
        if (node instanceof PropertyNode) {
            names.add(((PropertyNode) node).getName());
        }
        else if (node instanceof GroupNode) {
            for (FilterCondition argument : ((GroupNode) node).getArguments()) {
                collectColumns(argument, names);
            }
            // The window ORDER BY terms are visited only when the node has a PARTITION BY list.
            if (((GroupNode) node).getPartitionBy() != null) {
                for (FilterCondition term : ((GroupNode) node).getPartitionBy()) {
                    collectColumns(term, names);
                }
                for (SortItem item : ((GroupNode) node).getWindowOrder()) {
                    collectColumns(item.getExpression(), names);
                }
            }
        }
        else if (node instanceof BinaryExpression) {
            collectColumns(((BinaryExpression) node).getLeft(), names);
            collectColumns(((BinaryExpression) node).getRight(), names);
        }
        else if (node instanceof LogicalCondition) {
            collectColumns(((LogicalCondition) node).getLeftCondition(), names);
            collectColumns(((LogicalCondition) node).getRightCondition(), names);
        }
        else if (node instanceof UnaryExpression) {
            collectColumns(((UnaryExpression) node).getOperand(), names);
        }
        else if (node instanceof GroupedCondition) {
            collectColumns(((GroupedCondition) node).getInnerCondition(), names);
        }
        else if (node instanceof ValueList) {
            for (FilterCondition item : ((ValueList) node).getItems()) {
                collectColumns(item, names);
            }
        }
    }

    @Override
    public ItemList<SelectItem> getFromItems() {
        return tables;
    }

    @Override
    public SelectItem getSelect() {
        return select;
    }

    @Override
    public void setSelect(SelectItem select) {
        this.select = select;
        // Replaces the first FROM item rather than inserting a new one, so any joined items after
        // it keep their places.
        if (tables.isEmpty()) {
            tables.add(select);
        }
        else {
            tables.set(0, select);
        }
    }

    @Override
    public SelectItem getSession() {
        return select;
    }

    @Override
    public SelectItem getSourceTable() {
        return select;
    }

    @Override
    public FilterCondition getWhere() {
        return where;
    }

    public void setWhere(FilterCondition where) {
        this.where = where;
    }

    @Override
    public FilterCondition getRootFilter() {
        return where;
    }

    public FilterCondition getHaving() {
        return having;
    }

    public void setHaving(FilterCondition having) {
        this.having = having;
    }

    @Override
    public ItemList<FilterCondition> getGroupBy() {
        return groupBy;
    }

    public ItemList<SortItem> getOrderBy() {
        return orderBy;
    }

    @Override
    public ItemList<FilterCondition> getConditions() {
        return null;
    }

    @Override
    public Integer getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = Integer.valueOf(limit);
    }

    @Override
    public Integer getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = Integer.valueOf(offset);
    }

    @Override
    public int getSkipCount() {
        // A negative offset clamps to 0, and a pushed offset also gives 0. For example, offset 10
        // gives 10 when not pushed and 0 when pushed, and -1 gives 0.
        return offsetPushed ? 0 : Math.max(offset, 0);
    }

    /**
     * Whether the source skips the OFFSET rows itself.
     */
    public boolean isOffsetPushed() {
        return offsetPushed;
    }

    public void setOffsetPushed(boolean offsetPushed) {
        this.offsetPushed = offsetPushed;
    }

    @Override
    public int getRowLimit() {
        return limit;
    }

    @Override
    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    @Override
    public String getAlias() {
        // These return null when the block has no first FROM item.
        return select == null ? null : select.getAlias();
    }

    @Override
    public String getTable() {
        return select == null ? null : select.getTableName();
    }

    @Override
    public String getTableName() {
        return getTable();
    }

    @Override
    public String getName() {
        return select == null ? null : select.getName();
    }

    /**
     * The joins of the block's FROM chain, in order.
     */
    @Override
    public ItemList<JoinClause> getJoins() {
        ItemList<JoinClause> joins = new ItemList<JoinClause>();
        // Follows the chain from the first item's join through each joined table's own join until
        // one is null. For example, a JOIN b JOIN c yields two joins.
        for (JoinClause join = select == null ? null : select.getJoin(); join != null; join = join.getTable().getJoin()) {
            joins.add(join);
        }
        return joins;
    }

    @Override
    public ItemList<SelectStatement> getUnions() {
        return null;
    }

    @Override
    public QueryPlan getPlan() {
        // Builds a new plan on each call.
        return new QueryPlan(this);
    }

    public QueryLevel getLevel() {
        return level;
    }

    @Override
    public void setLevel(QueryLevel level) {
        this.level = level;
    }

    @Override
    public Object clone() {
        // Gives the copy its own select, FROM, GROUP BY and ORDER BY lists built from the
        // original's, so adding to or removing from the copy's lists leaves the original's alone;
        // the items inside the lists are the same objects.
        SelectStatement copy = (SelectStatement) super.clone();
        copy.columns = new ColumnIterable<ColumnValue>(columns);
        copy.tables = new ItemList<SelectItem>(tables);
        copy.groupBy = new ItemList<FilterCondition>(groupBy);
        copy.orderBy = new ItemList<SortItem>(orderBy);
        return copy;
    }

    public ColumnIterable<ColumnValue> getColumnValues() {
        return columns;
    }

    public List<SortItem> getSortColumns() {
        return orderBy;
    }
}
