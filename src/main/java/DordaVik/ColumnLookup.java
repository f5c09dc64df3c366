package DordaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Metadata helpers: a connection's tables and columns, the columns and values a comparison
 * names, and the operators a column takes.
 */
public class ColumnLookup {
    /**
     * What a literal side of a comparison holds.
     */
    public enum ValueKind {
        /**
         * NULL is a literal NULL, VALUE is a single value, and LIST is an IN list.
         */
        NULL, VALUE, LIST
    }

    /**
     * Resolves "column op literal" (or "literal op column"): lookup gets the column (value is
     * its name, text the given attribute), rookup the literal (value, the values of an IN list,
     * or kind NULL). False when the comparison is not of that form or the column is unknown.
     */
    public static boolean resolveComparison(FilterComparison comparison, FilterField lookup, FilterField rookup, ColumnList columns, FilterOperator operator, String attribute) {
        FilterCondition columnSide = comparison.getLeft();
        FilterCondition valueSide = comparison.getRight();
        // The sides are swapped only when the right is a column and the left is not, so "col = 5"
        // and "5 = col" both resolve; when both are columns, the left is used.
        if (!(columnSide instanceof PropertyNode) && valueSide instanceof PropertyNode) {
            columnSide = comparison.getRight();
            valueSide = comparison.getLeft();
        }
        // Returning here leaves both fields untouched.
        if (!(columnSide instanceof PropertyNode) || columns == null) {
            return false;
        }
        ColumnDescriptor2 column = columns.findColumn(((PropertyNode) columnSide).getName());
        if (column == null) {
            return false;
        }
        // lookup is filled from here on even if the value side fails later, so read neither field
        // unless the result is true.
        lookup.column = column;
        lookup.value = column.getName();
        // With an attribute given, the column's value for it is used, falling back to the column's
        // name when that value is empty.
        lookup.text = attribute == null ? column.getName() : StringUtils.ifEmpty(column.getProperty(attribute), column.getName());
        lookup.kind = ValueKind.VALUE;
        // Every item of an IN list must be a literal, a parameter or NULL; a single other
        // expression leaves the whole comparison unresolved.
        if (valueSide instanceof ValueList) {
            List<String> values = new ArrayList<String>();
            for (FilterCondition item : ((ValueList) valueSide).getItems()) {
                String text = literal(item);
                // A null text is kept only for a NULL literal item; any other item without text
                // fails the comparison.
                if (text == null && !isNullLiteral(item)) {
                    return false;
                }
                values.add(text);
            }
            rookup.values = values;
            rookup.value = null;
            rookup.kind = ValueKind.LIST;
            return true;
        }
        // NULL is checked before literal() is called, so a NULL literal never yields a text value.
        if (isNullLiteral(valueSide)) {
            rookup.kind = ValueKind.NULL;
            rookup.value = null;
            return true;
        }
        String text = literal(valueSide);
        if (text == null) {
            return false;
        }
        rookup.value = text;
        rookup.text = text;
        rookup.kind = ValueKind.VALUE;
        // column is cleared so that the value side is never taken for a column.
        rookup.column = null;
        return true;
    }

    private static boolean isNullLiteral(FilterCondition node) {
        // A parameter bound to no value counts as NULL.
        return node instanceof ValueSource && ((ValueSource) node).getTypedValue().getValueType() == ValueType.NULL
                || node instanceof VariableRef && ((VariableRef) node).getValue() == null;
    }

    /**
     * The text of a literal or parameter, or null for anything else.
     */
    static String literal(FilterCondition node) {
        if (node instanceof ValueSource) {
            return ((ValueSource) node).getText();
        }
        if (node instanceof VariableRef) {
            return ((VariableRef) node).getText();
        }
        // A minus sign is folded into the literal: -(5) gives "-5", and two nested minuses give
        // "--5".
        if (node instanceof UnaryExpression && "-".equals(((UnaryExpression) node).getOperator())) {
            String inner = literal(((UnaryExpression) node).getOperand());
            return inner == null ? null : "-" + inner;
        }
        return null;
    }

