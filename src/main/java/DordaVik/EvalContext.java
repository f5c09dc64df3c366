package DordaVik;

import java.util.IdentityHashMap;

/**
 * What an expression needs while it is evaluated: conversions and comparisons, the connection,
 * and the layout of the rows it reads, by which a node of the statement finds its column.
 */
public class EvalContext {
    /**
     * The converter, comparer and dialect are shared by every context, including those made by
     * forColumns.
     */
    private static final ValueConverter CONVERTER = new ValueConverter();
    private static final ValueComparer COMPARER = new ValueComparer();
    private static final SqlDialect DIALECT = new SqlDialect();
    private final ConnectionHandle connection;
    /**
     * The array starts empty, so on a fresh context findColumn finds only nodes that were bound.
     */
    private ColumnDescriptor2[] columns = new ColumnDescriptor2[0];
    /**
     * Nodes are keyed by identity: two equal-looking nodes bind separately, and a lookup hits only
     * for the very object that was bound.
     */
    private final IdentityHashMap<FilterCondition, ColumnDescriptor2> computed = new IdentityHashMap<FilterCondition, ColumnDescriptor2>();

    public EvalContext(ConnectionHandle connection) {
        this.connection = connection;
    }

    /**
     * A context for rows of these columns, sharing this one's connection.
     */
    public EvalContext forColumns(ColumnDescriptor2[] columns) {
        // The new context starts without bindings; nodes bound on this context are not carried
        // over.
        EvalContext context = new EvalContext(connection);
        context.columns = columns;
        return context;
    }

    /**
     * Tells that the value of a node of the statement stands in the given column of the rows.
     */
    public void bind(FilterCondition node, ColumnDescriptor2 column) {
        computed.put(node, column);
    }

    public ColumnDescriptor2[] getColumns() {
        return columns;
    }

    public ValueConverter getConverter() {
        return CONVERTER;
    }

    public ValueComparer getComparator() {
        return COMPARER;
    }

    public SqlDialect getDialect() {
        return DIALECT;
    }

    /**
     * This is the same dialect that getDialect returns.
     */
    public SqlDialect getTypes() {
        return DIALECT;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public ExecutionContext getExecutionContext() {
        return connection;
    }

    /**
     * The column of the rows that holds the node's value: one bound to the node itself, or for
     * a column reference the column of that name (and table, when it is qualified). Null when
     * the rows do not hold it.
     */
    public ColumnDescriptor2 findColumn(ColumnValue node) {
        ColumnDescriptor2 bound = computed.get(node);
        // A binding wins over a lookup by name. A node that is not a PropertyNode is found only
        // through a binding.
        if (bound != null || !(node instanceof PropertyNode)) {
            return bound;
        }
        PropertyNode property = (PropertyNode) node;
        ColumnDescriptor2 found = null;
        for (ColumnDescriptor2 column : columns) {
            if (!column.getName().equalsIgnoreCase(property.getColumnName())) {
                continue;
            }
            // A qualifier must match either the column's table alias or its table name, ignoring
            // case.
            if (property.getQualifier() != null && !property.getQualifier().equalsIgnoreCase(column.getTableAlias()) && !property.getQualifier().equalsIgnoreCase(column.getTableName())) {
                continue;
            }
            // An unqualified reference that knows its table only matches an aliased column when
            // the table's name equals that alias.
            if (property.getQualifier() == null && property.getTable() != null && column.getTableAlias() != null && !property.getTable().getName().equalsIgnoreCase(column.getTableAlias())) {
                continue;
            }
            // When several columns match, the first in row order wins and no ambiguity is
            // reported.
            if (found == null) {
                found = column;
            }
        }
        return found;
    }

    /**
     * The comparison by which values of the rows are the same: numbers by value, text without
     * regard to case.
     */
    public ValueComparer getCollation() {
        return COMPARER;
    }

    /**
     * What writes values as text; strict asks for no other form than the engine's own.
     */
    public ValueConverter getFormatter(boolean strict) {
        return CONVERTER;
    }
}
