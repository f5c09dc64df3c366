/*
 * Reads rows of a remote JSON API table page by page. configure inspects the selected columns and
 * the table properties. prepareRequest sets the mode flags, probes the search query and sizes the
 * page. prepareFetch chooses GET, filtered GET or a POST body and registers the result paths, and
 * handlePage picks the next cursor. handleRow drops, cleans and relabels each record before the
 * base class stores it. Fields such as postRequest, listsSearch, minMaxQuery and pageSize carry
 * the decisions of the prepare steps into paging and row handling, so configure and prepareRequest
 * must run before the fetch.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class HubspotPagedFetch extends AbstractFetch {

    // Property-level configuration
    private final Hashtable<String, String> propertyNameMap = new Hashtable<String, String>();
    /**
     * Set by handleColumn when a mapping changes; processRecords then renames the map keys once,
     * when the header map is built.
     */
    private boolean propertyNamesRenamed = false;
    private boolean customTable;

    // Access-rate throttling
    protected long lastRequestMillis = 0L;

    // Query execution strategy
    protected boolean postRequest;
    protected boolean propertiesHistory;
    protected boolean propertiesTable;
    protected boolean associationsSelect;
    /** The lists search: a POST whose body carries count, offset and the filters, paged as v4 is. */
    protected boolean listsSearch;

    // Row-level enrichment
    private boolean hasItemUrlColumn;
    /**
     * Slot of the ItemURL value in each row, appended after all other mapped columns.
     */
    private int itemUrlIndex;

    /**
     * True for aggregate queries; prepareFetch then sends one aggregate request, and the page size
     * becomes 1.
     */
    boolean minMaxQuery;
    private ColumnValue minMaxColumn;

    private boolean isCmsTable = false;
    /**
     * Names of the columns with data type 93. The list is built only for CMS tables and stays null
     * otherwise.
     */
    private List<String> dateFields = null;
    private boolean useDropdownLabels = false;
    /**
     * Columns whose other:optionvalues property is non-empty; processRecords relabels their values
     * when UseDropdownLabels is on.
     */
    private ArrayList<ColumnDescriptor2> optionProperties = null;

    public HubspotPagedFetch() {
        propertyNameMap.put("id", "Id");
        propertyNameMap.put("archived", "Archived");
        propertyNameMap.put("createdat", "CreatedAt");
        propertyNameMap.put("updatedat", "UpdatedAt");
    }

    @Override
    public void configure(ActionRequest actionRequest) throws ActionException {
        super.configure(actionRequest);
        // ItemURL is offered only for these four tables, and it is set only when the query selects
        // a column named ItemURL (any case).
        if (StringUtils.containsIgnoreCase(new String[] { HubSpotEndpoints.CONTACTS_TABLE, "Companies", "Deals", "Tickets" }, tableName, true)) {
            ColumnIterable cv = queryInfo.getColumns().getList();
            boolean columnFound = false;
            for (int i = 0; i < cv.size(); ++i) {
                ColumnValue col = (ColumnValue) cv.get(i);
                if (StringUtils.equalsIgnoreCase("ItemURL", col.getName())) {
                    columnFound = true;
                    break;
                }
            }
            hasItemUrlColumn = columnFound;
        } else {
            hasItemUrlColumn = false;
        }
        String hstType = this.tableDef.getProperty("other:hubspottabletype");
        // Custom tables let handleColumn remap the seeded property names.
        this.customTable = StringUtils.containsIgnoreCase(new String[] { "static", "custom" }, hstType, true);
        isCmsTable = StringUtils.containsIgnoreCase(new String[] { "Blogs", "BlogAuthors", "BlogTags", "BlogPosts", "Domains", "LandingPages", "SitePages",
                "URLRedirects" }, tableName, true);
        if (isCmsTable) {
            dateFields = new ArrayList<String>();
            for (ColumnDescriptor2 column : columns.getDescriptors()) {
                if (column.getDataType() == 93) {
                    dateFields.add(column.getName());
                }
            }
        }
        // Rebuilt on every configure, so option columns from an earlier table never leak into this
        // one.
        optionProperties = new ArrayList<ColumnDescriptor2>();
        for (ColumnDescriptor2 column : columns.getDescriptors()) {
            if (!StringUtils.isEmpty(column.getProperty("other:optionvalues"))) {
                optionProperties.add(column);
            }
        }
    }

    @Override
    protected void prepareRequest() throws ActionException {
        associationsTable = AssociationsTable.isAssociationsTable(this.tableDef);
        propertiesTable = StringUtils.equalsIgnoreCase(tableDef.getProperty("other:hubspottabletype"), "properties");
        propertiesHistory = StringUtils.equalsIgnoreCase(tableDef.getProperty("other:hubspottabletype"), "properties_history");
        listsSearch = StringUtils.equalsIgnoreCase(tableName, "Lists");
        minMaxQuery = this.isMinMaxQuery(queryInfo);
        boolean expandAssociations = settings.getBoolean("ExpandAssociations", false);
        useDropdownLabels = settings.getBoolean("UseDropdownLabels", true);
        // Without a search query no probe runs and no offset is taken; only the page size and the
        // base preparation follow.
        if (searchQuery != null) {
            int queryOffsetValue = queryInfo.getRowLimit().getValue();
            if (queryOffsetValue > 0) {
                // getRowLimit gives the OFFSET the fetch pushes; a positive one becomes the
                // starting offset as text, for example 200 becomes "200".
                nextOffset = StringUtils.toString(queryOffsetValue);
            }
            HubspotSearchQuery hsQuery = (HubspotSearchQuery)searchQuery;
            // A filter on the Archived column wins over the Archived setting, and the result holds
            // only for writable objects.
            boolean archived = StringUtils.toBoolean(ColumnLookup.findValue(queryInfo.getColumns().getRootFilter(), "Archived"), settings.getBoolean("Archived", false)) && ObjectBatchWriter.isWritableObject(tableDef);
            // Non-v4 aggregate queries also use sort paging, whatever the parallel paging check
            // decides.
            boolean useSortPaging = HubspotParallelPagingFilter.shouldUseParallelPaging(StringUtils.toBoolean(tableDef.getProperty("other:isObjectsApiTable"), false), archived, queryInfo, hsQuery) || this.minMaxQuery && !this.isV4;
            this.applyOptions(hsQuery, archived, useSortPaging, expandAssociations);
            // The shared query gets the options first; configureRequest then probes a separate
            // builder with the same options.
            this.configureRequest(archived, useSortPaging, expandAssociations);
        }
        if (hasItemUrlColumn) {
            PortalInfo pi = settings.getPortal();
            // Portal fields that buildRecordUrl can read when it fills the ItemURL column.
            params.put("uiDomain", (String)ColumnLookup.getPortalField(pi, "uiDomain"));
            params.put("portalId", (String)ColumnLookup.getPortalField(pi, "portalId"));
        }
        // Must follow the flag setup above, because the page size depends on minMaxQuery and
        // propertiesHistory.
        this.computePageSize();
        super.prepareRequest();
    }

    private void applyOptions(HubspotSearchQuery hsQuery, boolean archived, boolean useSortPaging, boolean expandAssociations) {
        hsQuery.setIgnoreUnfilterable(archived);
        hsQuery.setSortable(useSortPaging);
        hsQuery.setAssociationMode(associationsTable);
        hsQuery.setFromAssociation(expandAssociations);
    }

    /**
     * Runs a one-row probe from offset "0" on a fresh builder, then reads the builder's final
     * sortable and limit-reached states into postRequest and associationsSelect.
     */
    private void configureRequest(boolean archived, boolean useSortPaging, boolean expandAssociations) throws ActionException {
        HubspotSearchQuery hsQuery = (HubspotSearchQuery)this.newRequestBuilder();
        this.applyOptions(hsQuery, archived, useSortPaging, expandAssociations);
        hsQuery.setOperation(OperationType.SELECT);
        hsQuery.setQueryColumns(queryInfo.getColumns());
        hsQuery.setTableName(tableName);
        hsQuery.setTableDef(tableDef);
        hsQuery.setColumns(columns);
        hsQuery.setLimit(1);
        hsQuery.setOffset("0");
        hsQuery.runQuery();
        postRequest = hsQuery.isSortable();
        associationsSelect = hsQuery.isLimitReached();
    }

    protected AbstractQueryBuilder newRequestBuilder() {
        HubspotSearchQuery query = new HubspotSearchQuery();
        // The search query's v4 flag is named includeArchived; with it the URLs read /crm/v4.
        query.setIncludeArchived(this.isV4);
        return query;
    }

    @Override
    public void prepareFetch() throws ActionException {
        HubspotSearchQuery hsQuery = (HubspotSearchQuery)searchQuery;
        requestUrl = this.buildQueryString();
        pendingBody = null;
        // Aggregate queries return here, before any path setup or throttling.
        if (minMaxQuery) {
            this.runMinMaxQuery();
            return;
        }
        if (propertiesTable) {
            pathConfig.addNamedPath("options", tableDef.getProperty("other:selectXPaths") + "/options");
        } else if (propertiesHistory) {
            // Each entry under propertiesWithHistory is named by its PropertyName, so one response
            // expands into rows per property.
            Hashtable<String, String> repeatNameElementMap = new Hashtable<String, String>();
            repeatNameElementMap.put("/json/results/propertiesWithHistory/*/", "PropertyName");
            resultConfig.put("repeatNameElementMap", repeatNameElementMap);
            pathConfig.addPath("/json/results/");
            pathConfig.addPath("/json/results/propertiesWithHistory/*/");
        }
        this.addResultPaths(hsQuery);
        // v4 tables and the lists search always POST the built body; others POST only when sort
        // paging was chosen.
        if (postRequest || this.isV4 || listsSearch) {
            httpMethod = "post";
            String json = hsQuery.buildBody(this.queryInfo, AggregateType.NONE);
            pathConfig.setBody(json);
        } else if (StringUtils.toBoolean(tableDef.getProperty("other:supportsUrlParameters"), false)) {
            this.addFilterParams();
        } else {
            httpMethod = "get";
        }
        this.addPagingPaths();
        // The wait happens before the stamp, so the stamp records the actual send time.
        this.waitIfRecentRequest();
        lastRequestMillis = System.currentTimeMillis();
    }

    protected String buildQueryString() {
        return searchQuery.getQueryString();
    }

    /**
     * v4 and the lists search page by a numeric offset plus a hasMore flag; other tables follow
     * the paging.next.after cursor.
     */
    protected void addPagingPaths() {
        if (this.isV4 || listsSearch) {
            pathConfig.setPath("NextOffset", "/json/offset");
            pathConfig.setPath("HasMore", "/json/hasMore");
        } else {
            pathConfig.setPath("NextOffset", "/json/paging/next/after");
        }
    }

    /**
     * The first selected column picks the aggregate, case-insensitively: "count" gives COUNT,
     * "max" gives MAX and any other name gives MIN. The value is stored under the column's alias,
     * or under its name when the alias is empty.
     */
    private void runMinMaxQuery() throws ActionException {
        AggregateType mode;
        if (StringUtils.equalsIgnoreCase(queryInfo.getColumns().getList().get(0).getName(), "count")) {
            mode = AggregateType.COUNT;
        } else {
            mode = StringUtils.equalsIgnoreCase(queryInfo.getColumns().getList().get(0).getName(), "max") ? AggregateType.MAX : AggregateType.MIN;
        }
        String body = ((HubspotSearchQuery)searchQuery).buildBody(queryInfo, mode);
        ObjectTypeQuery ot = new ObjectTypeQuery((HubspotSearchQuery)searchQuery, mode, requestUrl, body);
        ot.execute(request);
        String minMaxField = StringUtils.isEmpty(minMaxColumn.getAlias()) ? minMaxColumn.getName() : minMaxColumn.getAlias();
        resultConfig.setValue(minMaxField, StringUtils.toText(ot.resolveAtomicMode()));
        resultConfig.flush();
        // Left false so the fetch ends with this single synthetic row and reads no page.
        finished = false;
    }

    /**
     * Also remembers the first selected column as minMaxColumn, which runMinMaxQuery later needs.
     */
    private boolean isMinMaxQuery(QueryInfo queryInfo) {
        boolean aggregateQuery = HubSpotEndpoints.isAggregateQuery(queryInfo);
        if (aggregateQuery) {
            minMaxColumn = queryInfo.getColumns().getList().get(0);
        }
        return aggregateQuery;
    }

    protected void addResultPaths(HubspotSearchQuery hsQuery) throws ActionException {
        // For a specific association select the ID and type go into params. For example,
        // other:associatedTable "Contacts|Companies" gives type "Companies"; any other part count
        // falls back to the query's path suffix.
        if (hsQuery.isLimitReached()) {
            params.put("specificAssociationsSelect", "true");
            params.put("specificAssociationsSelectID", hsQuery.getPathBase());
            String[] split = StringUtils.split(tableDef.getProperty("other:associatedTable"), "|");
            params.put("specificAssociationsSelectType", (split.length == 2) ? split[1] : hsQuery.getPathSuffix());
            pathConfig.addPath("/json/results");
        } else {
            String[] selectPaths = hsQuery.getSelectPaths();
            if (selectPaths != null) {
                for (String path : selectPaths) {
                    pathConfig.addPath(path);
                }
            }
            // A lookup by a single id returns one object, so its root and properties are read
            // directly.
            if (hsQuery.hasSingleIdMatch()) {
                pathConfig.addPath("/json");
                pathConfig.addPath("/json/properties");
            }
        }
    }

    /**
     * Filters become URL parameters; each name and value is encoded here, so the builder's own
     * encoding is turned off. Hashtable enumeration order is unspecified, so parameter order is
     * not fixed.
     */
    protected void addFilterParams() throws ActionException {
        Hashtable<String, FilterValue> filterMap = searchQuery.getFilterMap();
        UrlBuilder ub = new UrlBuilder(requestUrl);
        ub.setEncode(false);
        ub.setAppend(false);
        Enumeration<String> keys = filterMap.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            FilterValue filterValue = filterMap.get(key);
            ColumnDescriptor2 column = filterValue.getColumn();
            String internalName = column.getProperty("other:internalname");
            String resolvedName = resolveFilterName(column, filterValue);
            String filterName = StringUtils.orDefault(resolvedName, internalName);
            String filterValueStr = filterValue.getValue();
            List formValuesList = filterValue.getList();
            if (StringUtils.equalsIgnoreCase(internalName, "ObjectProperty")) {
                // Example: "color=red" adds ObjectProperty.color=red; any value that does not
                // split into exactly two parts throws.
                String[] valSplit = StringUtils.split(filterValueStr, "=");
                if (valSplit.length != 2) {
                    throw ArgumentException.create("Please specify the value of ObjectProperty column in the correct format : 'propertyName=propertyValue'");
                }
                ub.add(StringUtils.encode(internalName + "." + valSplit[0]), StringUtils.encode(valSplit[1]));
            } else if (filterValue.getOperator() == FilterOperator.IN && StringUtils.isEmpty(filterValueStr) && (formValuesList != null && formValuesList.size() != 0)) {
                int formCount = 0;
                String fieldValue = column.getProperty("info:value");
                if (!StringUtils.isEmpty(fieldValue)) {
                    String[] pairs = StringUtils.split(fieldValue, ",");
                    formCount = pairs.length;
                }
                this.addFormValues(ub, (ArrayList) formValuesList, filterName, formCount);
            } else {
                ub.add(StringUtils.encode(filterName), StringUtils.encode(filterValueStr));
            }
        }
        requestUrl = ub.toString();
    }

    /**
     * other:filtername has the form "nameA:op1,op2;nameB:op3". The name is returned whose operator
     * list parses to the filter's operator, e.g. nameB for op3. With no match the whole property
     * string is returned.
     */
    private static String resolveFilterName(ColumnDescriptor2 column, FilterValue filterValue) {
        String filterNameEntries = column.getProperty("other:filtername");
        String[] completePairs = StringUtils.splitTrimmed(filterNameEntries, true, ";", true);
        if (completePairs != null) {
            for (String pair : completePairs) {
                String[] singlePair = StringUtils.splitTrimmed(pair, true, ":", true);
                if (singlePair.length == 2) {
                    String[] trimmedParts = StringUtils.splitTrimmed(singlePair[1], true, ",", true);
                    for (String key : trimmedParts) {
                        FilterOperator parsedOperator = ColumnLookup.parseOperator(key);
                        if (parsedOperator == filterValue.getOperator()) {
                            return singlePair[0];
                        }
                    }
                }
            }
        }
        return filterNameEntries;
    }

    private void addFormValues(UrlBuilder ub, ArrayList<String> formValuesList, String filterName, int formCount) {
        ArrayList<String> copyList = ListUtils.copy(formValuesList);
        // Choosing every form type collapses to formTypes=all, e.g. 3 of 3 values; otherwise one
        // parameter is added per value.
        if (StringUtils.equalsIgnoreCase(filterName, "formTypes") && copyList.size() == formCount) {
            ub.add(StringUtils.encode(filterName), StringUtils.encode("all"));
        } else {
            for (String value : copyList) {
                ub.add(StringUtils.encode(filterName), StringUtils.encode(value));
            }
        }
    }

    @Override
    public void handlePage(ConnectorConfig config) throws ActionException {
        // A full page means more rows may follow, e.g. currentRow 100 with pageSize 100;
        // associations tables never page.
        boolean hasNextPage = currentRow >= pageSize && !this.associationsTable;
        // Cursor paging uses the NextOffset read from the response; v4 and the lists search also
        // need HasMore true, or paging stops.
        if (propertiesHistory || hasNextPage && !postRequest) {
            nextOffset = config.getValue("NextOffset");
            if (this.isV4 || listsSearch) {
                if (StringUtils.parseBooleanOr(config.getValue("HasMore"), false)) {
                    pager.setNext(nextOffset);
                }
            } else {
                pager.setNext(nextOffset);
            }
        } else if (hasNextPage) {
            this.waitForRateLimit();
            pager.setNext("nextPage");
        }
    }

    // Keeps at least a second between this page request and the previous one.
    private void waitForRateLimit() {
        long elapsed = System.currentTimeMillis() - lastRequestMillis;
        if (elapsed <= 1000L) {
            try {
                Thread.sleep((int)(1000L - elapsed + 50L));
            } catch (Exception e) {
                InterruptScope.markInterrupt(e);
            }
        }
    }

    /**
     * The stamp comes from the _timeSentLastRequest setting, and an empty one means no wait. An
     * unparsable stamp counts as now - 1000, which gives elapsed 1000 and a 50 ms sleep.
     */
    protected void waitIfRecentRequest() throws ActionException {
        String lastRequestLong = settings.getString("_timeSentLastRequest");
        if (!StringUtils.isEmpty(lastRequestLong)) {
            long now = System.currentTimeMillis();
            long lastRequestTime = StringUtils.parseLongOr(lastRequestLong, now - 1000L);
            long elapsed = now - lastRequestTime;
            if (elapsed <= 1000L) {
                try {
                    Thread.sleep((int)(1000L - elapsed + 50L));
                } catch (Exception e) {
                    InterruptScope.markInterrupt(e);
                }
            }
        }
    }

    @Override
    public void handleColumn(ColumnDescriptor2 column) {
        String key = column.getName();
        String path = column.getProperty("other:internalname");
        String delimitedXPath = column.getProperty("other:delimitedxpath");
        // Columns with a delimited XPath get no plain path from here.
        if (StringUtils.isEmpty(delimitedXPath)) {
            if (((HubspotSearchQuery)this.searchQuery).hasSingleIdMatch()) {
                path = StringUtils.orDefault(column.getProperty("other:relativespecificxpath"), path);
            }
            if (!StringUtils.isEmpty(path)) {
                pathConfig.setPath(key, path);
            }
        }
        // When the internal name is one of the mapped keys, the mapping moves to this column's
        // name. Paths under both the old and the new name are removed, and the flag makes
        // processRecords rename the keys later.
        if (this.customTable) {
            String internalName = StringUtils.normalize(column.getProperty("other:internalname"));
            if (!StringUtils.isEmpty(internalName) && this.propertyNameMap.containsKey(internalName) && !StringUtils.sameText(key, this.propertyNameMap.get(key))) {
                String oldName = this.propertyNameMap.get(internalName);
                this.propertyNameMap.put(internalName, StringUtils.normalize(key));
                pathConfig.getPaths().remove(oldName);
                pathConfig.getPaths().remove(key);
                propertyNamesRenamed = true;
            }
        }
    }

    @Override
    public void handleRow(ConnectorConfig config) throws ActionException {
        // Rows without an id (v4, where the table has an Id) or objectid (objects API) are
        // skipped; the rows of a v4 view without Id (AssociationsLabels) carry none.
        if (this.isV4 && StringUtils.isEmpty(config.getValue("id")) && columns.findColumn("Id") != null) {
            return;
        }
        if (this.isObjectsApi && StringUtils.isEmpty(config.getValue("objectid"))) {
            return;
        }
        // Epoch placeholder dates are reported as empty values
        if (isCmsTable && this.dateFields != null && !this.dateFields.isEmpty()) {
            for (String field : this.dateFields) {
                if (StringUtils.equalsIgnoreCase(config.getValue(field), "1970-01-01T00:00:00Z")) {
                    config.setValue(field, (String)null);
                }
            }
        }
        // Each history entry goes through the sub-config. A row with a Value has its lowercase
        // column values copied and is processed. A row without one carries only paging data, so
        // the sub-config goes to handlePage for the next offset.
        if (propertiesHistory) {
            resultConfig.getSubConfig().setRepeatPath("*");
            ConnectorConfig subConfig = resultConfig.getSubConfig();
            subConfig.setEnabled(true);
            boolean value = config.getValue("Value") != null;
            if (value) {
                ColumnDescriptor2[] columnArr = columns.getDescriptors();
                for (ColumnDescriptor2 column : columnArr) {
                    String lowerCol = column.getName().toLowerCase();
                    subConfig.setValue(lowerCol, config.getValue(lowerCol));
                }
            }
            String offset = config.getValue("NextOffset");
            if (!StringUtils.isEmpty(offset)) {
                subConfig.setValue("NextOffset", offset);
            }
            if (value) {
                processRecords(config);
            } else {
                handlePage(subConfig);
            }
        } else {
            processRecords(config);
        }
    }

    /**
     * A multi-valued entry such as "a;b" has each part mapped and is rejoined with ";". An empty
     * value or empty mappings returns the value unchanged.
     */
    private String mapValues(String optionValues, String optionMappings) {
        if (!StringUtils.isEmpty(optionValues) && !StringUtils.isEmpty(optionMappings)) {
            String mappedValue = "";
            if (optionValues.contains(";")) {
                String[] splitVals = StringUtils.split(optionValues, ";");
                for (int i = 0; i < splitVals.length; ++i) {
                    if (i > 0) {
                        mappedValue += ";";
                    }
                    mappedValue += mapSingleValue(splitVals[i], optionMappings);
                }
            } else {
                mappedValue = mapSingleValue(optionValues, optionMappings);
            }
            return mappedValue;
        }
        return optionValues;
    }

    /**
     * Mappings are split on "@=" and each part on ":="; when the second piece equals the value
     * (any case), the first piece is returned. Unmatched values stay as they are.
     */
    private String mapSingleValue(String val, String optionMappings) {
        String[] optionValues = StringUtils.split(optionMappings, "@=");
        for (int j = 0; j < optionValues.length; ++j) {
            String mapping = optionValues[j];
            String[] map = StringUtils.split(mapping, ":=");
            if (map.length == 2 && StringUtils.equalsIgnoreCase(map[1], val)) {
                return map[0];
            }
        }
        return val;
    }

    private void processRecords(ConnectorConfig config) throws ActionException {
        HashMap map = config.getMap();
        Vector rows = config.getRows();
        // The header map is built only once, while headersSet is null. ItemURL takes the next free
        // index, after all the columns fillRow mapped.
        if (headersSet == null) {
            ColumnLookup.fillRow(map, columns, queryInfo.getColumns(), includeHidden);
            if (hasItemUrlColumn) {
                itemUrlIndex = map.size();
                map.put("ItemURL", itemUrlIndex);
            }
            if (propertyNamesRenamed) {
                this.renameProperties(map);
            }
        }
        ColumnLookup.fillValues(map, rows, includeHidden);
        if (hasItemUrlColumn) {
            // setSize pads the row with nulls, so the URL slot exists even when the response had
            // fewer values.
            if (rows.size() <= itemUrlIndex) {
                rows.setSize(itemUrlIndex + 1);
            }
            rows.set(itemUrlIndex, buildRecordUrl(config));
        }
        if (useDropdownLabels && optionProperties != null) {
            for (ColumnDescriptor2 col : optionProperties) {
                String optionValues = col.getProperty("other:optionvalues");
                String normCol = StringUtils.normalize(col.getName());
                Object mapIndex = map.get(normCol);
                // Option columns that are not selected, lie beyond the row or hold no value are
                // left alone.
                if (mapIndex == null) {
                    continue;
                }
                int index = (Integer)mapIndex;
                if (index >= rows.size()) {
                    continue;
                }
                String data = (String)rows.get(index);
                if (StringUtils.isEmpty(data)) {
                    continue;
                }
                data = this.mapValues(data, optionValues);
                rows.set(index, data);
            }
        }
        super.handleRow(config);
    }

    private void renameProperties(HashMap map) {
        // Looks for the "properties.", "results." and "json." prefixed keys in that order and
        // moves only the first one found. The first case stores it under the mapped name, the
        // other two under the key.
        Enumeration<String> nameKeys = HashtableUtils.keys(propertyNameMap);
        while (nameKeys.hasMoreElements()) {
            String key = nameKeys.nextElement();
            String name = propertyNameMap.get(key);
            String lowerCaseKey = "properties." + key;
            String propertyLowerCaseKey = "results." + key;
            String lowerCase2Key = "json." + key;
            Object value;
            if ((value = map.get(lowerCaseKey)) != null) {
                map.put(name, value);
                map.remove(lowerCaseKey);
            } else if ((value = map.get(propertyLowerCaseKey)) != null) {
                map.put(key, value);
                map.remove(propertyLowerCaseKey);
            } else if ((value = map.get(lowerCase2Key)) != null) {
                map.put(key, value);
                map.remove(lowerCase2Key);
            }
        }
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        // Only v4 fetches tell the output sink that they are done, after the base completion.
        if (outputSink != null && this.isV4) {
            ListenerEvent evt = new ListenerEvent();
            evt.setDone(true);
            outputSink.emit(evt);
        }
    }

    /**
     * Aggregates use 1 and fixed paging takes the size from the paging context. Otherwise PageSize
     * is used, and a missing, unparsable or non-positive value falls back to the default. The
     * result is capped, e.g. "1000" on v4 gives 500 and "0" gives 100.
     */
    private void computePageSize() throws ActionException {
        int pageSize;
        if (this.minMaxQuery) {
            pageSize = 1;
        } else if (useFixedPage) {
            int[] buffer = new int[1];
            PagingUtils.fill(pagingContext, buffer);
            pageSize = buffer[0];
        } else {
            int value = StringUtils.parseIntOr(params.get("PageSize"), -1);
            if (value <= 0) {
                pageSize = this.defaultPageSize();
            } else {
                pageSize = value;
            }
            int max = this.maxPageSize();
            if (pageSize > max) {
                pageSize = max;
            }
        }
        this.pageSize = pageSize;
    }

    protected int defaultPageSize() {
        if (this.propertiesHistory) {
            return 50;
        }
        return 100;
    }

    /**
     * The checks run in order, so a history table caps at 50 even when it is also an objects API
     * or v4 table.
     */
    protected int maxPageSize() {
        if (this.propertiesHistory) {
            return 50;
        }
        if (this.isObjectsApi) {
            return 250;
        }
        if (this.isV4) {
            return 500;
        }
        return 100;
    }
}