    /**
     * Whether an operator list ("=, !=, >, IN, IS ...") holds an operator; a column without a
     * list takes every operator (the callers that want a list check for one first).
     */
    public static boolean supportsOperator(String operators, FilterOperator operator) {
        // A null or empty list means there is no restriction.
        if (StringUtils.isEmpty(operators)) {
            return true;
        }
        // An item that is not a known operator parses to null, so a null operator matches it.
        for (String item : operators.split(",")) {
            if (parseOperator(item.trim()) == operator) {
                return true;
            }
        }
        return false;
    }

    /**
     * The operator an operator's text stands for, or null.
     */
    public static FilterOperator parseOperator(String text) {
        if (text == null) {
            return null;
        }
        // Case and outer spaces are ignored, but inner spacing must be exactly one space: "NOT
        // IN" is unknown.
        switch (text.trim().toUpperCase()) {
        case "=":
        case "EQ":
            return FilterOperator.EQUAL;
        case "!=":
        case "<>":
        case "NEQ":
            return FilterOperator.NOT_EQUAL;
        case ">":
        case "GT":
            return FilterOperator.BIGGER;
        case "<":
        case "LT":
            return FilterOperator.SMALLER;
        case ">=":
        case "GTE":
            return FilterOperator.BIGGER_EQUAL;
        case "<=":
        case "LTE":
            return FilterOperator.SMALLER_EQUAL;
        case "IN":
            return FilterOperator.IN;
        case "NOT IN":
            return FilterOperator.NOT_IN;
        case "LIKE":
            return FilterOperator.LIKE;
        case "IS":
        case "IS NULL":
            return FilterOperator.IS;
        case "IS NOT":
        case "IS NOT NULL":
            return FilterOperator.IS_NOT;
        default:
            return null;
        }
    }

    /**
     * The column of that name; an error names it and the table when there is none.
     */
    public static ColumnDescriptor2 findColumn(String name, ColumnList columns) {
        // This overload throws nothing: a null list or an unknown name gives null.
        return columns == null ? null : columns.findColumn(name);
    }

    public static ColumnDescriptor2 findColumn(String table, String name, ColumnList columns) throws ActionException {
        ColumnDescriptor2 column = columns == null ? null : columns.findColumn(name);
        if (column == null) {
            throw ErrorFactory.create(AuthType.METADATA, "The column '{0}' was not found in the table '{1}'.", name, table);
        }
        return column;
    }

    public static TableDefinition getTableDefinition(ConnectionHandle connection, String catalog, String schema, String table, boolean required, boolean ignoreCase) throws ActionException {
        TableDefinition found = connection.getTableDefinition(schema, table);
        // A missing table is an error only when it is required; otherwise null is returned.
        if (found == null && required) {
            throw ErrorFactory.create(AuthType.METADATA, "The table '{0}' was not found in the schema {1}.", table, schema);
        }
        return found;
    }

    public static TableDefinition loadTableDefinition(ConnectionHandle connection, String catalog, String schema, String table, boolean required, boolean ignoreCase) throws ActionException {
        return getTableDefinition(connection, catalog, schema, table, required, ignoreCase);
    }

