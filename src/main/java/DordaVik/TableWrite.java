package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an INSERT, UPDATE, DELETE or UPSERT on a table of the schema, for one or more sets of
 * parameter values (a PreparedStatement's batch). The statement becomes rows: an INSERT's or
 * UPSERT's VALUES rows; an UPDATE's SET values with the keys of each record its WHERE selects; a
 * DELETE's keys. A WHERE that compares only keys with = gives the keys itself (an UPDATE may also
 * name a column of unique values, which HubSpot finds the record by); any other WHERE is read as a
 * SELECT of the table, whose records give the keys.
 *
 * The table writer writes the rows: tables that HubSpot writes in batches (object tables, the
 * associations, list memberships and new properties) get all rows in one request to the writer,
 * which sends them in batches and matches each answer row to the row it came from; other tables
 * get one statement per row. Each row comes back with its count of changed records or the error
 * HubSpot gave for it.
 */
class TableWrite {
    private final ConnectionHandle connection;
    private final QueryInfo info;
    private final OperationType op;
    private TableDefinition table;
    private ColumnList columns;

    TableWrite(ConnectionHandle connection, QueryInfo info) {
        this.connection = connection;
        this.info = info;
        this.op = info.getOperation();
    }

    WriteResult run(List<Object[]> parameterSets) throws Exception {
        checkWritable(connection, op);
        // Every write on the HubSpot schema is refused only after checkWritable and the table
        // lookup, so a Readonly connection reports its own error first.
        table = ColumnLookup.getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), info.getTableName(), true, true);
        if (StringUtils.equalsIgnoreCase(connection.getSchema(), "HubSpot")) {
            throw ErrorFactory.create(AuthType.SQL, "{0} statements are not supported.", op.name());
        }
        checkTable();
        columns = connection.getColumnList(connection.getCatalog(), connection.getSchema(), table.getName(), true);
        checkColumns();
        // Decided once per run, so every parameter set of the batch goes the same way.
        boolean batches = writesInBatches();
        List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();
        List<Integer> sets = new ArrayList<Integer>();
        List<ConnectorConfig> results = new ArrayList<ConnectorConfig>();
        // These are the statement's own parameter slots, overwritten for each set. A set shorter
        // than the slots leaves the rest null, and extra values are dropped. For example, 3 slots
        // with a set of 2 values make the third slot null.
        Object[] slots = info.getParameterValues();
        for (int set = 0; set < parameterSets.size(); set++) {
            Object[] values = parameterSets.get(set);
            for (int i = 0; i < slots.length; i++) {
                slots[i] = values != null && i < values.length ? values[i] : null;
            }
            // rowsOf and statementRows read the slots, so they must run after the slots are
            // filled. A row that goes on its own is written at once, while its set's values are
            // still in the slots.
            for (ConnectorConfig row : batches ? rowsOf() : statementRows()) {
                rows.add(row);
                // Parallel to rows: the index of the parameter set each row came from.
                sets.add(set);
                if (!batches) {
                    // A one-row input makes write rethrow a failure that gave no result, which
                    // ends the whole run.
                    results.addAll(write(rowStatement(row), null, java.util.Collections.singletonList(row)));
                }
            }
        }
        if (batches && !rows.isEmpty()) {
            RecordSource store = connection.getRecordSource();
            // Cleared first so rows staged earlier for this table are not written again.
            store.clear(table.getName());
            for (ConnectorConfig row : rows) {
                store.add(table.getName(), row);
            }
            try {
                // The statement takes the first row's values; the writer reads all rows from the
                // store.
                results.addAll(write(batchStatement(rows.get(0)), store.read(table.getName()), rows));
            }
            finally {
                // Cleared even when the write fails, so the staged rows are never left in the
                // store.
                store.clear(table.getName());
            }
        }
        // match puts the results in the order of rows, so they line up with sets.
        WriteResult result = new WriteResult(parameterSets.size(), sets, match(rows, results));
        // SCOPE_IDENTITY() reads the key of the last record the INSERT or UPSERT wrote.
        if ((op == OperationType.INSERT || op == OperationType.UPSERT) && result.getUpdateCount() > 0) {
            TableRef current = new TableRef(connection.getSchema(), table.getName());
            // The last successful record with a non-empty Id wins. When none qualifies, the table
            // is still set, with no rows.
            for (ConnectorConfig record : result.getRecords()) {
                if (StringUtils.toBoolean(record.get("Success"), false) && !StringUtils.isEmpty(record.get("Id"))) {
                    current.getRows().clear();
                    current.getRows().add(record);
                }
            }
            connection.setCurrentTable(current);
        }
        return result;
    }

    /**
     * Refuses every table write on a Readonly connection.
     */
    static void checkWritable(ConnectionHandle connection, OperationType op) throws ActionException {
        if (connection.getBoolean("Readonly", false)) {
            throw ErrorFactory.create(AuthType.SQL, "{0} statements change data, which a Readonly connection does not allow.", op.name());
        }
    }

    /**
     * Refuses a write the table does not take (checkColumns: and SET values of read-only columns,
     * unless AllowReadOnlyColumnsInUpdate is on).
     */
    private void checkTable() throws ActionException {
        List<String> flags = new ArrayList<String>();
        if (op == OperationType.INSERT || op == OperationType.UPSERT) {
            flags.add("Insertable");
        }
        if (op == OperationType.UPDATE || op == OperationType.UPSERT) {
            flags.add("Updateable");
        }
        if (op == OperationType.DELETE) {
            flags.add("Deletable");
        }
        for (String flag : flags) {
            // A view is refused for every operation. Only an attribute that reads "false" (any
            // case) refuses; a missing one does not. An UPSERT needs both Insertable and
            // Updateable.
            if ("false".equalsIgnoreCase(table.getAttribute("Is" + flag)) || "false".equalsIgnoreCase(table.getAttribute("other:is" + flag)) || table.isView()) {
                throw ErrorFactory.invalidOperation("{0} operation is not supported by {1} table.", ColumnLookup.getOperationName(op), table.getName());
            }
        }
    }

    private void checkColumns() throws ActionException {
        // Only an UPDATE is checked, and the error lists every read-only column at once, not just
        // the first.
        if (op == OperationType.UPDATE && !connection.getBoolean("AllowReadOnlyColumnsInUpdate", false)) {
            List<String> readOnly = new ArrayList<String>();
            for (String name : info.getColumnNames()) {
                ColumnDescriptor2 column = ColumnLookup.findColumn(table.getName(), name, columns);
                if (column.isReadOnly()) {
                    readOnly.add(column.getName());
                }
            }
            if (!readOnly.isEmpty()) {
                throw ErrorFactory.invalidColumns("The following columns are read-only in {0} table: {1}.", table.getName(), String.join(", ", readOnly));
            }
        }
    }

    /**
     * Whether HubSpot writes the table's rows in batches: object tables, the associations, list
     * memberships, and new properties (other changes of a property go to the property itself).
     */
    private boolean writesInBatches() {
        // && binds tighter than ||, so the INSERT test applies only to property tables. An UPSERT
        // goes in batches whatever the table.
        return StringUtils.toBoolean(table.getAttribute("other:isObjectsApiTable"), false) || AssociationsTable.isAssociationsTable(table)
                || StringUtils.equalsIgnoreCase(table.getName(), "ListMemberships")
                || op == OperationType.INSERT && StringUtils.equalsIgnoreCase(table.getAttribute("other:hubspottabletype"), "properties")
                || op == OperationType.UPSERT;
    }

    /**
     * The rows of a statement written in batches, for the current parameter values.
     */
    private List<ConnectorConfig> rowsOf() throws Exception {
        List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();
        if (op == OperationType.INSERT || op == OperationType.UPSERT) {
            for (FilterCondition[] values : info.getRows()) {
                rows.add(row(info.getColumnNames(), values));
            }
            return rows;
        }
        // An UPDATE's first VALUES row holds its SET values. A DELETE starts from an empty row, so
        // its rows hold only keys.
        ConnectorConfig set = op == OperationType.UPDATE ? row(info.getColumnNames(), info.getRows().get(0)) : new ConnectorConfig();
        List<ConnectorConfig> keys = keysOf(info.getQuery().getWhere());
        // null means the WHERE is not a plain key comparison, so the keys come from a SELECT. An
        // empty SELECT gives no rows and nothing is written.
        if (keys == null) {
            keys = selectKeys();
        }
        for (ConnectorConfig key : keys) {
            // Each key gets its own copy, so rows do not share the SET values.
            ConnectorConfig row = set.clone();
            StringUtils.copyRecord(key, row, false);
            rows.add(row);
        }
        return rows;
    }

    /**
     * The rows of a statement that goes to the table on its own: an INSERT's VALUES rows, or the
     * SET values of an UPDATE (none for a DELETE); its WHERE stays the statement's.
     */
    private List<ConnectorConfig> statementRows() throws ActionException {
        List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();
        if (op == OperationType.INSERT || op == OperationType.UPSERT) {
            for (FilterCondition[] values : info.getRows()) {
                rows.add(row(info.getColumnNames(), values));
            }
        }
        else {
            // An UPDATE or DELETE that goes on its own is one row; its WHERE selects the records.
            rows.add(op == OperationType.UPDATE ? row(info.getColumnNames(), info.getRows().get(0)) : new ConnectorConfig());
        }
        return rows;
    }

    private ConnectorConfig row(List<String> names, FilterCondition[] values) throws ActionException {
        // For example, (A, B) VALUES (1) is refused as naming 2 columns but giving 1 value.
        if (values.length != names.size()) {
            throw ErrorFactory.create(AuthType.SQL, "The statement names {0} columns but gives {1} values.", names.size(), values.length);
        }
        ConnectorConfig row = new ConnectorConfig();
        for (int i = 0; i < values.length; i++) {
            ColumnDescriptor2 column = ColumnLookup.findColumn(table.getName(), names.get(i), columns);
            // Rows are keyed by the column's name as the metadata spells it, not as the statement
            // wrote it.
            row.set(column.getName(), text(values[i], column));
        }
        return row;
    }

    private static String text(FilterCondition value, ColumnDescriptor2 column) throws ActionException {
        // Only a literal or a parameter is taken; an expression as a value is refused.
        if (!(value instanceof DataValue)) {
            throw ErrorFactory.create(AuthType.SQL, "The value of {0} must be a literal or a parameter: {1}", column.getName(), String.valueOf(value.getSource()));
        }
        return ((DataValue) value).getText();
    }

    /**
     * The key of the one record a WHERE selects when it compares only keys (for an UPDATE also a
     * column of unique values) with =; null for any other WHERE.
     */
    private List<ConnectorConfig> keysOf(FilterCondition where) throws ActionException {
        FilterClause clause = FilterClause.of(where);
        // More than one condition group cannot give a single key.
        if (where == null || clause.getConditions().size() != 1) {
            return null;
        }
        ConnectorConfig key = new ConnectorConfig();
        FilterCondition[] terms = clause.getConditions().get(0);
        for (int i = 0; i < terms.length; i++) {
            FilterComparison term = (FilterComparison) terms[i];
            ColumnDescriptor2 column = columns.findColumn(clause.getColumns().get(i).getName());
            // A column of unique values counts as a key only for an UPDATE; a DELETE needs real
            // keys.
            boolean key2 = column != null && (column.isKey() || op == OperationType.UPDATE && StringUtils.toBoolean(column.getAttribute("other:hasUniqueValue"), false));
            // Any non-key column, operator other than =, or right side that is not a literal or
            // parameter falls back to the SELECT.
            if (!key2 || term.getOperator() != FilterOperator.EQUAL || !(term.getRightOperand() instanceof DataValue)) {
                return null;
            }
            key.set(column.getName(), ((DataValue) term.getRightOperand()).getText());
        }
        // Falls back when the WHERE has more leaves than the condition group holds, so keys are
        // taken only when every leaf is one of these comparisons.
        if (countTerms(where) != terms.length) {
            return null;
        }
        List<ConnectorConfig> keys = new ArrayList<ConnectorConfig>();
        keys.add(key);
        return keys;
    }

    /**
     * Counts the leaf comparisons: parentheses add nothing, and both sides of a LogicalCondition
     * add up. For example, (Id = 1) counts 1.
     */
    private static int countTerms(FilterCondition node) {
        if (node instanceof GroupedCondition) {
            return countTerms(((GroupedCondition) node).getInnerCondition());
        }
        if (node instanceof LogicalCondition) {
            return countTerms(((LogicalCondition) node).getLeftCondition()) + countTerms(((LogicalCondition) node).getRightCondition());
        }
        return 1;
    }

    /**
     * The keys of the records the statement's WHERE selects, read as a SELECT of the table.
     */
    private List<ConnectorConfig> selectKeys() throws Exception {
        List<ConnectorConfig> keys = new ArrayList<ConnectorConfig>();
        ExecState state = connection.getExecutor().select(info.derived((SelectStatement) info.getQuery().clone()));
        try {
            ColumnDescriptor2[] found = state.getColumns();
            while (state.next()) {
                ConnectorConfig key = new ConnectorConfig();
                for (int i = 0; i < found.length; i++) {
                    // Only key columns go into the key; a result without key columns gives empty
                    // key rows.
                    if (found[i].isKey()) {
                        Object value = state.getValue(i);
                        // Values become text as the rows hold them; null stays null.
                        key.set(found[i].getName(), value == null ? null : new ValueConverter().asString(value, null));
                    }
                }
                keys.add(key);
            }
        }
        finally {
            // The cursor is closed even when reading fails.
            state.closeCursor();
        }
        return keys;
    }

    /**
     * The statement the writer prepares a batch from: its columns with the first row's values,
     * without a WHERE (the rows carry the keys).
     */
    private QueryInfo batchStatement(ConnectorConfig first) {
        SelectQuery block = new SelectQuery(new SelectItem(null, connection.getSchema(), table.getName(), null));
        QueryInfo statement = new QueryInfo(op, block);
        // Only the first row's values go here; the writer takes every row from the store.
        block.setValues(values(block, first));
        // A DELETE names no columns; its rows carry only keys.
        if (op != OperationType.DELETE) {
            statement.getColumnNames().addAll(names(info.getColumnNames()));
        }
        return statement;
    }

    /**
     * The statement of one row: the statement itself, with that row's values.
     */
    private QueryInfo rowStatement(ConnectorConfig row) {
        // This overwrites the statement's own values and returns the same object, so each row
        // replaces the previous row's values.
        info.getQuery().setValues(values(info.getQuery(), row));
        return info;
    }

    /**
     * A row's values as the values a statement gives its columns.
     */
    private ColumnIterable<ColumnValue> values(SelectStatement block, ConnectorConfig row) {
        ColumnIterable<ColumnValue> values = new ColumnIterable<ColumnValue>();
        for (String name : row.getNames().keySet()) {
            ColumnDescriptor2 column = columns.findColumn(name);
            // Names that are not columns of the table are skipped.
            if (column != null) {
                PropertyNode node = new PropertyNode(block.getSelect(), column.getName(), null, null, -1);
                String text = row.get(name);
                // Null text becomes SQL NULL; every other value goes as a string, for the writer
                // to convert.
                node.setValue(text == null ? new ValueSource(TypedValue.nullValue()) : new ValueSource(new TypedValue(ValueType.STRING, text)));
                values.add(node);
            }
        }
        return values;
    }

    private List<String> names(List<String> written) {
        List<String> names = new ArrayList<String>();
        for (String name : written) {
            ColumnDescriptor2 column = columns.findColumn(name);
            // Names that are not found are kept as written.
            names.add(column == null ? name : column.getName());
        }
        return names;
    }

    /**
     * Runs the table's writer on a statement (with the rows, when they go in batches) and gives
     * its result records: JsonBatchCommand removes list memberships, AssociationSyncHandler writes
     * the associations of HubSpotV4 with their labels, HubspotTableWriter the rest. A failure that
     * ended the write is given to the rows that got no result.
     */
    private List<ConnectorConfig> write(QueryInfo statement, WriteRequest rows, List<ConnectorConfig> input) throws ActionException {
        ActionRequest request = new ActionRequest(connection);
        RecordStore out = new RecordStore();
        request.setAttribute("query", statement);
        request.setAttribute("output", out);
        if (rows != null) {
            request.setAttribute("rows", rows);
        }
        // The order matters: a DELETE of ListMemberships takes JsonBatchCommand even before the
        // associations test.
        RestTableWriter writer = op == OperationType.DELETE && StringUtils.equalsIgnoreCase(table.getName(), "ListMemberships") ? new JsonBatchCommand()
                : AssociationsTable.isAssociationsTable(table) && StringUtils.equalsIgnoreCase(connection.getSchema(), "HubSpotV4") ? new AssociationSyncHandler()
                : new HubspotTableWriter();
        ActionException failure = null;
        try {
            writer.execute(request);
            // The writer may leave a further operation on the request, which runs right after it.
            Action operation = request.getOperation();
            if (operation != null) {
                operation.execute(request);
            }
        }
        catch (ActionException e) {
            failure = e;
        }
        finally {
            // endRequest runs whether or not the write failed.
            writer.endRequest(request);
        }
        List<ConnectorConfig> results = new ArrayList<ConnectorConfig>(out.getRecords(table.getName()));
        results.addAll(out.getRecords(""));
        if (failure != null) {
            // A single row with no result gets the original exception. Otherwise, each row past
            // the results gets a failure record. For example, 5 rows with 2 results add 3 failure
            // records.
            if (results.isEmpty() && input.size() == 1) {
                throw failure;
            }
            for (int i = results.size(); i < input.size(); i++) {
                ConnectorConfig failed = new ConnectorConfig();
                failed.set("Success", "false");
                failed.set("AffectedRows", "0");
                failed.set("ErrorStatusCode", ErrorFactory.getStatusCode(failure));
                failed.set("ErrorMessage", failure.getMessage());
                results.add(failed);
            }
        }
        return results;
    }

    /**
     * Orders the result records as the rows they belong to: a record goes to the first row left
     * whose values agree with it in every column both have, else to the first row left.
     */
    private static List<ConnectorConfig> match(List<ConnectorConfig> rows, List<ConnectorConfig> results) {
        ConnectorConfig[] matched = new ConnectorConfig[rows.size()];
        List<ConnectorConfig> extra = new ArrayList<ConnectorConfig>();
        for (ConnectorConfig result : results) {
            int found = -1;
            // First pass: the first free row that agrees with the result.
            for (int i = 0; i < rows.size() && found < 0; i++) {
                if (matched[i] == null && agrees(rows.get(i), result)) {
                    found = i;
                }
            }
            // Second pass: with no agreeing row, the first free row takes it.
            for (int i = 0; i < rows.size() && found < 0; i++) {
                if (matched[i] == null) {
                    found = i;
                }
            }
            // Results beyond the rows go after them, in the order they came.
            if (found < 0) {
                extra.add(result);
            }
            else {
                matched[found] = result;
            }
        }
        List<ConnectorConfig> ordered = new ArrayList<ConnectorConfig>();
        for (int i = 0; i < matched.length; i++) {
            // A row that got no result reads as failed, with no rows changed. For example, with
            // rows A and B and one result that agrees only with B, B gets the result and A gets
            // this record.
            if (matched[i] == null) {
                matched[i] = new ConnectorConfig();
                matched[i].set("Success", "false");
                matched[i].set("AffectedRows", "0");
                matched[i].set("ErrorMessage", "HubSpot gave no result for the row.");
            }
            ordered.add(matched[i]);
        }
        ordered.addAll(extra);
        return ordered;
    }

    private static boolean agrees(ConnectorConfig row, ConnectorConfig result) {
        for (String name : row.getNames().keySet()) {
            String a = row.get(name);
            String b = result.get(name);
            // Compared ignoring case. A column that is null or missing on either side never
            // disagrees, so an empty row agrees with every result.
            if (a != null && b != null && !a.equalsIgnoreCase(b)) {
                return false;
            }
        }
        return true;
    }
}
