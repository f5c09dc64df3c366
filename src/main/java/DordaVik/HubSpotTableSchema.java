/*
 * Emits the column schema of one HubSpot table as rows into an ActionRequest. execute reads
 * optional size overrides, emits the table's fixed columns from parallel static arrays, then
 * fetches the table's property metadata; fetchRows calls onRow once per property record, which
 * collects ColumnDefinitions in columns2. Those are sorted and emitted, followed by an
 * ExtraUrlParameters column. columnNameCounts is shared by both passes so property names that
 * clash with earlier names get a numeric suffix, and both collections are cleared at the end of
 * execute.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class HubSpotTableSchema extends HubSpotJsonRequest implements ProcedureHandler, Action {
    /**
     * Each table's arrays are parallel: position i in names, types, paths, filterable flags and
     * operators (plus aggregate flags, alternate paths or aliases where given) describes one
     * column. addStaticColumns loops over columnNames.length, so every array of a table must be at
     * least that long, and index 0 is the key column.
     */
    private static final String[] contactColumnNames = new String[]{"VID", "SearchTerms", "CanonicalVid", "ProfileToken", "ProfileUrl", "IdentityProfilesAggregate", "FormSubmissionsAggregate", "MergeAuditsAggregate", "MergedVidsAggregate"};
    private static final String[] contactColumnTypes = new String[]{"long", "string", "long", "string", "string", "string", "string", "string", "string"};
    private static final boolean[] contactAggregateFlags = new boolean[]{false, false, false, false, false, true, true, true, true};
    private static final String[] contactRelativePaths = new String[]{"/vid", "", "/canonical-vid", "/profile-token", "/profile-url", "/identity-profiles", "/form-submissions", "/merge-audits", "/merged-vids"};
    /**
     * Used only for Contacts, where it is passed as the alternative relative XPath; an empty entry
     * gives an empty alternative path.
     */
    private static final String[] contactAlternativePaths = new String[]{"/vid", "", "", "/publicToken", "/profile-url", "/identities", "/formSubmissions", "/mergeAudit", "/mergedVids"};
    private static final String[] contactFilterable = new String[]{"true", "true", "false", "false", "false", "false", "false", "false", "false"};
    /**
     * Each entry is a comma-separated operator list copied verbatim into other:supportedoperators;
     * an empty entry lists none.
     */
    private static final String[] contactOperators = new String[]{"=,IN,>", "LIKE,=", "", "", "", "", "", "", ""};
    private static final String[] dealColumnNames = new String[]{"DealId", "IsDeleted", "AssociatedCompanyIds", "AssociatedDealIds", "AssociatedVids"};
    private static final String[] dealColumnTypes = new String[]{"long", "boolean", "string", "string", "string"};
    private static final String[] dealRelativePaths = new String[]{"/dealId", "/isDeleted", "/associations/associatedCompanyIds", "/associations/associatedDealIds", "/associations/associatedVids"};
    private static final String[] dealFilterable = new String[]{"true", "false", "false", "false", "false"};
    private static final String[] dealOperators = new String[]{"=", "", "", "", ""};
    private static final String[] companyColumnNames = new String[]{"CompanyId", "IsDeleted"};
    private static final String[] companyColumnTypes = new String[]{"long", "boolean"};
    private static final String[] companyRelativePaths = new String[]{"/companyId", "/isDeleted"};
    private static final String[] companyFilterable = new String[]{"true", "false"};
    private static final String[] companyOperators = new String[]{"=", ""};
    private static final String[] ticketColumnNames = new String[]{"Id", "PortalId", "Version", "IsDeleted"};
    private static final String[] ticketColumnTypes = new String[]{"long", "long", "long", "boolean"};
    private static final String[] ticketRelativePaths = new String[]{"/objectId", "/portalId", "/version", "/isDeleted"};
    private static final String[] ticketFilterable = new String[]{"true", "false", "false", "false"};
    private static final String[] ticketOperators = new String[]{"=,IN", "", "", ""};
    private static final String[] lineItemColumnNames = new String[]{"Id", "Name", "Price", "Quantity", "Description", "ProductId", "Version", "IsDeleted", "IncludeDeleted"};
    private static final String[] lineItemColumnTypes = new String[]{"long", "string", "string", "string", "string", "string", "integer", "boolean", "boolean"};
    private static final String[] lineItemRelativePaths = new String[]{"/objectId", "/properties/name/value", "/properties/price/value", "/properties/quantity/value", "/properties/description/value", "/properties/hs_product_id/value", "/version", "/isDeleted", "IncludeDeleted"};
    private static final String[] lineItemFilterable = new String[]{"true", "false", "false", "false", "false", "false", "false", "false", "true"};
    private static final String[] lineItemOperators = new String[]{"=", "", "", "", "", "", "", "", "="};
    /**
     * Aliases become the select name of each static column, so an empty entry sets an empty select
     * name; IncludeDeleted is selected as includeDeletes.
     */
    private static final String[] lineItemAliases = new String[]{"", "name", "price", "quantity", "description", "hs_product_id", "", "", "includeDeletes"};
    private static final String[] productColumnNames = new String[]{"Id", "Name", "Sku", "Price", "Description", "Version", "IsDeleted", "IncludeDeleted"};
    private static final String[] productColumnTypes = new String[]{"long", "string", "string", "string", "string", "integer", "boolean", "boolean"};
    private static final String[] productRelativePaths = new String[]{"/objectId", "/properties/name/value", "/properties/hs_sku/value", "/properties/price/value", "/properties/description/value", "/version", "/isDeleted", "IncludeDeleted"};
    private static final String[] productFilterable = new String[]{"true", "false", "false", "false", "false", "false", "false", "true"};
    private static final String[] productOperators = new String[]{"=", "", "", "", "", "", "", "="};
    private static final String[] productAliases = new String[]{"", "name", "hs_sku", "price", "description", "", "", "includeDeletes"};
    // Table name followed by the properties that can be filtered on
    private static final String[] filterablePropertyRules = new String[]{"Companies=hs_lastmodifieddate;createdate", "Contacts=hs_lastmodifieddate;email;associatedcompanyid", "Deals=hs_lastmodifieddate;createdate"};
    /**
     * Keyed by lower-case table name and filled in the static block; a column whose select name
     * equals the mapped value is flagged as the time check column.
     */
    private static final HashMap<String, String> timeCheckColumns = new HashMap();
    /**
     * Column-name-to-index map taken from the first property record and reused for every later
     * record, so all records are read with the first record's layout.
     */
    protected HashMap optionCache = null;
    /**
     * Collects property columns built by onRow during one fetchRows call, before they are sorted
     * and emitted.
     */
    private ArrayList<ColumnDefinition> columns2 = new ArrayList<>();
    /**
     * Maps lower-cased column names already used to the last suffix number handed out for that
     * name.
     */
    private Hashtable<String, Integer> columnNameCounts = new Hashtable<>();
    private boolean useDisplayNames = false;
    private boolean useSimpleNames = false;

    @Override
    public void execute(ActionRequest request) throws ActionException {
        // init must run first, because the connection, config and request state read below come
        // from it.
        init(request);
        this.useSimpleNames = connection.getBooleanProperty("UseSimpleNames", false);
        this.useDisplayNames = connection.getBooleanProperty("UseDisplayNames", false);
        Hashtable<String, String> values = new Hashtable();
        // ColumnSizes is a list of name=value entries, e.g. "Deals.Amount=100,Phone=20"; entries
        // that do not split into exactly two parts on '=' are dropped, and keys are normalized
        // before storage.
        if (!StringUtils.isNullOrEmpty(connection.getProperty("ColumnSizes"))) {
            String[] columnSizes = StringUtils.splitList(connection.getProperty("ColumnSizes"), true);
            for (String value : columnSizes) {
                String[] item = StringUtils.split(value, true, "=");
                if (item.length == 2) {
                    values.put(StringUtils.normalize(item[0]), item[1]);
                }
            }
        }
        // The match is case-insensitive, and a table name that matches no branch emits no rows at
        // all.
        tableName = request.getParameter("tablename");
        if (StringUtils.equalsIgnoreCase(tableName, "Contacts")) {
            addStaticColumns(values, request, true, contactColumnNames, contactColumnTypes, contactRelativePaths, contactFilterable, contactOperators, contactAggregateFlags, contactAlternativePaths, null);
            // Only Contacts sets pushsingleattrvalue to false before its properties are fetched.
            config.setProperty("pushsingleattrvalue", "false");
            // The parsed properties-file set limits which property columns are emitted; when it is
            // null every fetched property is emitted.
            addPropertyColumns(request, ObjectBatchWriter.parseSet(connection.getProperty("ContactPropertiesFile")), values, true, HubspotEndpoints.getUrl(HubspotEndpoints.Operation.SELECT_ALL_CONTACT_PROPERTIES), HubspotEndpoints.getResponseRoot(HubspotEndpoints.Operation.SELECT_ALL_CONTACT_PROPERTIES));
        } else if (StringUtils.equalsIgnoreCase(tableName, "Companies")) {
            addStaticColumns(values, request, false, companyColumnNames, companyColumnTypes, companyRelativePaths, companyFilterable, companyOperators, null, null, null);
            addPropertyColumns(request, ObjectBatchWriter.parseSet(connection.getProperty("CompanyPropertiesFile")), values, false, HubspotEndpoints.getUrl(HubspotEndpoints.Operation.SELECT_ALL_COMPANY_PROPERTIES), HubspotEndpoints.getResponseRoot(HubspotEndpoints.Operation.SELECT_ALL_COMPANY_PROPERTIES));
        } else if (StringUtils.equalsIgnoreCase(tableName, "Tickets")) {
            addStaticColumns(values, request, false, ticketColumnNames, ticketColumnTypes, ticketRelativePaths, ticketFilterable, ticketOperators, null, null, null);
            addPropertyColumns(request, ObjectBatchWriter.parseSet(connection.getProperty("TicketPropertiesFile")), values, false, HubspotEndpoints.getUrl(HubspotEndpoints.Operation.SELECT_ALL_TICKET_PROPERTIES), HubspotEndpoints.getResponseRoot(HubspotEndpoints.Operation.SELECT_ALL_TICKET_PROPERTIES));
        } else if (StringUtils.equalsIgnoreCase(tableName, "Deals")) {
            addStaticColumns(values, request, false, dealColumnNames, dealColumnTypes, dealRelativePaths, dealFilterable, dealOperators, null, null, null);
            addPropertyColumns(request, ObjectBatchWriter.parseSet(connection.getProperty("DealPropertiesFile")), values, false, HubspotEndpoints.getUrl(HubspotEndpoints.Operation.SELECT_ALL_DEAL_PROPERTIES), HubspotEndpoints.getResponseRoot(HubspotEndpoints.Operation.SELECT_ALL_DEAL_PROPERTIES));
        } else if (StringUtils.equalsIgnoreCase(tableName, "LineItems")) {
            addStaticColumns(values, request, false, lineItemColumnNames, lineItemColumnTypes, lineItemRelativePaths, lineItemFilterable, lineItemOperators, null, null, lineItemAliases);
            addPropertyColumns(request, ObjectBatchWriter.parseSet(connection.getProperty("LineItemPropertiesFile")), values, false, HubspotEndpoints.getUrl(HubspotEndpoints.Operation.SELECT_ALL_LINE_ITEM_PROPERTIES), HubspotEndpoints.getResponseRoot(HubspotEndpoints.Operation.SELECT_ALL_LINE_ITEM_PROPERTIES));
        } else if (StringUtils.equalsIgnoreCase(tableName, "Products")) {
            addStaticColumns(values, request, false, productColumnNames, productColumnTypes, productRelativePaths, productFilterable, productOperators, null, null, productAliases);
            addPropertyColumns(request, ObjectBatchWriter.parseSet(connection.getProperty("ProductPropertiesFile")), values, false, HubspotEndpoints.getUrl(HubspotEndpoints.Operation.SELECT_ALL_PRODUCT_PROPERTIES), HubspotEndpoints.getResponseRoot(HubspotEndpoints.Operation.SELECT_ALL_PRODUCT_PROPERTIES));
        }
        // Clearing after output lets the next execute call start with no used names and no
        // collected columns.
        this.columnNameCounts.clear();
        this.columns2.clear();
    }

    private void addExtraUrlParametersColumn(ActionRequest request) throws ActionException {
        ColumnDefinition column = new ColumnDefinition("ExtraUrlParameters", "string");
        column.description = "An input only property for specifying additional parameters when selecting data from HubSpot. Specify the parameters as name=value pairs in a comma separated list. For instance, 'param1=value1,param2=value2,param3=value3'.";
        column.standard = true;
        // Passes an empty size table, so no ColumnSizes override can apply to this column, and
        // null option values, so no option list is written.
        addColumn(request, column, true, false, false, new Hashtable());
    }

    private void addColumn(ActionRequest request, ColumnDefinition column, boolean isReadonly, boolean isKey, boolean isAggregate, Hashtable<String, String> values) throws ActionException {
        addColumn(request, column, isReadonly, isKey, isAggregate, values, "", null);
    }

    private void addColumn(ActionRequest request, ColumnDefinition column, boolean isReadonly, boolean isKey, boolean isAggregate, Hashtable<String, String> values, String alternateXPath, Hashtable<String, String> optionValues) throws ActionException {
        addColumn(request, column, isReadonly, isKey, false, isAggregate, values, alternateXPath, optionValues);
    }

    private void addColumn(ActionRequest request, ColumnDefinition column, boolean isReadonly, boolean isKey, boolean mirror, boolean isAggregate, Hashtable<String, String> values, String alternateXPath, Hashtable<String, String> optionValues) throws ActionException {
        // Only the reported ColumnName has '*' replaced by '_'; the size lookup and other fields
        // still use the raw name.
        request.putField("ColumnName", StringUtils.replace(column.name, "*", "_"));
        request.putField("BaseSchemaName", connection.getSchemaName());
        request.putField("BaseCatalogName", connection.getCatalogName());
        request.putField("DataTypeName", column.dataType);
        request.putField("IsReadOnly", StringUtils.boolToString(isReadonly));
        request.putField("IsKey", StringUtils.boolToString(isKey));
        request.putField("IsStandardColumn", StringUtils.boolToString(column.standard));
        // The mirror field is written only when true and is otherwise absent from the row.
        if (mirror) {
            request.putField("other:mirror", "true");
        }
        applyColumnSize(request, column.name, column.dataType, values);
        request.putField("other:selectname", column.selectName);
        request.putField("other:isaggregate", StringUtils.boolToString(isAggregate));
        request.putField("other:relativexpath", column.relativeXPath);
        request.putField("other:alternativerelativexpath", alternateXPath);
        request.putField("other:supportedoperators", column.supportedOperators);
        request.putField("other:filterable", StringUtils.toBooleanString(column.filterable));
        request.putField("Description", column.description);
        // Key columns and calculated properties are both reported as database-generated.
        request.putField("IsDBGenerated", StringUtils.boolToString(isKey || column.calculated));
        request.putField("other:hasUniqueValue", StringUtils.boolToString(column.hasUniqueValue));
        // E.g. for Deals, the column whose select name is hs_lastmodifieddate gets
        // IsTimeCheckColumn true and CanOrderTimeCheckColumn false.
        if (timeCheckColumns.containsKey(tableName.toLowerCase()) && StringUtils.equalsIgnoreCase(column.selectName, timeCheckColumns.get(tableName.toLowerCase()))) {
            request.putField("other:IsTimeCheckColumn", "true");
            request.putField("other:CanOrderTimeCheckColumn", "false");
        }
        // Writes label:value pairs joined by commas, skipping pairs whose label equals the value;
        // e.g. {Yes→true, No→No} gives "Yes:true". An empty table writes an empty string, while
        // null writes no field.
        if (optionValues != null) {
            StringBuilder builder = new StringBuilder();
            Enumeration keys = HashtableUtils.keys(optionValues);
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = optionValues.get(key);
                if (!key.equals(value)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(key + ":" + value);
                }
            }
            request.putField("other:optionvalues", builder.toString());
        }
        // Each addColumn call produces exactly one schema row; nextRow closes it, so all fields
        // must be put before this call.
        request.nextRow();
    }

    private void applyColumnSize(ActionRequest request, String columnName, String typeName, Hashtable<String, String> values) throws ActionException {
        // A table-qualified entry wins over a bare column-name entry; a column matching neither
        // keeps no size field.
        String checkColumn = StringUtils.normalize(this.tableName + "." + columnName);
        if (values.containsKey(checkColumn)) {
            setColumnSize(request, checkColumn, typeName, values);
        } else if (values.containsKey(columnName.toLowerCase())) {
            setColumnSize(request, columnName, typeName, values);
        }
    }

    private void setColumnSize(ActionRequest request, String columnName, String typeName, Hashtable<String, String> values) throws ActionException {
        // Numeric types receive the override as NumericPrecision, all others as ColumnSize, and
        // the value string is passed through unparsed.
        if (isNumericType(typeName)) {
            request.putField("NumericPrecision", values.get(columnName.toLowerCase()));
        } else {
            request.putField("ColumnSize", values.get(columnName.toLowerCase()));
        }
    }

    /**
     * Filling columns2 depends on onRow being called back for each property record during
     * fetchRows.
     */
    private void addPropertyColumns(ActionRequest request, HashSet<String> standardColumnCollection, Hashtable<String, String> size, boolean forceReadonly, String propertyUrl, String propertyResponseRoot) throws ActionException {
        // These settings are overwritten for each table, and fetchRows reads them while calling
        // back onRow for every record under the response root.
        config.setProperty("url", propertyUrl);
        config.setProperty("repeatelement", propertyResponseRoot);
        request.fetchRows(new ConnectorRequest(), this.config, this);
        // Property columns are emitted in ColumnComparator order, not fetch order, and always
        // after the static columns.
        StringUtils.sort(this.columns2, new ColumnComparator());
        for (int i = 0; i < this.columns2.size(); i++) {
            ColumnDefinition column = this.columns2.get(i);
            boolean isReadonly = forceReadonly && !StringUtils.equalsIgnoreCase(tableName, "Contacts");
            // E-mail is marked unique only on Contacts; the same property name on other tables
            // keeps the value from its record.
            if (StringUtils.equalsIgnoreCase(column.name, "Email") && StringUtils.equalsIgnoreCase(tableName, "Contacts")) {
                column.hasUniqueValue = true;
                // HubSpot looks contacts up by their e-mail addresses; other comparisons are the
                // engine's.
                column.supportedOperators = "=,IN";
            }
            // The filter compares select names, which are the internal property names even when
            // display names are used for the column name.
            if (standardColumnCollection == null || standardColumnCollection.contains(column.selectName)) {
                addColumn(request, column, isReadonly, false, false, size, "", column.optionValues);
            }
        }
        // Added once per table, after the property columns, so it is the last schema row.
        addExtraUrlParametersColumn(request);
    }

    private void addStaticColumns(Hashtable<String, String> values, ActionRequest request, boolean isContact, String[] columnNames, String[] columnTypes, String[] relativePaths, String[] filterable, String[] operators, boolean[] aggregateFlags, String[] alternateXPaths, String[] aliases) throws ActionException {
        for (int i = 0; i < columnNames.length; i++) {
            boolean isKey = i == 0;
            // All Contacts and Companies static columns are read-only, as is the key column of
            // every table.
            boolean isReadonly = isContact || StringUtils.equalsIgnoreCase(tableName, "Companies") || isKey;
            boolean mirror = false;
            String columnName = columnNames[i];
            // Alternate paths and aggregate flags are read only for Contacts, so other tables can
            // pass null for them.
            String alternateXPath = isContact ? alternateXPaths[i] : "";
            boolean isAggregate = false;
            if (isContact) {
                isAggregate = aggregateFlags[i];
                if (columnName.equals("VID")) {
                    isKey = true;
                } else if (StringUtils.equalsIgnoreCase(tableName, "Contacts") && StringUtils.matches(columnName, "SearchTerms")) {
                    mirror = true;
                }
            }
            if (StringUtils.equalsIgnoreCase(columnName, "IncludeDeleted")) {
                mirror = true;
            }
            // Registering static names makes a clashing property get a suffix, e.g. a Products
            // property named version becomes version2 because "version" is already taken.
            this.columnNameCounts.put(columnName.toLowerCase(), 1);
            ColumnDefinition column = new ColumnDefinition(columnName, columnTypes[i]);
            if (aliases != null) {
                column.selectName = aliases[i];
            }
            column.relativeXPath = relativePaths[i];
            column.filterable = filterable[i];
            column.supportedOperators = operators[i];
            // The key column is the only static column reported as having unique values.
            column.hasUniqueValue = isKey;
            column.standard = true;
            addColumn(request, column, isReadonly, isKey, mirror, isAggregate, values, alternateXPath, null);
        }
    }

    /**
     * Case-insensitive; property types mapped to double in onRow count as numeric, so their size
     * overrides go to NumericPrecision.
     */
    private boolean isNumericType(String typename) {
        return StringUtils.equalsIgnoreCase(typename, "int") || StringUtils.equalsIgnoreCase(typename, "integer") || StringUtils.equalsIgnoreCase(typename, "double") || StringUtils.equalsIgnoreCase(typename, "decimal") || StringUtils.equalsIgnoreCase(typename, "long");
    }

    @Override
    public String getName() {
        return "";
    }

    // Appends a running number to names that are already in use
    private String getUniqueName(String propertyName, Hashtable<String, Integer> propertyNames) {
        String propertyKey = propertyName.toLowerCase();
        if (!propertyNames.containsKey(propertyKey)) {
            return propertyName;
        }
        // The stored count is raised and the suffix is appended to the unchanged name: the second
        // "name" becomes "name2", and the third "name3".
        int count = propertyNames.get(propertyKey).intValue() + 1;
        propertyNames.remove(propertyKey);
        propertyNames.put(propertyKey, count);
        return propertyName + count;
    }

    @Override
    public void onRow(ConnectorConfig cc) throws ActionException {
        String propertyType = "";
        String propertyName = cc.getValue("name");
        String columnName;
        // With display names, the label is camel-cased, and an empty label falls back to the
        // internal name; simple-name conversion then applies on top of either.
        if (!this.useDisplayNames) {
            columnName = propertyName;
        } else {
            String propertyLabel = cc.getValue("label");
            if (StringUtils.isNullOrEmpty(propertyLabel)) {
                propertyLabel = propertyName;
            }
            columnName = toCamelCase(propertyLabel);
        }
        if (this.useSimpleNames) {
            columnName = StringUtils.toSimpleName(columnName);
        }
        String uniqueName = getUniqueName(columnName, this.columnNameCounts);
        ColumnDefinition column = new ColumnDefinition();
        column.name = uniqueName;
        propertyType = cc.getValue("type");
        // Stored as the string "true" or "false", depending on whether the internal name is in
        // this table's filterable list.
        column.filterable = StringUtils.contains(getFilterableProperties(this.tableName), propertyName, true) + "";
        // number becomes double, bool becomes boolean, string, datetime and date are kept, and any
        // other type, e.g. enumeration, becomes string.
        if (propertyType.equalsIgnoreCase("number")) {
            propertyType = "double";
        } else if (propertyType.equalsIgnoreCase("bool")) {
            propertyType = "boolean";
        } else if (!(propertyType.equalsIgnoreCase("string") || propertyType.equalsIgnoreCase("datetime") || propertyType.equalsIgnoreCase("date"))) {
            propertyType = "string";
        }
        column.dataType = propertyType;
        column.selectName = propertyName;
        // The path always uses the internal name, e.g. "/properties/email/value", even when the
        // column is renamed.
        column.relativeXPath = "/properties/" + propertyName + "/value";
        column.description = cc.getValue("description");
        column.hasUniqueValue = StringUtils.parseBoolean(cc.getValue("hasUniqueValue"), false);
        Hashtable<String, String> optionValues = new Hashtable();
        if (this.optionCache == null) {
            this.optionCache = cc.getColumnIndexes();
        }
        // Options are read only when the value at the options_value index is a Vector; labels and
        // values are paired by position, e.g. labels [Open, Closed] with values [1, 2] give Open→1
        // and Closed→2, and a repeated label keeps its last value.
        if (this.optionCache.containsKey("options_value")) {
            Vector options = cc.getValues();
            int valueIndex = (Integer) this.optionCache.get("options_value");
            int labelIndex = (Integer) this.optionCache.get("options_label");
            // Only the value index is bounds-checked; the label index is assumed to lie within the
            // same record.
            if (options.size() > valueIndex) {
                Object possibleValue = options.get(valueIndex);
                Object possibleLabels = options.get(labelIndex);
                if (possibleValue instanceof Vector) {
                    Vector possibleValues = (Vector) possibleValue;
                    Vector possibleLabelsList = (Vector) possibleLabels;
                    for (int x = 0; x < possibleLabelsList.size(); x++) {
                        optionValues.put((String) possibleLabelsList.get(x), (String) possibleValues.get(x));
                    }
                }
            }
        }
        column.optionValues = optionValues;
        // Recording the final name makes a later property with the same lower-cased name receive a
        // suffix.
        this.columnNameCounts.put(uniqueName.toLowerCase(), 1);
        column.calculated = StringUtils.parseBoolean(cc.getValue("calculated"), false);
        // A property counts as standard when its record's hubspotDefined value is true, defaulting
        // to false.
        column.standard = StringUtils.toBoolean(cc.getValue("hubspotDefined"), false);
        this.columns2.add(column);
    }

    private String[] getFilterableProperties(String tableName) {
        String[] rules = filterablePropertyRules;
        int length = rules.length;
        int i = 0;
        while (i < length) {
            String str = rules[i];
            // Prefix matching ignores case, so "deals" matches the Deals rule; the returned tokens
            // follow the '='. A table with no rule gets an empty array.
            if (StringUtils.startsWith(str, tableName, true)) {
                return StringUtils.tokenize(str.substring(str.indexOf("=") + 1), ";");
            }
            i++;
        }
        return new String[0];
    }

    static {
        // Contacts checks lastmodifieddate, while the other three tables use hs_lastmodifieddate.
        timeCheckColumns.put("companies", "hs_lastmodifieddate");
        timeCheckColumns.put("contacts", "lastmodifieddate");
        timeCheckColumns.put("deals", "hs_lastmodifieddate");
        timeCheckColumns.put("tickets", "hs_lastmodifieddate");
    }
}