    public static TableDefinition findTable(ConnectionHandle connection, String table, boolean ignoreCase) throws ActionException {
        return getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), table, true, ignoreCase);
    }

    public static TableDefinition findTable(ActionRequest request, String table, boolean ignoreCase) throws ActionException {
        // The request must carry a ConnectionHandle under "connection"; any other type fails the
        // cast.
        return findTable((ConnectionHandle) request.getObject("connection"), table, ignoreCase);
    }

    /**
     * The columns of a table of the request's connection.
     */
    public static ColumnList getTable(ActionRequest request, String table) throws ActionException {
        return loadProperties((ConnectionHandle) request.getObject("connection"), table);
    }

    /**
     * The names of a comma-separated list, trimmed; null when the list is empty.
     */
    public static java.util.HashSet<String> toNameSet(String list) {
        // Empty input gives null, not an empty set, while a list of only commas gives an empty
        // set.
        if (StringUtils.isEmpty(list)) {
            return null;
        }
        java.util.HashSet<String> names = new java.util.HashSet<String>();
        // Blank names are skipped and duplicates fold into one, so " a, ,a" gives {a}.
        for (String name : StringUtils.split(StringUtils.ifEmpty(list, ""), ",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /**
     * The HubSpot object type of a table (its name when it has none).
     */
    public static String getObjectName(TableDefinition table) {
        // A table without other:objectType uses its own name.
        return StringUtils.ifEmpty(table.getAttribute("other:objectType"), table.getName());
    }

    public static TableDefinition getTableDefinition(ActionRequest request, String table, boolean required) throws ActionException {
        ConnectionHandle connection = (ConnectionHandle) request.getObject("connection");
        return getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), table, required, true);
    }

    public static ColumnList getColumnMetadata(ConnectionHandle connection, String table) throws ActionException {
        return loadProperties(connection, table);
    }

    /**
     * Puts the text of a statement's value into a field.
     */
    public static void readValue(DataValue value, FilterField field) {
        // A null value is recorded as kind NULL with no text.
        field.value = value == null ? null : value.getText();
        field.kind = value == null ? ValueKind.NULL : ValueKind.VALUE;
    }

    /**
     * The JSON type a value of a type name is written as: numbers and the dates (sent as
     * milliseconds) as numbers, text as strings, aggregates as raw JSON.
     */
    public static int getJsonType(String typeName, int defaultType) {
        // Names match exactly and only in lower case, so "INT" gets the default type.
        switch (StringUtils.ifEmpty(typeName, "")) {
        case "tinyint":
        case "smallint":
        case "int":
        case "long":
        case "float":
        case "double":
        case "decimal":
        case "date":
        case "time":
        case "datetime":
            return ColumnType.NUMBER;
        case "varchar":
            return ColumnType.STRING;
        case "aggregate":
        case "bool":
            return ColumnType.RAW;
        default:
            return defaultType;
        }
    }

    /**
     * A value in the form HubSpot takes for its type: booleans as the words true and false.
     */
    public static String convertValue(String value, int jdbcType, String booleanStyle) {
        // Only BOOLEAN and BIT are rewritten; text that does not read as a boolean becomes
        // "false".
        if (jdbcType == java.sql.Types.BOOLEAN || jdbcType == java.sql.Types.BIT) {
            return StringUtils.toBoolean(value, false) ? "true" : "false";
        }
        return value;
    }

    /**
     * The key under which a write statement's rows are kept: its table.
     */
    public static String getTableId(ColumnCollection statement) {
        return statement.getTable();
    }

    /**
     * Whether the rows of a write can be matched to HubSpot's answers one by one: rows given by
     * one VALUES list or one SELECT.
     */
    public static boolean isAtomicEligible(ColumnCollection statement) {
        // A null getUnions counts as having no unions; a null statement never qualifies.
        return statement != null && (statement.getUnions() == null || statement.getUnions().isEmpty());
    }

    /**
     * Whether the write goes to an associations table, whose batches stay small.
     */
    public static boolean requiresSmallBatches(ActionRequest request) throws ActionException {
        QueryInfo query = (QueryInfo) request.getObject("query");
        // This is false when there is no query or no columns.
        return query != null && query.getColumns() != null && StringUtils.endsWith(query.getColumns().getTable(), "Associations", true);
    }

    /**
     * Puts a write's result records out: each is added to the record source under the table of
     * the key properties (under "" when the table has none).
     */
    public static void appendRecords(ColumnDescriptor2[] properties, RecordSource records, Vector<ConnectorConfig> target) throws ActionException {
        // The table comes from the first property only; no properties, or a first property without
        // a table, gives "".
        String table = properties != null && properties.length > 0 && properties[0].getTableName() != null ? properties[0].getTableName() : "";
        try {
            for (ConnectorConfig record : target) {
                records.add(table, record);
            }
        }
        catch (ActionException e) {
            // An ActionException is rethrown as is, so it is not wrapped a second time.
            throw e;
        }
        catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * The JSON type a value of a JDBC type is sent as.
     */
    public static int toValueType(int jdbcType, int defaultType) {
        // Unlike getJsonType, dates and times here get the default type; only the numeric JDBC
        // types become numbers.
        switch (jdbcType) {
        case java.sql.Types.INTEGER:
        case java.sql.Types.BIGINT:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
            return ColumnType.NUMBER;
        default:
            return defaultType;
        }
    }

    /**
     * The JSON type that a column's insert format names ("number", "object", "array", "string").
     */
    public static int parseJsonType(String format, int defaultType) {
        // The format is lower-cased first, so "Number" matches; null or empty gives the default.
        switch (StringUtils.toLowerCase(StringUtils.ifEmpty(format, ""))) {
        case "number":
            return ColumnType.NUMBER;
        case "object":
            return ColumnType.OBJECT;
        case "array":
            return ColumnType.ARRAY;
        case "string":
            return ColumnType.STRING;
        default:
            return defaultType;
        }
    }

    /**
     * Fills the {placeholder}s of the first template from the parameters; values are URL-encoded
     * when asked, and the parameters used are taken out of the list when asked.
     */
    public static String replacePlaceholders(List<QueryParameter> parameters, String[] templates, boolean encode, boolean remove) {
        // Only templates[0] is used, so an empty array throws.
        String text = templates[0];
        // The loop runs over a copy, so removing used parameters from the list cannot break the
        // iteration.
        for (QueryParameter parameter : new ArrayList<QueryParameter>(parameters)) {
            String placeholder = "{" + parameter.getPlaceholder() + "}";
            // Every occurrence of the placeholder is replaced: "{id}/{id}" with id 7 gives "7/7".
            // A parameter whose placeholder is absent stays in the list.
            if (text.contains(placeholder)) {
                text = text.replace(placeholder, encode ? UrlBuilder.encodeText(parameter.getValue()) : parameter.getValue());
                if (remove) {
                    parameters.remove(parameter);
                }
            }
        }
        return text;
    }

    /**
     * The parameters as "&name=value" pairs, URL-encoded when asked; with leading, the first
     * pair starts with "?".
     */
    public static String buildQueryString(List<QueryParameter> parameters, boolean encode, boolean leading) {
        StringBuilder query = new StringBuilder();
        for (QueryParameter parameter : parameters) {
            // With leading set, a=1 and b=2 give "?a=1&b=2"; without it they give "&a=1&b=2".
            query.append(query.length() == 0 && leading ? "?" : "&");
            // Only the value is encoded; the name goes as is.
            query.append(parameter.getName()).append('=').append(encode ? UrlBuilder.encodeText(parameter.getValue()) : parameter.getValue());
        }
        return query.toString();
    }

    /**
     * The columns of a table of the connection's schema.
     */
    public static ColumnList loadProperties(ConnectionHandle connection, String table) throws ActionException {
        return connection.getColumnList(connection.getCatalog(), connection.getSchema(), table, true);
    }

    /**
     * The value that an equality in the WHERE (through its ANDs) compares the named column
     * with, or null.
     */
    public static String findValue(FilterCondition filter, String column) {
        // Only ANDs and parentheses are searched, since an equality under OR or NOT does not fix
        // the column's value. The left branch wins when both branches have one.
        if (filter instanceof LogicalCondition && ((LogicalCondition) filter).getLogicalOperator() == LogicalOperator.And) {
            String left = findValue(((LogicalCondition) filter).getLeftCondition(), column);
            return left != null ? left : findValue(((LogicalCondition) filter).getRightCondition(), column);
        }
        if (filter instanceof GroupedCondition) {
            return findValue(((GroupedCondition) filter).getInnerCondition(), column);
        }
        if (filter instanceof FilterComparison && ((FilterComparison) filter).getOperator() == FilterOperator.EQUAL) {
            FilterComparison comparison = (FilterComparison) filter;
            // The column may stand on either side, so col = 5 and 5 = col both give "5"; an other
            // side that is not a literal gives null.
            if (StringUtils.equalsIgnoreCase(comparison.getLeftColumn(), column)) {
                return literal(comparison.getRight());
            }
            if (StringUtils.equalsIgnoreCase(comparison.getRightColumn(), column)) {
                return literal(comparison.getLeft());
            }
        }
        return null;
    }

    public static Object getPortalField(PortalInfo portal, String name) {
        return portal == null ? null : portal.get(name);
    }

    /**
     * Makes the row's names reach its values under the names of the columns: a value read
     * under a column's internal name is also known by the column's name.
     */
    public static void fillRow(HashMap<String, Integer> map, ColumnList columns, ColumnCollection query, boolean includeHidden) {
        for (ColumnDescriptor2 column : columns) {
            // Names are lower-cased, so the map's keys must be in lower case to match. An entry
            // already present is never replaced.
            String name = column.getName().toLowerCase();
            if (map.containsKey(name)) {
                continue;
            }
            String path = column.getProperty("other:internalname");
            if (path != null && map.containsKey(path.toLowerCase())) {
                // Both names share one index, so they read the same value.
                map.put(name, map.get(path.toLowerCase()));
            }
        }
    }

    /**
     * Makes room in the row for every name the map gives.
     */
    public static void fillValues(HashMap<String, Integer> map, Vector<Object> values, boolean includeHidden) {
        // setSize pads with nulls and never shrinks here: indexes 0 and 4 on 2 values give 5
        // slots, and a -1 index adds no room.
        int size = values.size();
        for (Integer index : map.values()) {
            size = Math.max(size, index + 1);
        }
        values.setSize(size);
    }

    /**
     * Whether the request lists tables (the default), rather than only views.
     */
    public static boolean isStandardEnabled(ActionRequest request) {
        // With no TableType, both tables and views are listed; the match is a substring, so
        // "TABLE,VIEW" enables both.
        String type = request.getString("TableType");
        return type == null || StringUtils.contains(type.toUpperCase(), "TABLE");
    }

    public static boolean isLegacyEnabled(ActionRequest request) {
        String type = request.getString("TableType");
        return type == null || StringUtils.contains(type.toUpperCase(), "VIEW");
    }

    /**
     * The column of that name; an error names it and the table when there is none.
     */
    public static ColumnDescriptor2 findTableColumn(String table, String name, ColumnList columns) throws ActionException {
        return findColumn(table, name, columns);
    }

    /**
     * Names the columns of a record header by the table's column names where they came under
     * another name (the attribute, such as other:internalname).
     */
    public static void renameColumns(java.util.HashMap<String, Integer> header, ColumnList columns, String attribute) {
        for (ColumnDescriptor2 column : columns) {
            String from = column.getAttribute(attribute);
            // Keys compare with case here, unlike fillRow. An entry is renamed only while the
            // column's own name is still absent, so existing entries are never overwritten.
            if (!StringUtils.isEmpty(from) && !from.equalsIgnoreCase(column.getName()) && header.containsKey(from) && !header.containsKey(column.getName())) {
                // remove returns the index, so the value keeps its position under the new name.
                header.put(column.getName(), header.remove(from));
            }
        }
    }

    public static TableDefinition lookupTable(ActionRequest request, String table, boolean required) throws ActionException {
        return getTableDefinition(request, table, required);
    }

    public static ColumnList lookupColumns(ActionRequest request, String table) throws ActionException {
        return getTable(request, table);
    }

    public static ColumnDescriptor2[] getColumnDescriptors(ActionRequest request, String table) throws ActionException {
        return getTable(request, table).getDescriptors();
    }

    /**
     * The values the connection keeps for the table of the request, between its statements.
     */
    public static ColumnCache loadCache(ActionRequest request) throws ActionException {
        QueryInfo query = (QueryInfo) request.getAttribute("query");
        // The query's table wins over the "tablename" value, which is the fallback.
        String table = query != null && query.getTableName() != null ? query.getTableName() : request.getString("tablename");
        return request.getConnection().getColumnCache(table);
    }

    public static Object readCache(ColumnCache cache, String key) {
        return cache.get(key);
    }

    public static void writeCache(ColumnCache cache, String key, Object value) {
        cache.put(key, value);
    }

    /**
     * Notes the values that the rows of a table take from the statement: a mirror column
     * (other:mirror) that the answer lacks gets the value the WHERE compares it with, so the rows
     * carry the inputs the request was made with.
     */
    @SuppressWarnings("unchecked")
    public static void populateCache(HashMap<String, Integer> names, ColumnList columns, ColumnCollection query, java.util.Hashtable cache) {
        for (ColumnDescriptor2 column : columns) {
            // Only columns marked other:mirror that are missing from the answer's names are looked
            // up in the WHERE.
            String value = StringUtils.toBoolean(column.getProperty("other:mirror"), false) && !names.containsKey(column.getName()) ? findValue(query.getWhere(), column.getName()) : null;
            // A column with no equality in the WHERE gets no entry, and Hashtable would refuse a
            // null anyway.
            if (value != null) {
                cache.put(column.getName(), value);
            }
        }
    }

    /**
     * Adds the mirrored columns a header lacks, without a value yet (-1).
     */
    public static void mergeHeader(java.util.HashMap<String, Integer> header, java.util.Hashtable<?, ?> mirrorValues) {
        for (Object name : mirrorValues.keySet()) {
            if (!header.containsKey(name)) {
                // -1 marks a name that has no slot yet; applyMirrorValues gives it one.
                header.put(String.valueOf(name), -1);
            }
        }
    }

    /**
     * Sets the mirrored values in a record by its header.
     */
    public static void applyMirrorValues(java.util.HashMap<String, Integer> header, Vector<Object> values, java.util.Hashtable<?, ?> mirrorValues) {
        for (java.util.Map.Entry<?, ?> mirror : mirrorValues.entrySet()) {
            Integer index = header.get(String.valueOf(mirror.getKey()));
            // A missing, -1 or out-of-range index appends the value and points the header at it:
            // with 3 values, the mirror lands at index 3.
            if (index == null || index < 0 || index >= values.size()) {
                header.put(String.valueOf(mirror.getKey()), values.size());
                values.add(mirror.getValue());
            }
            else {
                // A value already in its slot is overwritten by the mirrored one.
                values.set(index, mirror.getValue());
            }
        }
    }

    /**
     * The name of a statement's operation as its error messages show it ("UPSERT").
     */
    public static String getOperationName(OperationType operation) {
        // null gives "" so that messages never show "null".
        return operation == null ? "" : operation.name();
    }

    public static String getProperty(TableDefinition table, String name) {
        return table == null ? null : table.getProperty(name);
    }

    /**
     * Keeps a value on a table's definition, for the later statements on the table.
     */
    public static void setProperty(TableDefinition table, String name, String value) {
        if (table != null) {
            // The value lives as an attribute of this definition object for as long as that object
            // is kept.
            table.setAttribute(name, value);
        }
    }

    public static ColumnDescriptor2 getColumn(String table, String name, ColumnList columns) throws ActionException {
        return findColumn(table, name, columns);
    }

    /**
     * Puts the values populateCache noted into a row.
     */
    public static void fillCache(HashMap<String, Integer> names, Vector<Object> values, java.util.Hashtable cache) {
        for (Object name : cache.keySet()) {
            // Names already in the row keep their values, and new ones are appended; the keys must
            // be Strings, or the cast fails.
            if (!names.containsKey(name)) {
                names.put((String) name, values.size());
                values.add(cache.get(name));
            }
        }
    }
}
