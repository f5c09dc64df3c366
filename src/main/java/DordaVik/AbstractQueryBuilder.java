package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the request for a query block: it takes the filters HubSpot can apply into parameters
 * (by column name, lower case), lists the items it cannot take as issues (the engine applies
 * those to the rows), and makes the request's URL.
 */
public abstract class AbstractQueryBuilder {
    /**
     * A placeholder is an identifier in braces, such as "{objectId}".
     */
    protected static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z_][A-Za-z0-9_]*)\\}");
    protected TableDefinition table;
    protected String tableName;
    protected OperationType operation = OperationType.SELECT;
    protected final Hashtable<String, FilterValue> parameters = new Hashtable<String, FilterValue>();
    /**
     * The same filters, under the name the legacy builder reads them by.
     */
    protected final Hashtable<String, FilterValue> filters = parameters;
    protected String query;
    protected String offset = "0";
    protected int limit = 100;
    protected ColumnCollection statement;
    protected TranslationContext context;
    protected ColumnList columns;
    protected String requestUrl;
    protected List<QueryIssue> issues = new ArrayList<QueryIssue>();
    private final List<SortItem> sorts = new ArrayList<SortItem>();
    private boolean parallelPaging;
    private ColumnList propertyMap;
    private boolean associations;
    private boolean useDropdownLabels;
    private final List<FilterValue> inputs = new ArrayList<FilterValue>();

    /**
     * Makes the request: the URL, for the operation and the filters taken.
     */
    public abstract String buildQuery() throws ActionException;

    /**
     * Starts over: no parameter, no issue, no sort.
     */
    protected void prepare(boolean clear) throws ActionException {
        // prepare(false) changes nothing.
        if (clear) {
            parameters.clear();
            // A new list rather than clear(), so a list obtained earlier from getIssues keeps the
            // old issues.
            issues = new ArrayList<QueryIssue>();
            sorts.clear();
            addWrittenValues();
        }
    }

    /**
     * The values a write statement gives its columns become parameters of the request, by column
     * name in lower case, as an equality would.
     */
    private void addWrittenValues() {
        // Only writes add values; a SELECT, or a builder without a statement or columns, adds
        // none.
        if (statement == null || columns == null || operation == OperationType.SELECT) {
            return;
        }
        FilterField field = new FilterField();
        for (ColumnValue value : statement.getValues()) {
            ColumnDescriptor2 column = columns.findColumn(value.getName());
            // Only null values and plain data values become parameters; other expressions are
            // skipped.
            if (column != null && (value.getValue() == null || value.getValue() instanceof DataValue)) {
                ColumnLookup.readValue((DataValue) value.getValue(), field);
                parameters.put(column.getName().toLowerCase(), new FilterValue(column.getName(), field.value, FilterOperator.EQUAL, column));
            }
        }
    }

    /**
     * Takes the filters of the WHERE and the select list, and makes the URL; the values of the
     * pseudo columns are given with the filters once the URL is made, as inputs of the action.
     */
    public void prepareQuery() throws ActionException {
        prepare(true);
        // Pseudo column values are put after validate, so the URL that validate builds does not
        // see them. They are keyed by column name as given, not in lower case.
        inputs.clear();
        if (statement != null && statement.getWhere() != null) {
            analyzeFilter(statement.getWhere(), new ArrayList<FilterValue>(), true);
        }
        validate();
        for (FilterValue input : inputs) {
            parameters.put(input.getName(), input);
        }
    }

    public void runQuery() throws ActionException {
        prepareQuery();
    }

    /**
     * Makes the request's URL again, for another page; the filters taken stay as they are.
     */
    public void refreshQuery() throws ActionException {
        // The filters and issues stay as they are; the new URL follows the current offset and
        // limit.
        requestUrl = buildQuery();
    }

    public void execute() throws ActionException {
        runQuery();
    }

    /**
     * Writes the parameters' date values the way HubSpot reads them.
     */
    protected void prepareParameters() throws ActionException {
        for (FilterValue value : parameters.values()) {
            // Only single values that belong to a column are formatted; lists are skipped.
            if (value.getColumn() != null && value.getValues() == null) {
                formatDateValue(value);
            }
        }
    }

    public void formatDateValue(FilterValue value) throws ActionException {
    }

    /**
     * Takes the comparisons of a WHERE that HubSpot can apply; the rest become issues.
     */
    public boolean analyzeFilter(FilterCondition root, ArrayList<FilterValue> aliases, boolean allowFilters) throws ActionException {
        if (root instanceof LogicalCondition && ((LogicalCondition) root).getLogicalOperator() == LogicalOperator.And) {
            // Both sides are always analyzed, so every comparison the request can take is taken
            // even when the other side fails. The result is true only when both are taken.
            boolean left = analyzeFilter(((LogicalCondition) root).getLeftCondition(), aliases, allowFilters);
            return analyzeFilter(((LogicalCondition) root).getRightCondition(), aliases, allowFilters) && left;
        }
        if (root instanceof GroupedCondition) {
            return analyzeFilter(((GroupedCondition) root).getInnerCondition(), aliases, allowFilters);
        }
        if (root instanceof FilterComparison) {
            FilterComparison comparison = (FilterComparison) root;
            FilterField left = new FilterField();
            FilterField right = new FilterField();
            if (ColumnLookup.resolveComparison(comparison, left, right, columns, comparison.getOperator(), "other:filtername")) {
                // Comparisons on pseudo columns are always taken as inputs, even when allowFilters
                // is false.
                if (StringUtils.toBoolean(left.column.getProperty("IsPseudoColumn"), false)) {
                    inputs.add(right.values != null ? new FilterValue(left.column.getName(), right.values, comparison.getOperator(), left.column)
                            : new FilterValue(left.column.getName(), right.value, comparison.getOperator(), left.column));
                    return true;
                }
                if (allowFilters && addFilterCondition(comparison.getOperator(), left, right, false, comparison)) {
                    return true;
                }
            }
        }
        // OR, NOT, and any comparison that cannot be resolved or taken become one issue on the
        // whole condition.
        issues.add(new QueryIssue(root, ErrorLocation.Where));
        return false;
    }

    /**
     * Takes a comparison as a filter of the request, under the column's filter name in lower
     * case; a later comparison on the same name replaces the earlier one.
     */
    public boolean addFilterCondition(FilterOperator operator, FilterField left, FilterField right, boolean recursive, FilterCondition condition) throws ActionException {
        // recursive and condition are not used here.
        return addFilter(operator, left, right, false);
    }

    public boolean addFilter(FilterOperator operator, FilterField left, FilterField right, boolean negated) throws ActionException {
        // A list of values, as from IN, stays a list.
        FilterValue value = right.values != null ? new FilterValue(left.text, right.values, operator, left.column) : new FilterValue(left.text, right.value, operator, left.column);
        parameters.put(StringUtils.toLowerCase(left.text), value);
        return true;
    }

    public boolean addPropertyFilter(FilterOperator operator, FilterField lookup, FilterField rookup, boolean allowFilters) throws ActionException {
        return false;
    }

    public boolean tryAddPropertyFilter(FilterOperator operator, FilterField lookup, FilterField rookup, boolean allowFilters, FilterComparison comparison) throws ActionException {
        return addPropertyFilter(operator, lookup, rookup, allowFilters);
    }

    /**
     * Asks for the properties of the select list.
     */
    public void applyProjection(ColumnIterable<ColumnValue> columns) throws ActionException {
        for (ColumnValue column : columns) {
            addProperty(column);
        }
    }

    public boolean addProperty(ColumnValue column) {
        try {
            // A column that fails with an error is simply not asked for.
            return addColumn(column);
        }
        catch (ActionException e) {
            return false;
        }
    }

    public boolean addColumn(ColumnValue column) throws ActionException {
        return false;
    }

    /**
     * The columns of the table.
     */
    public void setColumnMetadata(ColumnList columns) {
        this.columns = columns;
    }

    public boolean setSort(SortItem sort) throws ActionException {
        return false;
    }

    /**
     * Offers a term of ORDER BY; true when the request sorts by it.
     */
    public boolean addSort(SortItem sort) throws ActionException {
        // A term is recorded only when setSort takes it, and the base takes none.
        boolean taken = setSort(sort);
        if (taken) {
            sorts.add(sort);
        }
        return taken;
    }

    public List<SortItem> getSorts() {
        return sorts;
    }

    public List<QueryIssue> getIssues() {
        return issues;
    }

    public void setTable(TableDefinition table) {
        this.table = table;
        // The table's name is used only when no name is set yet. A later setTableName still
        // replaces it.
        if (table != null && tableName == null) {
            tableName = table.getName();
        }
    }

    public void setTableDef(TableDefinition table) {
        setTable(table);
    }

    public void setTableDefinition(TableDefinition table) {
        setTable(table);
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setObjectTable(String tableName) {
        this.tableName = tableName;
    }

    public String getObjectName() {
        return tableName;
    }

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setColumns(ColumnList columns) {
        this.columns = columns;
    }

    public ColumnList getColumns() {
        return columns;
    }

    public void setColumns(ColumnCollection statement) {
        this.statement = statement;
    }

    public void setQueryColumns(ColumnCollection statement) {
        this.statement = statement;
    }

    public void setQuery(ColumnCollection statement) {
        this.statement = statement;
    }

    /**
     * The filters taken, by column name in lower case.
     */
    public Hashtable<String, FilterValue> getFilters() {
        return parameters;
    }

    public Hashtable<String, FilterValue> getFilterMap() {
        return parameters;
    }

    public String getUrl() {
        return requestUrl;
    }

    public String getQueryString() {
        return requestUrl;
    }

    public boolean isParallelPaging() {
        return parallelPaging;
    }

    public void setParallelPaging(boolean parallelPaging) {
        this.parallelPaging = parallelPaging;
    }

    /**
     * Whether the query needs no record ids (a COUNT with no other column).
     */
    public boolean isWithoutIds() {
        return false;
    }

    /**
     * Whether the block groups its rows.
     */
    public boolean isGrouped() {
        return statement != null && statement.getGroupBy() != null && !statement.getGroupBy().isEmpty();
    }

    /**
     * The part of the WHERE left for the engine: null when HubSpot applies all of it.
     */
    public FilterCondition getPostFilter() {
        // Once any issue exists, the whole WHERE is given back, not only the part that raised it.
        return issues.isEmpty() || statement == null ? null : statement.getWhere();
    }

    /**
     * The columns that the left part of the WHERE reads.
     */
    public List<String> getPostFilterColumns() {
        List<String> names = new ArrayList<String>();
        for (QueryIssue issue : issues) {
            if (issue.getItem() instanceof FilterCondition) {
                SelectStatement.collectColumns((FilterCondition) issue.getItem(), names);
            }
        }
        return names;
    }

    public void setPropertyMap(ColumnList propertyMap) {
        this.propertyMap = propertyMap;
        // The property map becomes the column list only when none has been set.
        if (columns == null) {
            columns = propertyMap;
        }
    }

    /**
     * Whether the table's associations are read through the v4 labels.
     */
    public boolean getAssociations() {
        return associations;
    }

    public void setAssociations(boolean associations) {
        this.associations = associations;
    }

    /**
     * ExpandAssociations: the rows of an association table start from the association, which the
     * query reads as fromAssociation.
     */
    public void setExpandAssociations(boolean expandAssociations) {
        setFromAssociation(expandAssociations);
    }

    public void setFromAssociation(boolean fromAssociation) {
    }

    public void setUseDropdownLabels(boolean useDropdownLabels) {
        this.useDropdownLabels = useDropdownLabels;
    }

    public void setContext(TranslationContext context) {
        this.context = context;
    }

    /**
     * The request's URL without its parameters.
     */
    public String getBaseQuery() {
        String url = StringUtils.ifEmpty(requestUrl, "");
        // For example, "/crm/contacts?limit=10" gives "/crm/contacts". A missing URL gives "".
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * Checks that the request can be made by making it from the filters taken and the select
     * list; a builder refuses (with an error) what it cannot send.
     */
    public void validate() throws ActionException {
        if (statement != null) {
            // The projection is applied before the dates are formatted and the URL is built, so
            // buildQuery sees the properties asked for.
            applyProjection(statement.getColumns());
        }
        prepareParameters();
        requestUrl = buildQuery();
    }

    public ColumnCollection getStatement() {
        return statement;
    }

    /**
     * Fills the {name} placeholders of the first template from the filters of those names;
     * values are URL-encoded when asked. A placeholder without a filter is an error when
     * required, and is left out otherwise.
     */
    public static String applyFilterParameters(Hashtable<String, FilterValue> filters, String[] templates, boolean encode, boolean remove, boolean keep, boolean required) throws ActionException {
        // No templates gives "", and a null first template gives null.
        String template = templates == null || templates.length == 0 ? "" : templates[0];
        if (template == null) {
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // Filters are looked up in lower case, so "{ObjectId}" reads the filter "objectid".
            // The error names the placeholder as it is written.
            String name = m.group(1).toLowerCase();
            FilterValue value = filters == null ? null : filters.get(name);
            // An empty value counts as missing.
            if (value == null || StringUtils.isEmpty(value.getValue())) {
                if (required && !keep) {
                    throw ArgumentException.missingFilter(m.group(1));
                }
                // keep leaves the placeholder text in place and suppresses the required error.
                // Otherwise the placeholder is removed, so "/crm/{type}/{id}" with only type set
                // to contacts gives "/crm/contacts/".
                m.appendReplacement(out, keep ? Matcher.quoteReplacement(m.group()) : "");
                continue;
            }
            // quoteReplacement makes "$" and "\" in values appear literally.
            m.appendReplacement(out, Matcher.quoteReplacement(encode ? UrlBuilder.encodeText(value.getValue()) : value.getValue()));
            if (remove) {
                // With remove, each filter used in the text is taken out of the map the caller
                // passed.
                filters.remove(name);
            }
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * As applyFilterParameters with its last argument left out, as applyFilters leaves out the
     * last two: the placeholders are required.
     */
    public static String applyFilterValues(Hashtable<String, FilterValue> filters, String[] templates, boolean encode, boolean remove, boolean keep) throws ActionException {
        return applyFilterParameters(filters, templates, encode, remove, keep, true);
    }

    public static String applyFilters(Hashtable<String, FilterValue> filters, String[] templates, boolean encode, boolean remove) throws ActionException {
        return applyFilterParameters(filters, templates, encode, remove, false, true);
    }

    static Map<String, FilterValue> copy(Hashtable<String, FilterValue> filters) {
        // A new table holding the same FilterValue objects.
        return new Hashtable<String, FilterValue>(filters);
    }

    /**
     * Builds the request for the statement (runQuery), and gives its URL.
     */
    public String build() throws ActionException {
        // Runs the whole analysis again, clearing the filters, issues and sorts taken before.
        runQuery();
        return requestUrl;
    }

    /**
     * The filters taken, by column name in lower case (getFilters).
     */
    public Hashtable<String, FilterValue> getConditions() {
        return parameters;
    }
}
