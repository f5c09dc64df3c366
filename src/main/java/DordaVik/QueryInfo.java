package DordaVik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A parsed statement: what it does, its query block (the SELECT, or the rows a write selects),
 * the written table with its columns and values, or the procedure with its parameters.
 */
public class QueryInfo {
    /**
     * SELECT unless the package constructor sets another operation.
     */
    private OperationType operation = OperationType.SELECT;
    private SelectStatement query;
    private String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<FilterCondition[]> rows = new ArrayList<FilterCondition[]>();
    private final LinkedHashMap<String, FilterCondition> parameters = new LinkedHashMap<String, FilterCondition>();
    /**
     * Empty rather than null, so a statement without parameters can be read without a check.
     */
    private Object[] parameterValues = new Object[0];

    public QueryInfo(TableMetadata query) {
        // A block of any other type throws ClassCastException.
        this.query = (SelectStatement) query;
    }

    QueryInfo(OperationType operation, SelectStatement query) {
        this.operation = operation;
        this.query = query;
    }

    public OperationType getOperation() {
        return operation;
    }

    public OperationType getOperationType() {
        return operation;
    }

    public boolean isProcedureCall() {
        return operation == OperationType.EXECUTE;
    }

    public QueryInfo getStatement() {
        return this;
    }

    public SelectStatement getQuery() {
        return query;
    }

    public SelectStatement getColumns() {
        return query;
    }

    public SelectStatement getTable() {
        return query;
    }

    /**
     * The rows the source skips before its first page: the OFFSET, which the fetch pushes.
     */
    public LimitClause getRowLimit() {
        // The value is 0 unless the offset was pushed, and a negative offset counts as 0. For
        // example, a pushed OFFSET 20 gives 20 and OFFSET -5 gives 0.
        return new LimitClause(query == null || !query.isOffsetPushed() ? 0 : Math.max(query.getOffset(), 0));
    }

    /**
     * Whether the statement asks only for the columns of its rows (LIMIT 0).
     */
    public boolean isSchemaOnly() {
        // Only LIMIT 0 qualifies. No LIMIT, any other limit, or no block at all is not
        // schema-only.
        return query != null && query.getLimit() != null && query.getLimit() == 0;
    }

    public String getTableName() {
        return query == null ? null : query.getTable();
    }

    /**
     * A SELECT of a block nested in this statement, which shares its parameter values.
     */
    QueryInfo derived(SelectStatement block) {
        QueryInfo info = new QueryInfo(OperationType.SELECT, block);
        // The array is shared, not copied, so a value changed in place is seen by both.
        // setParameterValues replaces the array on one statement only.
        info.parameterValues = parameterValues;
        return info;
    }

    public SelectStatement getSelectStatement() {
        return query;
    }

    public ItemList<FilterCondition> getGroupBy() {
        return query.getGroupBy();
    }

    public ColumnIterable<ColumnValue> getProjection() {
        return query.getColumns();
    }

    /**
     * The procedure's name for EXEC, else the name of the statement's table.
     */
    public String getName() {
        // A set name wins over the table, so EXEC reports its procedure.
        return name != null ? name : query == null ? null : query.getTable();
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * The columns an INSERT or UPSERT names, or an UPDATE sets.
     */
    public List<String> getColumnNames() {
        // The list itself is returned and is filled in place.
        return columnNames;
    }

    /**
     * The rows of values of an INSERT or UPSERT; the one row of an UPDATE's SET.
     */
    public List<FilterCondition[]> getRows() {
        return rows;
    }

    /**
     * A procedure's parameters by name, in the order given.
     */
    public LinkedHashMap<String, FilterCondition> getParameters() {
        // A repeated name keeps its first position and takes the later value.
        return parameters;
    }

    public Object[] getParameterValues() {
        return parameterValues;
    }

    void setParameterValues(Object[] values) {
        this.parameterValues = values;
    }

    /**
     * Gives a statement without FROM the named table, so that it can be planned like the
     * others.
     */
    public static void addTables(QueryInfo info, PlannerConfig config, NameList names) {
        for (String name : names) {
            // Each item carries only the name, with no alias and no subquery.
            SelectItem item = new SelectItem(null, null, name, null);
            // The first name becomes the FROM item and later names join the table list.
            if (info.query.getSelect() == null) {
                info.query.setSelect(item);
            }
            else {
                info.query.getTables().add(item);
            }
        }
    }

    /**
     * The columns an INSERT or UPSERT names; none for other statements.
     */
    public FilterClause getInsertClause() {
        FilterClause clause = new FilterClause();
        // Only INSERT and UPSERT fill the clause. An UPDATE's columns are not in it, though
        // getColumnNames holds them.
        if (operation == OperationType.INSERT || operation == OperationType.UPSERT) {
            for (String name : columnNames) {
                // Each column is tied to the FROM item, unqualified and with index -1.
                clause.getColumns().add(new PropertyNode(query.getSelect(), name, null, null, -1));
            }
        }
        return clause;
    }

    /**
     * The comparisons of the statement's WHERE, by column (see FilterClause).
     */
    public FilterClause getFilterClause() {
        // A statement without a block passes a null WHERE.
        return FilterClause.of(query == null ? null : query.getWhere());
    }

    /**
     * The block whose values are the columns the statement sets.
     */
    public SelectStatement getSetClause() {
        return query;
    }

    public boolean isProcedure() {
        return isProcedureCall();
    }

    /**
     * The query block, as the clauses of the statement.
     */
    public SelectStatement getClause() {
        return query;
    }

    public SelectStatement getSelection() {
        return query;
    }

    private RecordSource deleteStructure;

    /**
     * The store that holds the rows a DELETE removes (the keys of the records), under the table.
     */
    public RecordSource getDeleteStructure() {
        return deleteStructure;
    }

    public void setDeleteStructure(RecordSource rows) {
        deleteStructure = rows;
    }
}
