/*
 * Decides which parts of a SQL query can be pushed to the remote CRM search API, and whether rows
 * can be fetched by parallel paging. initialize builds the search request through buildRequest,
 * which also loads tableDef, the archived and objects-API flags and the first
 * parallelPagingAllowed value. The apply* callbacks add conditions, sorts and aggregates and can
 * turn parallel paging off. finish then adds overrides that split long property lists by URL
 * length. computeParallelPaging runs a one-row probe and a count request to judge result size.
 * setState records whether the server handles the query fully or only partly.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class HubspotParallelPagingFilter extends AbstractPagingFilter {

    /**
     * Columns from sorts the search request refused. finish passes each one to indexProperty when
     * no parallel paging or block filter is in effect.
     */
    private final ArrayList<ColumnValue> pendingFilters = new ArrayList();

    /**
     * Null until computeParallelPaging reaches its count path. It then holds that path's answer,
     * where true means the count or the requested window passes 10000, which makes
     * isNotParallelPaged false.
     */
    private Boolean parallelPagingCache;
    private boolean objectsApiTable;
    private boolean archivedView;
    /**
     * Read from the MaxURLLength option (default 8000) at the start of finish. Both URL-length
     * counters compare against it, so it stays 0 until finish runs.
     */
    private int maxUrlLength;
    private TableDefinition tableDef;
    /**
     * Maps a lowercase table name to columns whose filters resolveOverride marks Ultimate with -1.
     * Column names are matched ignoring case.
     */
    private final Hashtable<String, String[]> propertyGroups;
    /**
     * Cleared when the requested rows start below 10000 but end past it, which blocks
     * canPageInParallel.
     */
    private boolean canSendSingleRequest;
    private boolean parallelPagingAllowed;
    private boolean filterApplied;
    /**
     * Starts true and can only be cleared. When it survives, offset plus limit is compared with
     * 10000 in computeParallelPaging.
     */
    private boolean withinPageLimit;
    /**
     * Set once an aggregate is pushed down. It makes computeParallelPaging return false without
     * sending a count request.
     */
    private boolean aggregateUsed;

    public HubspotParallelPagingFilter() {
        super();
        parallelPagingAllowed = true;
        canSendSingleRequest = true;
        withinPageLimit = true;
        parallelPagingCache = null;
        propertyGroups = new Hashtable();
        propertyGroups.put("threadmessages", new String[]{"threadid"});
        propertyGroups.put("webanalytics", new String[]{"objectid", "eventtype"});
        propertyGroups.put("performanceworkflows", new String[]{"workflowid"});
        propertyGroups.put("marketingemails", new String[]{"id", "type", "campaign"});
        propertyGroups.put("subscriptionpreferences", new String[]{"email"});
        propertyGroups.put("listfilterbranches", new String[]{"listid"});
        propertyGroups.put("listmemberships", new String[]{"listid"});
    }

    @Override
    public FilterResult filterQuery(FilterContext filterContext) throws Exception {
        QueryInfo queryInfo = filterContext.getQueryInfo();
        ColumnCollection columnCollection = queryInfo.getColumns();
        if (queryInfo.getOperation() == OperationType.UPDATE && isUniqueValueFilter(columnCollection.getRootFilter(), columnCollection.getTable())) {
            return new StateResult(ResultState.Complete);
        }
        return super.filterQuery(filterContext);
    }

    /**
     * Only a single comparison at the root qualifies, never a compound filter. True needs a
     * non-derived property whose other:hasUniqueValue is true, the EQUAL operator, and not the
     * Email column of the contacts table.
     */
    private boolean isUniqueValueFilter(FilterCondition filterCondition, String s) throws ActionException {
        if (filterCondition instanceof FilterComparison) {
            FilterComparison filterComparison = (FilterComparison) filterCondition;
            FilterField filterField = new FilterField();
            FilterField filterField1 = new FilterField();
            FilterOperator filterOperator = filterComparison.getOperator();
            // This replaces the shared propertyMap with the properties of table s. buildRequest
            // later hands that map to the request.
            propertyMap = ColumnLookup.loadProperties(connection, s);
            if (ColumnLookup.resolveComparison(filterComparison, filterField, filterField1, propertyMap, filterOperator, null)) {
                return !filterField.getProperty().isDerived() && StringUtils.toBoolean(filterField.getProperty().getAttribute("other:hasUniqueValue"), false) && !isEmailProperty(filterField, s) && filterOperator == FilterOperator.EQUAL;
            }
        }
        return false;
    }

    private boolean isEmailProperty(FilterField fieldBinding, String s) {
        return StringUtils.equalsIgnoreCase(fieldBinding.getProperty().getName(), "Email") && StringUtils.equalsIgnoreCase(s, HubSpotEndpoints.CONTACTS_TABLE);
    }

    @Override
    protected FilterResult applyTableFilter(TableMetadata tablemetadata) {
        QueryPlan queryplan = tablemetadata.getPlan();
        if (queryplan.hasSource() && !StringUtils.equalsIgnoreCase(queryplan.getName(), queryplan.getSource().getTable())) {
            return new StateResult(ResultState.None);
        }
        checkSingleRequestEligibility(tablemetadata);
        return super.applyTableFilter(tablemetadata);
    }

    @Override
    public void initialize() throws ActionException {
        try {
            HubspotSearchQuery searchQuery = buildRequest();
            searchQuery.setAssociations(AssociationHelper.getAssociationsTable(searchQuery.getObjectName()));
            searchQuery.setExpandAssociations(connection.getBooleanOption("ExpandAssociations", false));
            this.searchQuery = searchQuery;
        } catch (ActionException actionException) {
            lastError = actionException;
            throw actionException;
        }
    }

    /**
     * An Archived filter value takes precedence over the connection's Archived property (default
     * false). It only counts for writable tables. For example, Archived='true' on a writable table
     * sets ignoreUnfilterable and stops parallel paging.
     */
    protected HubspotSearchQuery buildRequest() throws ActionException {
        ColumnCollection columnCollection = context.getQueryInfo().getColumns();
        String queryId = ColumnLookup.findValue(columnCollection.getRootFilter(), "Archived");
        tableDef = ColumnLookup.getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), columnCollection.getTable(), true, true);
        archivedView = StringUtils.toBoolean(queryId, StringUtils.toBoolean(connection.getProperty("Archived"), false)) && tableDef != null && ObjectBatchWriter.isWritableObject(tableDef);
        objectsApiTable = StringUtils.toBoolean(tableDef.getAttribute("other:isObjectsApiTable"), false);
        final HubspotSearchQuery baseRequest = createRequest();
        baseRequest.setTableDefinition(tableDef);
        baseRequest.setPropertyMap(propertyMap);
        baseRequest.setIgnoreUnfilterable(archivedView);
        // The AND means this can only turn parallel paging off, never turn it back on after an
        // earlier step disabled it.
        parallelPagingAllowed = parallelPagingAllowed && shouldUseParallelPaging(objectsApiTable, archivedView, context.getQueryInfo(), baseRequest);
        baseRequest.setParallelPaging(parallelPagingAllowed);
        return baseRequest;
    }

    protected HubspotSearchQuery createRequest() {
        return new HubspotSearchQuery();
    }

    /**
     * flag is the objects-API flag and flag1 the archived flag. Parallel paging needs an
     * objects-API table that is not archived, a request that includes IDs, and either a root
     * filter or at least one GROUP BY item.
     */
    protected static boolean shouldUseParallelPaging(boolean flag, boolean flag1, QueryInfo queryInfo, HubspotSearchQuery hubspotRequest) {
        if (flag1) {
            return false;
        }
        if (hubspotRequest.isWithoutIds()) {
            return false;
        }
        return flag && (queryInfo.getColumns().getRootFilter() != null || queryInfo.getGroupBy().getItems() != null && queryInfo.getGroupBy().getItems().size() > 0);
    }

    @Override
    protected boolean applyAggregateFilter(ColumnValue columnvalue, ValueSource valuesource) {
        boolean flag = false;
        ColumnCollection columncollection = session.getContext().getQueryInfo().getColumns();
        boolean flag1 = StringUtils.equalsIgnoreCase(columnvalue.getName(), "max");
        boolean flag2 = StringUtils.equalsIgnoreCase(columnvalue.getName(), "min");
        boolean flag3 = StringUtils.equalsIgnoreCase(columnvalue.getName(), "count");
        // Only a lone MAX, MIN or COUNT with one argument, the select item itself, qualifies for
        // push-down.
        boolean flag4 = columnvalue instanceof GroupNode && columncollection.getSelectedColumns().size() == 1 && columncollection.getSelectedColumns().get(0) == columnvalue && (flag3 || flag2 || flag1);
        GroupNode groupnode = null;
        if (flag4) {
            groupnode = (GroupNode) columnvalue;
            flag = groupnode.getArguments().size() == 1;
        }
        if (flag) {
            Object obj = groupnode.getArguments().get(0);
            String s = obj instanceof ColumnValue ? ((ColumnValue) obj).getName() : "";
            boolean flag5 = true;
            if (parallelPagingAllowed || isObjectsApi() && columncollection.getRootFilter() == null || StringUtils.equalsIgnoreCase(tableDef.getTableName(), "Lists") && flag3)
                flag5 = true;
            else
                flag5 = false;
            try {
                boolean flag6 = true;
                if (!(obj instanceof SelectAllNode))
                    flag6 = flag6 && (propertyMap.getProperty(s).isDerived() || isPropertyFilterable(s, flag1));
                flag5 &= flag6;
            } catch (Exception exception) {
                flag5 = false;
            }
            if (flag5) {
                aggregateUsed = true;
                return true;
            }
        }
        return super.applyAggregateFilter(columnvalue, valuesource);
    }

    /**
     * The flag is true for MAX. For MAX the only test is that the data type is neither 12 nor 16.
     * For MIN and COUNT, a non-derived filterable property returns false and any other property
     * gets the same type test.
     */
    private boolean isPropertyFilterable(String s, boolean flag) throws ActionException {
        ColumnDescriptor2 filterField = propertyMap.getProperty(s);
        boolean flag1 = filterField.getDataType() != 12 && filterField.getDataType() != 16;
        if (flag) {
            boolean flag2 = flag1;
            return flag2;
        } else {
            boolean flag3 = !filterField.isDerived() && filterField.isFilterable() ? false : flag1;
            return flag3;
        }
    }

    /**
     * Goes straight to the superclass aggregate handling and skips the push-down checks above.
     */
    protected boolean applyBaseFilter(ColumnValue columnvalue, ValueSource valuesource) {
        return super.applyAggregateFilter(columnvalue, valuesource);
    }

    @Override
    protected boolean applyBlock(QueryBlock queryblock, ValueSource valuesource) {
        filterApplied = true;
        return super.applyBlock(queryblock, valuesource);
    }

    @Override
    protected boolean applyCondition(FilterCondition filtercondition, ValueSource valuesource) {
        if (searchQuery == null)
            return false;
        // isNotParallelPaged may send the probe and count requests the first time it is reached.
        if (!filterApplied && objectsApiTable && !archivedView && !isNotParallelPaged()) {
            ((HubspotSearchQuery) searchQuery).setSortable(false);
            ((HubspotSearchQuery) searchQuery).setParallelPaging(false);
        }
        boolean flag;
        if (filterApplied)
            flag = true;
        else {
            flag = super.applyCondition(filtercondition, valuesource);
            if (flag && (filtercondition instanceof FilterComparison)) {
                FilterOperator filteroperator = ((FilterComparison) filtercondition).getOperator();
                if (filteroperator == FilterOperator.NOT_EQUAL || filteroperator == FilterOperator.IS)
                    setState(ResultState.Partial);
            }
        }
        parallelPagingAllowed = ((HubspotSearchQuery) searchQuery).isParallelPaging();
        return flag;
    }

    @Override
    protected boolean isRecoverable(Exception exception) {
        return ErrorFactory.unwrap(exception) != null;
    }

    /**
     * An exception during the probe gives false, the same answer as a large result.
     */
    private boolean isNotParallelPaged() {
        try {
            return !computeParallelPaging();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Returns true when results are too many for single paging. A probe that is not parallel or
     * lacks IDs gives false, the HubSpotV4 schema gives true, and a pushed aggregate gives false.
     * Only the count path is cached, so the other answers re-run the probe on every call.
     */
    private boolean computeParallelPaging() throws Exception {
        if (parallelPagingCache != null)
            return parallelPagingCache;
        TableQueryInfo tablequeryinfo = (TableQueryInfo) context.getQueryInfo().getColumns();
        // Calling buildRequest again also refreshes tableDef, archivedView, objectsApiTable and
        // parallelPagingAllowed.
        HubspotSearchQuery searchQuery = buildRequest();
        searchQuery.setOperation(OperationType.SELECT);
        searchQuery.setObjectTable(tablequeryinfo.getTable());
        searchQuery.setQuery(tablequeryinfo);
        searchQuery.setLimit(1);
        searchQuery.setOffset("0");
        searchQuery.execute();
        if (searchQuery.isParallelPaging() && !searchQuery.isWithoutIds()) {
            boolean flag = StringUtils.equalsIgnoreCase(connection.getSchema(), "HubSpotV4");
            if (flag) {
                return true;
            } else {
                if (aggregateUsed)
                    return false;
                ActionRequest actionRequest = new RequestFactory().createRequest();
                actionRequest.setParameter("connection", connection);
                int j = countTotalResults(actionRequest, searchQuery);
                connection.setSessionValue("_timeSentLastRequest", System.currentTimeMillis() + "");
                // For example, a count of 25000 sets flag1 to true before the window checks.
                boolean flag1 = j > 10000;
                // Grouping or any sort clears withinPageLimit, which skips the window checks
                // below.
                withinPageLimit &= !searchQuery.isGrouped() && (searchQuery.getSorts() == null || searchQuery.getSorts().size() == 0);
                if (withinPageLimit) {
                    // Negative offsets count as 0. With a count of 5000, offset 9990 and limit 20
                    // give 10010, so canSendSingleRequest is cleared and flag1 stays false. Offset
                    // 10000 and limit 10 set flag1. With a count of 25000, offset 0 and limit 100
                    // clear flag1.
                    int k = Math.max(tablequeryinfo.getOffset(), 0);
                    int total = k + tablequeryinfo.getLimit();
                    if (flag1)
                        flag1 = total > 10000;
                    else if (total > 10000) {
                        if (k < 10000)
                            canSendSingleRequest = false;
                        else
                            flag1 = true;
                    }
                }
                // Paging info with the count is saved to the session only when the answer is false
                // and the count is positive.
                if (!flag1 && j > 0)
                    session.getAttributes().put("ParallelPagingInfo", new PagingInfo(true, j));
                parallelPagingCache = flag1;
                return flag1;
            }
        } else {
            return false;
        }
    }

    /**
     * Sends the request's search body with a COUNT aggregate to its URL. The reply from
     * resolveAtomicMode is read as an int with a default of 0.
     */
    private int countTotalResults(ActionRequest actionrequest, HubspotSearchQuery hubspotsearchquery) throws ActionException {

        String s = hubspotsearchquery.getUrl();
        String s1 = hubspotsearchquery.buildSearchBody(context.getQueryInfo(), AggregateType.COUNT);
        ObjectTypeQuery objecttypequery = new ObjectTypeQuery(hubspotsearchquery, AggregateType.COUNT, s, s1);
        objecttypequery.execute(actionrequest);
        String s2 = objecttypequery.resolveAtomicMode();
        return StringUtils.toInt(s2, 0);
    }

    @Override
    protected boolean applySort(SortItem sortspec, ValueSource valuesource) {
        if (searchQuery == null)
            return false;
        boolean flag;
        try {
            flag = applyOrAddPending(sortspec);
            if (flag && parallelPagingAllowed && !isNotParallelPaged()) {
                parallelPagingAllowed = false;
                ((HubspotSearchQuery) searchQuery).setParallelPaging(false);
                flag = applyOrAddPending(sortspec);
            }
        } catch (Exception exception) {
            flag = false;
        }
        return flag;
    }

    /**
     * A refused sort on a plain column is kept for finish. Any other refused expression is
     * dropped.
     */
    private boolean applyOrAddPending(SortItem sortspec) throws ActionException {
        if (searchQuery.addSort(sortspec))
            return true;
        if (sortspec.getExpression() instanceof ColumnValue)
            pendingFilters.add((ColumnValue) sortspec.getExpression());
        return false;
    }

    @Override
    protected boolean canPageInParallel(FilterCondition filtercondition) {
        try {
            return parallelPagingAllowed && isNotParallelPaged() && canSendSingleRequest;
        } catch (Exception exception) {
            return super.canPageInParallel(filtercondition);
        }
    }

    @Override
    protected boolean canUseParallelCount(FilterCondition filtercondition) {
        try {
            return parallelPagingAllowed && isNotParallelPaged();
        } catch (Exception exception) {
            return super.canUseParallelCount(filtercondition);
        }
    }

    @Override
    protected void finish(TableMetadata tablemetadata) {
        if (searchQuery == null)
            return;
        maxUrlLength = connection.getIntOption("MaxURLLength", 8000);
        if (parallelPagingAllowed || filterApplied)
            return;
        if (((HubspotSearchQuery) searchQuery).getPostFilter() != null && ((HubspotSearchQuery) searchQuery).getPostFilterColumns().size() > 0)
            setState(ResultState.Partial);
        for (int i1 = 0; i1 < pendingFilters.size(); i1++)
            ((HubspotSearchQuery) searchQuery).indexProperty(pendingFilters.get(i1));
        if (searchQuery != null) {
            Hashtable hashtable = ((HubspotSearchQuery) searchQuery).getAssociationOverrides();
            Enumeration enumeration = hashtable.keys();
            while (enumeration.hasMoreElements()) {
                Object obj = enumeration.nextElement();
                addOverride(obj, hashtable.get(obj));
            }
        }
        applyVerticalLimit(tablemetadata.getPlan());
        applyPropertyLimit(tablemetadata);
    }

    @Override
    protected Object resolveOverride(FilterComparison comparison, QueryPlan queryplan, String s) throws ActionException {
        String s1 = queryplan.getName().toLowerCase();
        boolean flag = StringUtils.equalsIgnoreCase(tableDef.getAttribute("other:hubspottabletype"), "associations");
        if (propertyGroups.containsKey(s1) && StringUtils.containsIgnoreCase(propertyGroups.get(s1), s))
            return new FilterOverride(FilterOverride.OverrideType.Ultimate, -1);
        if (isPropertiesHistoryTable() && StringUtils.equalsIgnoreCase("PropertyName", s) && comparison instanceof SpecialFilter)
            return new FilterOverride(FilterOverride.OverrideType.EvaluativeIn);
        if (flag && StringUtils.equalsIgnoreCase("Id", s) && comparison instanceof SpecialFilter)
            return new FilterOverride(FilterOverride.OverrideType.EvaluativeIn);
        if (objectsApiTable && isAssociationIn(comparison))
            return new FilterOverride(FilterOverride.OverrideType.EvaluativeIn, 100);
        else
            return super.resolveOverride(comparison, queryplan, s);
    }

    /**
     * Any special filter qualifies. An IN qualifies only with more than 100 values, so 101 values
     * return true and 100 return false.
     */
    private boolean isAssociationIn(FilterComparison filtercomparison) throws ActionException {
        if (filtercomparison instanceof SpecialFilter)
            return true;
        if (filtercomparison.getOperator() == FilterOperator.IN) {
            FilterField filterField = new FilterField();
            FilterField filterField1 = new FilterField();
            if (ColumnLookup.resolveComparison(filtercomparison, filterField, filterField1, propertyMap, FilterOperator.IN, "other:internalname"))
                return filterField1.getValues() != null && filterField1.getValues().size() > 100;
        }
        return false;
    }

    /**
     * Only objects-API tables without parallel paging are split. A positive count becomes a
     * Vertical override and makes the state Partial.
     */
    private void applyVerticalLimit(QueryPlan queryplan) {
        if (isObjectsApi() && !parallelPagingAllowed) {
            int maxUrlLength = countVerticalChunks(queryplan.getName());
            if (maxUrlLength > 0) {
                setPlanOverride(queryplan, new FilterOverride(FilterOverride.OverrideType.Vertical, maxUrlLength));
                setState(ResultState.Partial);
            }
        }
    }

    /**
     * Returns -1 when the property has no aliases. Derived names are dropped, internal names are
     * used, and the list is sorted. Lengths are added to the base URL and group list until
     * maxUrlLength is reached. With a maximum of 8000 and a base of 7985, alpha, beta and gamma
     * reach 7991, 7996 and 8002, so the result is 1. A list that fits returns 0.
     */
    private int countVerticalChunks(String propertyName) {
        final int count = 0;
        ArrayList names = ((HubspotSearchQuery) searchQuery).getAliases(propertyName);
        if (names == null) {
            return -1;
        }
        ArrayList properties = new ArrayList();
        ArrayList propertiesInGroup = listPropertiesInGroup(propertyName);
        for (int i = 0; i < names.size(); i++) {
            String s = (String) names.get(i);
            boolean flag = true;
            try {
                ColumnDescriptor2 propertydefinition = HubSpotEndpoints.findMatchingRow(propertyMap, propertyName, s);
                s = StringUtils.defaultIfEmpty(propertydefinition.getAttribute("other:internalname"), s);
                // A failed lookup leaves flag true, so the alias is kept under its own name.
                flag = flag && !propertydefinition.isDerived();
            } catch (ActionException actionexception) {
            }
            if (flag) {
                properties.add(s);
            }
        }
        if (properties.size() > 0) {
            properties.sort(new ValueComparator());
        }
        try {
            int propertyLength = StringUtils.join(",", StringUtils.toStringArray(propertiesInGroup)).length();
            int totalUrlLength = urlBaseLength() + propertyLength;
            for (int i = 0; i < properties.size(); i++) {
                String s = (String) properties.get(i);
                totalUrlLength += ("," + s).length();
                if (totalUrlLength >= maxUrlLength) {
                    return i - 1;
                }
            }
            return count;
        } catch (ActionException actionException) {
            return 0;
        }
    }

    /**
     * Measures a select URL built with no filters, a limit of 100 and a trailing "&properties=".
     * When IDs are included, a ten-character key is counted. Any failure gives -1.
     */
    private int urlBaseLength() throws ActionException {
        try {
            int limit = 100;
            boolean withoutIds = ((HubspotSearchQuery) searchQuery).isWithoutIds();
            boolean customBaseURL = StringUtils.parseBoolean(tableDef.getAttribute("other:useCustomBaseURL"), false);
            String key = withoutIds ? "" : "XXXXXXXXXX";
            String baseQueryString = HubSpotEndpoints.buildSelectRequestUrl((HubspotSearchQuery) searchQuery, tableDef, new Hashtable<String, FilterValue>(), false, customBaseURL, limit, key, archivedView, null, propertyMap, ((HubspotSearchQuery) searchQuery).getAssociations());
            return (baseQueryString + "&properties=").length();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Only applies to a properties-history table with no filter list and at least one filter. The
     * first PropertyName filter gets a RestrictedIn override when its count is positive, and the
     * loop stops there.
     */
    private void applyPropertyLimit(TableMetadata tablemetadata) {
        if (!isPropertiesHistoryTable() || getFilterList() != null || filters.size() <= 0)
            return;
        for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
            FilterComparison filterCondition = (FilterComparison) iterator.next();
            if (StringUtils.equalsIgnoreCase(((PropertyNode) filterCondition.getLeft()).getName(), "PropertyName")) {
                int maxUrlLength = countPropertyUrlLength(tablemetadata, filterCondition);
                if (maxUrlLength > 0) {
                    setFilterOverride(filterCondition, new FilterOverride(FilterOverride.OverrideType.RestrictedIn, maxUrlLength));
                    setState(ResultState.Partial);
                }
                return;
            }
        }
    }

    /**
     * The first name adds no comma. With a base of 7985 and a maximum of 8000, amount, city and
     * zip reach 7991, 7996 and 8000, so the result is 1. A list that fits returns 0.
     */
    private int countPropertyUrlLength(TableMetadata tablemetadata, FilterComparison filterCondition) {
        final int count = 0;
        FilterCondition right = filterCondition.getRight();
        ArrayList propertyNames = collectPropertyNames(right instanceof ValueList ? ((ValueList) right).getItems() : new FilterCondition[] { right });
        if (propertyNames.size() != 0) {
            propertyNames.sort(new ValueComparator());
        }
        try {
            boolean first = true;
            int totalLength = buildCountUrl(tablemetadata).length();
            for (int i = 0; i < propertyNames.size(); i++) {
                String s = (String) propertyNames.get(i);
                if (first) {
                    first = false;
                    totalLength += s.length();
                } else {
                    totalLength += ("," + s).length();
                }
                if (totalLength >= maxUrlLength) {
                    return i - 1;
                }
            }
            return count;
        } catch (ActionException actionException) {
            return 0;
        }
    }

    /**
     * The path uses v4 for the hubspotv4 schema and v3 otherwise, and the object comes from
     * other:parent. The URL ends with an empty propertiesWithHistory parameter, so names can be
     * appended directly to it.
     */
    private String buildCountUrl(TableMetadata tablemetadata) throws ActionException {
        String baseUrl = "https://api.hubapi.com";
        String version = StringUtils.equalsIgnoreCase(tableDef.getSchemaName(), "hubspotv4") ? "v4" : "v3";
        baseUrl += StringUtils.format("/crm/{0}/objects/{1}?", new String[]{version, tableDef.getAttribute("other:parent")});
        UrlBuilder urlBuilder = new UrlBuilder(baseUrl);
        urlBuilder.addParameter("limit", "50");
        urlBuilder.addParameter("archived", "false");
        urlBuilder.addParameter("properties", HubSpotEndpoints.collectPropertyNames(propertyMap, tablemetadata.getSelectList(), "other:projectionName"));
        baseUrl = urlBuilder.toString();
        return baseUrl + "&propertiesWithHistory=";
    }

    /**
     * Assumes every value is a ValueSource; anything else throws ClassCastException.
     */
    private ArrayList<String> collectPropertyNames(FilterCondition[] filters) {
        ArrayList propertyNames = new ArrayList();
        for (int i = 0; i < filters.length; i++) {
            ValueSource literal = (ValueSource) filters[i];
            propertyNames.add(literal.getValue().toString());
        }
        return propertyNames;
    }

    private boolean isObjectsApi() {
        return StringUtils.parseBoolean(tableDef.getAttribute("other:isObjectsApiTable"), false);
    }

    /**
     * Any exception, including a null tableDef, gives false.
     */
    private boolean isPropertiesHistoryTable() {
        try {
            return StringUtils.equalsIgnoreCase(tableDef.getAttribute("other:hubspottabletype"), "properties_history");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the lowercase names of derived fields whose table name matches, ignoring case. Any
     * error gives null.
     */
    private ArrayList<String> listPropertiesInGroup(String propertyName) {
        try {
            ArrayList list = new ArrayList();
            for (ColumnDescriptor2 field : propertyMap.getProperties()) {
                if (field.isDerived() && StringUtils.equalsIgnoreCase(propertyName, field.getTableName())) {
                    list.add(field.getName().toLowerCase());
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Can only clear withinPageLimit. Direct and read-only queries clear it, as do joins, unions,
     * a query with no filter and no selection, or a limit of zero or less.
     */
    private void checkSingleRequestEligibility(TableMetadata tablemetadata) {
        if (!(tablemetadata instanceof DirectQuery) && !(tablemetadata instanceof ReadOnlyQuery)) {
            TableQueryInfo tablequeryinfo = (TableQueryInfo) tablemetadata;
            if (tablequeryinfo.getJoins() != null && tablequeryinfo.getJoins().size() > 0) {
                withinPageLimit = false;
            } else if (tablequeryinfo.getUnions() != null && tablequeryinfo.getUnions().size() > 0) {
                withinPageLimit = false;
            } else if (tablemetadata.getRootFilter() == null && (tablemetadata.getSelection() == null || tablequeryinfo.getSelection().size() == 0)) {
                withinPageLimit = false;
            } else if (tablequeryinfo.getLimit() <= 0) {
                withinPageLimit = false;
            }
        } else {
            withinPageLimit = false;
        }
    }
}
