package DordaVik;

import java.util.Hashtable;
import java.util.List;

/**
 * A rule of the planner that rewrites a query block into a plan the source runs (nested) and a
 * plan the engine runs over its rows, with the helpers the rules share: which expressions the
 * source can take, and how the engine's plan refers to the columns of the nested one.
 */
public abstract class PushdownRule {
    protected final QueryPlanner planner;

    protected PushdownRule(QueryPlanner planner) {
        this.planner = planner;
    }

    /**
     * Whether the rule's plan gives the rows in the order of the block.
     */
    public abstract boolean isSortable();

    /**
     * The rewritten block, or null when the rule does not apply to it.
     */
    protected abstract TableMetadata createPlan(QueryPlanner planner, QueryContext statement) throws Exception;

    /**
     * Whether the source can take an expression: none of the items it left (the items or their
     * expressions) is in it, and it holds no aggregate or window function. An expression the
     * source cannot take is added to notPushed when collect is set.
     */
    protected static boolean canPushExpression(FilterCondition expression, List<Object> items, ItemList<Object> notPushed, QueryPlanner planner, boolean collect) {
        // An aggregate, a window function or a subquery anywhere in the tree keeps the expression
        // in the engine.
        boolean pushable = !holdsCall(expression);
        if (items != null) {
            for (Object item : items) {
                // For a sort item, the expression it sorts by is compared, not the item itself.
                Object node = item instanceof SortItem ? ((SortItem) item).getExpression() : item;
                // Any result other than NotNested means the expression touches a left-out item.
                // Every item is checked, with no early exit.
                if (QueryPlanner.findNestingInExpression(expression, node) != QueryPlanner.Nesting.NotNested) {
                    pushable = false;
                }
            }
        }
        // notPushed is touched only when collect is set, so it may be null otherwise.
        if (!pushable && collect) {
            notPushed.add(expression);
        }
        return pushable;
    }

    private static boolean holdsCall(FilterCondition node) {
        if (node instanceof GroupNode) {
            // A call is checked by its name and through its arguments, so f(count(x)) holds an
            // aggregate.
            return ((GroupNode) node).isWindow() || AggregateUtil.isAggregate(((GroupNode) node).getName()) || holdsAny(((GroupNode) node).getArguments());
        }
        if (node instanceof BinaryExpression) {
            return holdsCall(((BinaryExpression) node).getLeft()) || holdsCall(((BinaryExpression) node).getRight());
        }
        if (node instanceof UnaryExpression) {
            return holdsCall(((UnaryExpression) node).getOperand());
        }
        if (node instanceof GroupedCondition) {
            return holdsCall(((GroupedCondition) node).getInnerCondition());
        }
        // Columns and literals end here and hold no call, while a subquery always counts as one.
        return node instanceof SubQueryFilter;
    }

    private static boolean holdsAny(List<FilterCondition> nodes) {
        for (FilterCondition node : nodes) {
            if (holdsCall(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * How the engine's plan names the select-list items that are not plain columns: their SQL
     * (in lower case) to the name of the result column they give.
     */
    protected static Hashtable<String, String> buildColumnMapping(QueryContext statement, QueryPlanner planner, ItemList<Object> notPushed, SelectItem endpoint, ItemList<ColumnValue> projectedColumns, ItemList<ColumnValue> selectedColumns, Hashtable<String, String> selectedTables, ItemList<ColumnValue> connectorColumns, ClauseLevel level) {
        Hashtable<String, String> mapping = new Hashtable<String, String>();
        for (ColumnValue column : projectedColumns) {
            // Plain columns and * keep their own names, so only the other items need an entry.
            if (!(column instanceof PropertyNode) && !(column instanceof SelectAllNode) && column.getSource() != null) {
                // Keys are lower-cased SQL, so "SUM(x)" and "sum(x)" map alike. The first item
                // with a given text keeps its name.
                mapping.putIfAbsent(column.getSource().toString().toLowerCase(), PlanSteps.Project.columnName(column));
            }
        }
        return mapping;
    }

    /**
     * The expression as the engine's plan reads it: a select-list item by the name of its
     * column, anything else as it is.
     */
    protected static FilterCondition remapExpression(FilterCondition expression, Hashtable<String, String> mapping) {
        // Only the whole expression is looked up; its parts are never rewritten.
        if (expression == null || expression instanceof PropertyNode || expression.getSource() == null) {
            return expression;
        }
        String name = mapping.get(expression.getSource().toString().toLowerCase());
        // The replacement is an unqualified column reference whose source text is the result
        // column's name.
        return name == null ? expression : new PropertyNode(null, name, null, null, -1).withSource(name);
    }

    /**
     * Moves a select list into a nested plan: the nested list (inner) takes each column, and the
     * engine's list (outer) reads it through the nested item. A window function or a subquery
     * cannot move, and then nothing does.
     */
    protected static boolean pushColumns(QueryContext statement, QueryPlanner planner, ItemList<ColumnValue> columns, SelectItem nested, ItemList<ColumnValue> outer, ItemList<ColumnValue> inner, Hashtable<String, String> selectedTables, ItemList<ColumnValue> connectorColumns) {
        // The whole list is checked before anything is added, so a refusal leaves inner and outer
        // unchanged.
        for (ColumnValue column : columns) {
            if (column instanceof SubQueryFilter || column instanceof GroupNode && ((GroupNode) column).isWindow()) {
                return false;
            }
        }
        for (ColumnValue column : columns) {
            inner.add(column);
            // * becomes nested.* of the nested item. Any other item becomes its column named by
            // columnName, keeping the item's alias.
            outer.add(column instanceof SelectAllNode ? new SelectAllNode(nested.getAlias())
                    : new PropertyNode(nested, PlanSteps.Project.columnName(column), column.getAlias(), nested.getAlias(), -1));
        }
        return true;
    }

    /**
     * Notes on the statement the names of the columns a nested plan gives.
     */
    protected static void registerColumns(ItemList<ColumnValue> columns, QueryContext statement) {
        ItemList<String> names = new ItemList<String>();
        for (ColumnValue column : columns) {
            names.add(PlanSteps.Project.columnName(column));
        }
        // The list is stored under a fixed key, so a later call replaces the earlier list.
        statement.getProperties().put("__nested_columns__", names);
    }
}
