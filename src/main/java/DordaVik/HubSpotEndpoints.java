/*
 * Turns table definitions, operation types and filters into HubSpot REST URLs, and fills the OAuth
 * scope parameters for the authorization request. resolveEndpoint is the central lookup from a
 * table name or its table properties to an absolute path that may still hold placeholders such as
 * {id}. The build*Url methods call it, or use a per-table endpoint property instead, and then fill
 * the placeholders from the filter table through AbstractQueryBuilder. SELECT URLs then go through
 * buildQueryString, which adds limit, paging, archived and properties parameters. Some steps
 * remove the filters they consume or change flags on the query, so later steps see a smaller
 * filter set. applyOAuthScopes takes scopes from the request first, then from the connection, then
 * from built-in defaults.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Handles endpoint resolution, URL building, and OAuth scope retrieval for HubSpot CRM API objects.
 */

public class HubSpotEndpoints {

    public static String CONTACTS_TABLE = "Contacts";
    public static String LEADS_TABLE = "Leads";
    public static String USER_PROVISIONING_TABLE = "UserProvisioning";
    public static String ENUMERATION_TYPE = "enumeration";
    public static String NUMBER_TYPE = "number";
    /**
     * Allowed property data types; NUMBER_TYPE and ENUMERATION_TYPE are shared constants so code
     * elsewhere can compare against the same strings.
     */
    public static String[] dataTypes = new String[]{"string", NUMBER_TYPE, "date", ENUMERATION_TYPE, "datetime", "bool"};
    public static String[] fieldTypes = new String[]{"textarea", "text", "date", "file", "number", "select", "radio", "checkbox", "booleancheckbox", "calculation_equation", "phonenumber", "html"};
    /**
     * Lower-case object names without separators, such as "engagementstasks". They differ in
     * spelling from the keys of objectTypeIds, which use underscores such as "line_items".
     */
    public static String[] objectTypes = new String[]{"contacts", "leads", "companies", "tickets", "deals", "quotes", "products", "orders", "lineitems", "engagementstasks", "engagementsemails", "engagementsmeetings", "engagementscalls", "engagementsnotes", "postalmails", "communications", "campaigns", "appointments", "listings", "services", "courses", "subscriptions"};
    public static String[] pipelineTables = new String[]{"Pipelines", "PipelineStages", "properties_group", "workflows", "settings"};
    /**
     * Maps a lower-case object name to its object type id string. It is filled once by the static
     * block below, and getObjectTypeId reads it with a lower-cased key.
     */
    private static final HashMap<String, String> objectTypeIds = new HashMap<>();
    /**
     * Names of tables that are not generic CRM object tables. This list is separate from the
     * table-name checks inside resolveEndpoint.
     */
    public static String[] crmTables = new String[]{
            USER_PROVISIONING_TABLE, "Users", "Folders", "Files", "Campaigns", "Lists", "ListMemberships",
            "Communications", "PostalMails", "EngagementsNotes", "EngagementsMeetings",
            "EngagementsCalls", "SubscriptionPreferences", "SubscriptionTypes", "MarketingEvents", "BlogPosts", "BlogAuthors", "Blogs",
            "BlogTags", "Domains", "LandingPages", "SitePages", "URLRedirects", "ListFilterBranches"
    };

    static {
        // Every key is lower case because getObjectTypeId lower-cases its argument before the
        // lookup; a mixed-case key here could never be found.
        objectTypeIds.put("contacts",   "0-1");
        objectTypeIds.put("companies",  "0-2");
        objectTypeIds.put("deals",      "0-3");
        objectTypeIds.put("tickets",    "0-5");
        objectTypeIds.put("appointments", "0-421");
        objectTypeIds.put("calls",       "0-48");
        objectTypeIds.put("communications", "0-18");
        objectTypeIds.put("courses",     "0-410");
        objectTypeIds.put("emails",      "0-49");
        objectTypeIds.put("feedback_submissions", "0-19");
        objectTypeIds.put("invoices",    "0-53");
        objectTypeIds.put("leads",       "0-136");
        objectTypeIds.put("line_items",  "0-8");
        objectTypeIds.put("listings",    "0-420");
        objectTypeIds.put("marketing_events", "0-54");
        objectTypeIds.put("meetings",    "0-47");
        objectTypeIds.put("notes",       "0-46");
        objectTypeIds.put("orders",      "0-123");
        objectTypeIds.put("payments",    "0-101");
        objectTypeIds.put("postal_mail", "0-116");
        objectTypeIds.put("products",    "0-7");
        objectTypeIds.put("quotes",      "0-14");
        objectTypeIds.put("services",    "0-162");
        objectTypeIds.put("subscriptions", "0-69");
        objectTypeIds.put("tasks",       "0-27");
        objectTypeIds.put("users",       "0-115");
    }

    /**
     * Determines whether the first projected column of a query is a count, max or min aggregate.
     *
     * @param queryInfo the routed SELECT request
     * @return {@code true} if the first projected column is a supported aggregate
     */
    public static boolean isAggregateQuery(QueryInfo queryInfo) {
        // A null or empty projection counts as "not aggregate" rather than an error, so the get(0)
        // below always has an element.
        if (queryInfo.getProjection().getItems() == null || queryInfo.getProjection().getItems().size() == 0) return false;
        ColumnValue col = queryInfo.getProjection().getItems().get(0);
        // Only the first projected item is checked, and it must be a GroupNode whose name is
        // count, max or min in any case. So "SELECT COUNT(*), Name" gives true, while "SELECT
        // Name, COUNT(*)" gives false.
        return col instanceof GroupNode && (StringUtils.equalsIgnoreCase(col.getName(), "count") || StringUtils.equalsIgnoreCase(col.getName(), "max") || StringUtils.equalsIgnoreCase(col.getName(), "min"));
    }

    /**
     * Returns the objectTypeId (e.g., "0-1") for standard CRM object types.
     * Returns null for an empty name and an empty string for unknown object types.
     */
    public static String getObjectTypeId(String tableName) {
        // A null or empty name gives null, while an unknown name gives "". Callers that only test
        // for emptiness treat both the same, but a null check sees them differently.
        if (StringUtils.isNullOrEmpty(tableName)) return null;
        String key = StringUtils.toLowerCase(tableName);
        // Example: "Contacts" is lower-cased to "contacts" and yields "0-1". "LineItems" becomes
        // "lineitems", which has no entry, so the result is "".
        if (objectTypeIds.containsKey(key)) return objectTypeIds.get(key);
        return "";
    }

    /**
     * Returns the base URL for HubSpot APIs.
     * @param isRoot true to return https://api.hubapi.com, false for the CRM version prefix
     * @param isV4 true for the v4 CRM prefix, false for v3
     */
    public static String getBaseUrl(boolean isRoot, boolean isV4) {
        // isRoot takes precedence, so isV4 is ignored whenever isRoot is true.
        if (isRoot) return "https://api.hubapi.com";
        if (isV4) return "https://api.hubapi.com/crm/v4";
        return "https://api.hubapi.com/crm/v3";
    }

    /**
     * Builds the URL for a specified object to perform a batch operationType
     */
    static String buildBatchUrl(HubspotSearchQuery query, boolean isRoot, TableDefinition table, OperationType operationType, boolean isInsert, boolean isV4) {
        // Association tables return a template with {0} filled by this table's object type name.
        // For inserts, {1} is the table's other:associations property; otherwise {1} is the
        // literal "@type".
        if (AssociationsTable.isAssociationsTable(table)) {
            return StringUtils.format(buildAssociationBatchUrl(query.isCountEnabled(), operationType, isV4), isInsert ? new String[]{getObjectTypeName(table), table.getProperty("other:associations")} : new String[]{getObjectTypeName(table), "@type"});
        } else if (StringUtils.contains(ObjectBatchWriter.standardObjectNames, table.getName(), true) && operationType != OperationType.SELECT) {
            return getBaseUrl(isRoot, isV4) + StringUtils.formatValue("/properties/{0}/batch/", resolveTableFromProperties(table.getName())) + (operationType == OperationType.INSERT ? "create" : "archive");
        } else if (StringUtils.equalsIgnoreCase(table.getName(), "ListMemberships")) {
            // The {0} list id placeholder is left in the URL for the caller to fill. The v3 prefix
            // is always used here whatever isV4 says, and operations other than INSERT and DELETE
            // give null.
            switch (operationType) {
                case INSERT:
                    return getBaseUrl(isRoot, false) + "/lists/{0}/memberships/add";
                case DELETE:
                    return getBaseUrl(isRoot, false) + "/lists/{0}/memberships/remove";
                default:
                    return null;
            }
        } else {
            // A table's other:commonBatchEndpoint property replaces the default
            // "/objects/<type>/batch/" path. Either way the operation verb from operationName is
            // appended, for example ".../crm/v3/objects/contacts/batch/update".
            return getBaseUrl(isRoot, isV4) + StringUtils.ifEmpty(table.getProperty("other:commonBatchEndpoint"), "/objects/" + getObjectTypeName(table) + "/batch/") + operationName(operationType);
        }
    }

    /**
     * Builds a URL with a given tableName
     */
    static String buildUrlForTable(String tableName, String[] defaultFilterScopes, OperationType operationType, String schema) throws ActionException {
        // The default filter scopes become the table's property list, so this builds a throwaway
        // TableDefinition just to reuse resolveEndpoint for a bare table name.
        ArrayList<String> properties = new ArrayList<>();

        if (defaultFilterScopes != null && defaultFilterScopes.length > 0) {
            StringUtils.addAll(properties, defaultFilterScopes);
        }

        TableDefinition table = new TableDefinition(null, schema, tableName, null, null, null, false, properties);
        // Filters are passed as null, so this only suits tables whose resolveEndpoint branch does
        // not read the filter table.
        return resolveEndpoint(table, operationType, null);
    }

    /**
     * Constructs an UPDATE URL by resolving the endpoint (including id path
     * segments) and filling in its parameters from the filters.
     */
    static String buildUpdateUrl(TableDefinition table, Hashtable<String, FilterValue> filters, boolean isRoot, boolean isV4) throws ActionException {
        // A per-table other:updateEndpoint template takes priority; it is a relative path, so the
        // base URL is prefixed before its placeholders are filled from the filters.
        String updateEndpointTemplate = table.getProperty("other:updateEndpoint");
        if (!StringUtils.isNullOrEmpty(updateEndpointTemplate)) {
            return getBaseUrl(isRoot, isV4) + AbstractQueryBuilder.applyFilterParameters(filters, new String[]{updateEndpointTemplate}, true, false, false, true);
        } else {
            // resolveEndpoint already returns an absolute URL with placeholders such as {Id};
            // those are filled from the same filters in the next step.
            String endpoint = resolveEndpoint(table, OperationType.UPDATE, filters);
            endpoint = AbstractQueryBuilder.applyFilterParameters(filters, new String[]{endpoint}, true, false, false, true);
            return endpoint;
        }
    }

    /**
     * Constructs an INSERT or DELETE URL by resolving the appropriate batch or
     * direct endpoint and appending any required path parameters from the filters.
     */
    static String buildInsertOrDeleteUrl(HubspotSearchQuery query, TableDefinition table, Hashtable<String, FilterValue> filters, OperationType operationType, boolean isRoot, boolean isInsert, boolean isV4) throws ActionException {
        // INSERT reads other:insertEndpoint; any other operation, DELETE included, reads
        // other:deleteEndpoint.
        String insertOrDeleteEndpointTemplate = table.getProperty(operationType == OperationType.INSERT ? "other:insertEndpoint" : "other:deleteEndpoint");
        if (!StringUtils.isNullOrEmpty(insertOrDeleteEndpointTemplate)) {
            // Unlike the other branches, this one fills the template with applyFilters rather than
            // applyFilterParameters.
            return getBaseUrl(isRoot, isV4) + AbstractQueryBuilder.applyFilters(filters, new String[]{insertOrDeleteEndpointTemplate}, true, false);
        } else {
            String endpoint;
            if (AssociationsTable.isAssociationsTable(table)) {
                // This mutates the query: without a typeid or category filter the count flag is
                // turned off, which changes the path that buildAssociationBatchUrl builds. For
                // example, a v4 INSERT then goes to ".../batch/associate/default".
                if (!filters.containsKey("typeid") && !filters.containsKey("category"))
                    query.setCountEnabled(false);
                // For deletes the {1} segment comes from the "type" filter, lower-cased and mapped
                // through resolveAssociationName, so a delete on an associations table expects
                // that filter to be present.
                endpoint = StringUtils.format(buildAssociationBatchUrl(query.isCountEnabled(), operationType, isV4), isInsert ? new String[]{getObjectTypeName(table), table.getProperty("other:associations")} : new String[]{getObjectTypeName(table), query.resolveAssociationName(StringUtils.toLowerCase(filters.get("type").getValue()))});
            } else {
                endpoint = resolveEndpoint(table, operationType, filters);
            }
            // Placeholders left in the resolved endpoint, such as {Id} or {listId}, are filled
            // from the filters here.
            endpoint = AbstractQueryBuilder.applyFilterParameters(filters, new String[]{endpoint}, true, false, false, true);
            return endpoint;
        }
    }

    /**
     * Builds the full URL for a SELECT operation from the settings of the given query.
     */
    static String buildSelectUrl(HubspotSearchQuery query, boolean isRoot, boolean isV4) throws ActionException {
        // The query's getters fill the parameters by position: isSortable feeds usePostEndpoint,
        // getTableName feeds after, isThreads feeds isArchived, and getTable feeds projection.
        return buildSelectRequestUrl(query, query.getSourceObject(), query.getFilters(), query.isSortable(), isRoot, query.getLimit(), query.getTableName(), query.isThreads(), query.getTable(), query.getColumns(), isV4);
    }

    /**
     * Builds the full SELECT URL for the given table, filters, and paging/archival settings.
     * Supports next-page links, the search POST endpoint, association paths and
     * single-record lookups by id or email.
     */
    static String buildSelectRequestUrl(HubspotSearchQuery query, TableDefinition table, Hashtable<String, FilterValue> filters, boolean usePostEndpoint, boolean isRoot, int limit, String after, boolean isArchived, ColumnCollection projection, ColumnList columns, boolean isV4) throws ActionException {

        // An "after" value that contains "hubapi" is treated as a complete next-page URL and is
        // returned with only limit and archived added. Example: after
        // ".../crm/v3/objects/contacts?after=10", limit 100, not archived gives
        // "...?after=10&limit=100&archived=false".
        if (StringUtils.containsText(after, "hubapi", true)) {
            // add limit and archive link
            final StringBuilder nextLinkWithQuery = new StringBuilder(after);
            String querySeparator = "?";
            // The first added parameter needs "&" when the link already has a query string and "?"
            // otherwise. The archived parameter always uses "&" because it follows either the
            // existing query or the limit just added.
            if (StringUtils.containsText(after, querySeparator, false)) {
                querySeparator = "&";
            }
            if (!StringUtils.containsText(after, "limit=", true)) {
                nextLinkWithQuery.append(querySeparator).append("limit=").append(limit);
            }
            if (!StringUtils.containsText(after, "archived=", true)) {
                nextLinkWithQuery.append("&archived=");
                nextLinkWithQuery.append(isArchived ? "true" : "false");
            }
            return nextLinkWithQuery.toString();
        }

        //associations labels table requires fromObject and toObject values
        if (StringUtils.equalsIgnoreCase("AssociationsLabels", table.getName())) {
            // Both filters must exist and have non-empty values, because resolveEndpoint puts them
            // into the path "/associations/{fromObjectType}/{toObjectType}/labels".
            if (filters.get("fromobjecttype") == null || filters.get("toobjecttype") == null || StringUtils.isNullOrEmpty(filters.get("fromobjecttype").getValue()) || StringUtils.isNullOrEmpty(filters.get("toobjecttype").getValue())) {
                throw ArgumentException.missingFilter("FromObjectType and ToObjectType");
            }
            // This table returns straight from resolveEndpoint, so no limit, paging or properties
            // parameters are added.
            String url = resolveEndpoint(table, OperationType.SELECT, filters);
            return url;
        }

        //check if eventtype filter is initialized
        if (StringUtils.equalsIgnoreCase(table.getName(), "WebAnalytics") && (filters.get("eventtype") == null && filters.get("objecttype") == null))
            throw ArgumentException.missingFilter("EventType or ObjectType");

        //check if email filter is initialized
        if (StringUtils.equalsIgnoreCase(table.getName(), "SubscriptionPreferences") && filters.get("email") == null)
            throw ArgumentException.missingFilter("Email");

        // The search POST endpoint gets no query string: paging and projection are left to the
        // request body. Without other:selectEndpointPost the default is "/objects/<type>/search".
        if (usePostEndpoint) {
            String endpoint = table.getProperty("other:selectEndpointPost");
            endpoint = StringUtils.ifEmpty(endpoint, "/objects/" + getObjectTypeName(table) + "/search");
            return getBaseUrl(isRoot, isV4) + AbstractQueryBuilder.applyFilters(filters, new String[]{endpoint}, true, false);
        }
        String url;

        //may not always use a table's select endpoint - i.e. it's an association table and has filters
        String selectEndpoint = table.getProperty("other:selectEndpointGet");
        // A fixed other:selectEndpointGet path is used as it is, with no filter substitution,
        // while a resolved endpoint has its placeholders filled from the filter values.
        if (!StringUtils.isNullOrEmpty(selectEndpoint)) {
            url = getBaseUrl(isRoot, isV4) + selectEndpoint;
        } else {
            String endpoint = resolveEndpoint(table, OperationType.SELECT, filters);
            url = AbstractQueryBuilder.applyFilterValues(filters, new String[]{endpoint}, true, true, false);
        }

        //set any association related values
        if (AssociationsTable.isAssociationsTable(table)) {
            boolean useFromAssociation = query.isFromAssociation();
            String associationId = query.getPathBase();
            String associationTypeId = query.getPathSuffix();
            // Without an association id, or when the to-side has no type, the association types
            // become an "associations" query parameter, for example "?associations=deals". With
            // both present, the URL becomes a direct path "/<id>/associations/<type>", and the
            // limit is marked as reached because that path is read once.
            if (StringUtils.isNullOrEmpty(associationId) || (!useFromAssociation && StringUtils.isNullOrEmpty(associationTypeId))) {
                associationTypeId = StringUtils.ifEmpty(associationTypeId, table.getProperty("other:associations"));
                if (!StringUtils.isNullOrEmpty(associationTypeId))
                    url += "?associations=" + associationTypeId;
            } else {
                query.setLimitReached(true);
                associationTypeId = StringUtils.ifEmpty(associationTypeId, table.getProperty("other:associations"));
                url += "/" + associationId + "/associations/" + associationTypeId;
            }
        }

        //an IdFilter with a value present means that a single record from this table should be returned
        PropertyFilter idFilter = query.getIdFilter();
        // List, membership, filter-branch and subscription-preference tables take their id through
        // placeholders rather than a trailing path segment, so they are excluded here.
        if (idFilter != null && !StringUtils.isNullOrEmpty(idFilter.getValue()) && !StringUtils.equalsIgnoreCase(table.getName(), "Lists") && !StringUtils.equalsIgnoreCase(table.getName(), "ListMemberships") && !StringUtils.equalsIgnoreCase(table.getName(), "ListFilterBranches") && !StringUtils.equalsIgnoreCase(table.getName(), "SubscriptionPreferences")) {
            url = url + "/" + idFilter.getValue();
            // The id filter is removed once it is in the path so later steps do not apply it
            // again.
            filters.remove(idFilter.getKey());
        }

        //an EmailFilter with a value present means that a single record from this table should be returned
        PropertyFilter emailFilter = query.getEmailFilter();
        if (emailFilter != null && !StringUtils.isNullOrEmpty(emailFilter.getValue())) {
            // The email is URL-encoded because it becomes a path segment. buildQueryString then
            // adds idProperty=EMAIL so the segment is read as an email and not an id.
            url = url + "/" + StringUtils.urlEncode(emailFilter.getValue());
            filters.remove(emailFilter.getKey());
        }

        // hasIdFilter is true whenever an id filter object exists, even if its value was empty or
        // the table was excluded above, and that suppresses the limit parameter.
        return buildQueryString(url, table, limit, after, isArchived, query.getIdFilter() != null, emailFilter != null, projection, columns);
    }

    /**
     * Builds the final query string by appending pagination, archived flag,
     * projection ({@code properties}), and any single-record query parameters.
     */
    private static String buildQueryString(String url, TableDefinition table, int limit, String after, boolean isArchived, boolean hasIdFilter, boolean hasEmailFilter, ColumnCollection projection, ColumnList columns) throws ActionException {

        // Parameters are added through UrlBuilder in the order below, which fixes their order in
        // the final URL.
        UrlBuilder queryParams = new UrlBuilder(url);

        String[] tablesHubSpotTableTypeTables = new String[]{"properties", "properties_group", "workflows", "settings", "Pipelines", "PipelineStages"};
        String[] excludeParams = new String[]{"Lists", "CustomObjects", "CustomObjectAssociations", "SubscriptionTypes", "SubscriptionPreferences"};
        String[] excludeParams2 = new String[]{"ListMemberships"};
        // The limit is left out for the listed tables, for the HubSpot table types, and for
        // single-record lookups by id or email; ListMemberships always gets it. Example: Contacts
        // with no id filter gets "limit=100", while a "Pipelines"-type table does not.
        boolean shouldAddLimit = ((!StringUtils.inArray(excludeParams, table.getName()) && !StringUtils.inArray(tablesHubSpotTableTypeTables, table.getProperty("other:hubspottabletype")) && !hasIdFilter && !hasEmailFilter) || StringUtils.inArray(excludeParams2, table.getName()));

        //add the limit
        if (shouldAddLimit) {
            queryParams.addParameter("limit", StringUtils.valueOf(limit));
        }

        // An after value of "0" means the first page, so no cursor is sent.
        if (!StringUtils.equalsIgnoreCase(after, "0")) {
            // A value such as "idGte=500" is split at "=" and sent as the parameter idGte=500
            // instead of the usual after cursor; any other value becomes after=<value>.
            if (StringUtils.startsWith(after, "idGte")) {
                final String[] afterArray = StringUtils.split(after, "=");
                queryParams.addParameter(afterArray[0], afterArray[1]);
            } else {
                queryParams.addParameter("after", after);
            }
        }

        //the archived param is only added for tables that support it
        if (ObjectBatchWriter.isWritableObject(table)) {
            // Only tables that ObjectBatchWriter reports as writable get the archived flag, and
            // they get it as an explicit true or false.
            queryParams.addParameter("archived", isArchived ? "true" : "false");
        }

        //the hubspot stats parameter is supported on a single workflow object
        if (StringUtils.equalsIgnoreCase("workflows", table.getProperty("other:hubspottabletype")) && hasIdFilter) {
            queryParams.addParameter("stats", "true");
        }

        //look the record up by its email instead of its id
        if (hasEmailFilter) {
            queryParams.addParameter("idProperty", "EMAIL");
        }

        if (table != null && projection != null) {

            ColumnIterable selectList = projection.getSelectList();

            //the properties_history table requires an explicit query param in order to return historical values
            if (StringUtils.equalsIgnoreCase("properties_history", table.getProperty("other:hubspottabletype"))) {
                // Property-history tables always send the properties parameter, taken from the
                // other:projectionName metadata and possibly empty, because the API needs it to
                // return historical values.
                String selectedProperties = collectPropertyNames(columns, selectList, "other:projectionName");
                queryParams.addParameter("properties", selectedProperties);
            } else if (StringUtils.parseBoolean(table.getProperty("other:supportsProjection"), false) && !selectList.contains("*")) {
                String selectedProperties = collectPropertyNames(columns, selectList, "other:internalname");
                if (!StringUtils.isNullOrEmpty(selectedProperties)) queryParams.addParameter("properties", selectedProperties);
            }
        }

        return queryParams.toString();
    }

    /**
     * Builds the comma-separated value of the properties query parameter. Each selected column
     * name is looked up in the table's columns, and the value of the named metadata property is
     * used.
     */
    public static String collectPropertyNames(ColumnList columns, ColumnIterable<String> selectList, String columnMetadataPropertyName) throws ActionException {
        List<String> selectedProperties = new ArrayList<>();
        for (String col : selectList) {
            ColumnDescriptor2 column = columns.findColumn(col);
            String internalName = column == null ? null : column.getProperty(columnMetadataPropertyName);
            // Names that are no column of the table and columns without the metadata property are
            // skipped, and duplicates collapse, while the first-seen order is kept. Example: a, b, a
            // gives "a,b".
            if (!StringUtils.isNullOrEmpty(internalName) && !selectedProperties.contains(internalName)) {
                selectedProperties.add(internalName);
            }
        }

        return StringUtils.join(",", selectedProperties);
    }

    /**
     * Resolves the appropriate REST endpoint path for a table and operation type.
     * Maps table names to HubSpot CRM, Blogs, Workflows, CustomObjects, etc.
     * Appends path placeholders such as {@code {id}} or {@code {Name}}
     * for UPDATE and DELETE, otherwise returns just the base path.
     */

    private static String resolveEndpoint(TableDefinition table, OperationType operationType, Hashtable<String, FilterValue> filters) throws ActionException {
        String tableName = table.getName();
        // objectTypeParam wraps the object type name as the single format argument for the "{0}"
        // templates below, with null mapped to "".
        String objectTypeName = getObjectTypeName(table);
        String[] objectTypeParam = {StringUtils.ifEmpty(objectTypeName, "")};
        // Every branch below builds an absolute v3 or v4 URL on this root. The order of the checks
        // matters: the first matching table name or table type wins.
        String baseUrl = "https://api.hubapi.com";

        // Property and goal tables map to the properties API. UPDATE and DELETE add a {Name}
        // placeholder for the property's name.
        if (StringUtils.contains(ObjectBatchWriter.standardObjectNames, tableName, true) || StringUtils.contains(ObjectBatchWriter.goalObjectNames, tableName, true)) {
            String url = baseUrl + StringUtils.formatValue("/crm/v3/properties/{0}", resolveTableFromProperties(tableName));
            if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                url += "/{Name}";
            }
            return url;
        }

        if (StringUtils.contains(ObjectBatchWriter.propertyGroupObjectNames, tableName, true)) {

            // The object name comes from stripping "PropertyGroups" from the table name. For a
            // hypothetical table "DealsPropertyGroups" this gives
            // ".../crm/v3/properties/Deals/groups".
            String url = baseUrl + StringUtils.format("/crm/v3/properties/{0}/groups", new String[]{StringUtils.replace(tableName, "PropertyGroups", "")});

            if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                url += "/{Name}";
            }

            return url;
        }

        if (StringUtils.contains(ObjectBatchWriter.historyObjectNames, tableName, true)) {
            // The schema picks the version, and the table's other:parent property names the object
            // whose records are read.
            String version = StringUtils.equalsIgnoreCase(table.getSchema(), "hubspotv4") ? "v4" : "v3";
            String url = baseUrl + StringUtils.format("/crm/{0}/objects/{1}?", new String[]{version, table.getProperty("other:parent")});

            FilterValue propertyNames = filters.get("propertyname");
            if (propertyNames == null) {
                throw ArgumentException.missingFilter("PropertyName");
            }

            // Each comma-separated property name becomes its own propertiesWithHistory parameter.
            // For "a,b" the URL ends "?propertiesWithHistory=a&propertiesWithHistory=b".
            String[] properties = StringUtils.split(propertyNames.getValue(), ",");
            for (int i = 0; i < properties.length; i++) {
                url += "propertiesWithHistory=" + properties[i];
                if (i < properties.length - 1) {
                    url += "&";
                }
            }

            return url;
        }

        if (StringUtils.equalsIgnoreCase("sys_tablecolumns", tableName)) {
            return baseUrl + StringUtils.format("/crm/v3/properties/{0}", objectTypeParam);
        }

        // Pipeline and stage tables are chosen by their other:hubspottabletype property rather
        // than their name, and {0} is the object type from the table properties.
        if (StringUtils.equalsIgnoreCase(table.getProperty("other:hubspottabletype"), "PipelineStages")) {
            if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                return baseUrl + StringUtils.format("/crm/v3/pipelines/{0}", objectTypeParam) + "/{PipelineId}/stages/{Id}";
            } else if (operationType == OperationType.INSERT) {
                return baseUrl + StringUtils.format("/crm/v3/pipelines/{0}", objectTypeParam) + "/{PipelineId}/stages";
            } else {
                return baseUrl + StringUtils.format("/crm/v3/pipelines/{0}", objectTypeParam);
            }
        }

        if (StringUtils.equalsIgnoreCase(table.getProperty("other:hubspottabletype"), "Pipelines")) {
            if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                return baseUrl + StringUtils.format("/crm/v3/pipelines/{0}", objectTypeParam) + "/{Id}";
            }

            return baseUrl + StringUtils.format("/crm/v3/pipelines/{0}", objectTypeParam);
        }

        if (StringUtils.equalsIgnoreCase("Campaigns", tableName)) {
            return baseUrl + "/marketing/v3/campaigns" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("MarketingEmails", tableName)) {
            return baseUrl + "/marketing/v3/emails" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("Blogs", tableName)) {
            return baseUrl + "/cms/v3/blog-settings/settings";
        }

        if (StringUtils.equalsIgnoreCase("BlogAuthors", tableName)) {
            return baseUrl + "/cms/v3/blogs/authors" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("BlogPosts", tableName)) {
            return baseUrl + "/cms/v3/blogs/posts" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("BlogTags", tableName)) {
            return baseUrl + "/cms/v3/blogs/tags" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("Domains", tableName)) {
            return baseUrl + "/cms/v3/domains";
        }

        if (StringUtils.equalsIgnoreCase("URLRedirects", tableName)) {
            return baseUrl + "/cms/v3/url-redirects" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("SitePages", tableName)) {
            return baseUrl + "/cms/v3/pages/site-pages" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("LandingPages", tableName)) {
            return baseUrl + "/cms/v3/pages/landing-pages" + ((operationType == OperationType.UPDATE || operationType == OperationType.DELETE) ? "/{id}" : "");
        }

        if (StringUtils.equalsIgnoreCase("MarketingEvents", tableName)) {
            if (operationType == OperationType.INSERT) {
                return baseUrl + "/marketing/v3/marketing-events/events";
            } else if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                return baseUrl + "/marketing/v3/marketing-events/{id}";
            } else {
                return baseUrl + "/marketing/v3/marketing-events";
            }
        }

        if (StringUtils.equalsIgnoreCase("Owners", tableName)) {
            return baseUrl + "/crm/v3/owners";
        }

        if (StringUtils.equalsIgnoreCase("Roles", tableName)) {
            return baseUrl + "/settings/v3/users/roles";
        }

        if (StringUtils.equalsIgnoreCase("Teams", tableName)) {
            return baseUrl + "/settings/v3/users/teams";
        }

        if (StringUtils.equalsIgnoreCase(USER_PROVISIONING_TABLE, tableName)) {
            return baseUrl + "/settings/v3/users";
        }

        if (StringUtils.equalsIgnoreCase("PerformanceWorkflows", tableName)) {
            String performanceEndpoint = "/automation/v3/performance/workflow/{workflowid}?start={startdate}&end={enddate}&bucket={timeperiod}";
            return baseUrl + AbstractQueryBuilder.applyFilterParameters(filters, new String[]{performanceEndpoint}, true, false, false, true);
        }

        if (StringUtils.contains(new String[]{"Threads", "ThreadMessages"}, tableName, true)) {
            String url = baseUrl + "/conversations/v3/conversations/threads";

            // Append {id} placeholder for UPDATE and DELETE.
            if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                return url + "/{id}";
            }

            if (operationType == OperationType.SELECT && StringUtils.equalsIgnoreCase("ThreadMessages", tableName)) {
                url = url + "/{ThreadId}/messages";
            }
            return url;
        }

        // Only CustomObjectAssociations has its own INSERT and DELETE paths; every other case of
        // these three tables uses the schemas root.
        if (StringUtils.inArray(new String[]{"CustomObjects", "CustomObjectProperties", "CustomObjectAssociations"}, tableName)) {

            if (StringUtils.equalsIgnoreCase("CustomObjectAssociations", tableName)) {
                if (operationType == OperationType.INSERT) {
                    return baseUrl + "/crm/v3/schemas/{ObjectFullyQualifiedName}/associations";
                } else if (operationType == OperationType.DELETE) {
                    return baseUrl + "/crm/v3/schemas/{ObjectFullyQualifiedName}/associations/{Id}";
                }
            }
            return baseUrl + "/crm-object-schemas/v3/schemas";
        }

        if (StringUtils.equalsIgnoreCase("AssociationsLabels", tableName)) {
            String endpoint = "/crm/v4/associations/{fromObjectType}/{toObjectType}/labels";
            return baseUrl + AbstractQueryBuilder.applyFilterParameters(filters, new String[]{endpoint}, true, false, false, true);
        }

        if (StringUtils.equalsIgnoreCase("Forms", tableName)) {

            if (operationType == OperationType.UPDATE || operationType == OperationType.DELETE) {
                return baseUrl + "/marketing/v3/forms/{Id}";
            } else if ((operationType == OperationType.SELECT && filters.size() != 0) || operationType == OperationType.INSERT) {
                return baseUrl + "/marketing/v3/forms";
            }

            return baseUrl + "/marketing/v3/forms?formTypes=all";
        }

        if (StringUtils.equalsIgnoreCase("Workflows", tableName)) {

            if (operationType == OperationType.DELETE) {
                return baseUrl + "/automation/v3/workflows/{Id}";
            }

            return baseUrl + "/automation/v3/workflows";
        }

        if (StringUtils.equalsIgnoreCase("Lists", tableName)) {

            // UPDATE and UPSERT match no case here, so resolution goes on to the later checks and
            // reaches the generic object branch.
            switch (operationType) {
                case INSERT:
                    return baseUrl + "/crm/v3/lists";
                case DELETE:
                    return baseUrl + "/crm/v3/lists/{id}";
                case SELECT:
                    return baseUrl + "/crm/v3/lists/search";
            }
        }

        if (StringUtils.equalsIgnoreCase("ListFilterBranches", tableName)) {
            return baseUrl + "/crm/v3/lists/{listid}?includeFilters=true";
        }

        if (StringUtils.equalsIgnoreCase("ListMemberships", tableName)) {

            switch (operationType) {
                case INSERT:
                    return baseUrl + "/crm/v3/lists/{listId}/memberships/add";
                case DELETE:
                    return baseUrl + "/crm/v3/lists/{listId}/memberships/remove";
                case SELECT:
                    return baseUrl + "/crm/v3/lists/{listId}/memberships";
            }
        }

        if (StringUtils.equalsIgnoreCase("WebAnalytics", tableName)) {
            return baseUrl + "/events/v3/events";
        }

        if (StringUtils.equalsIgnoreCase("EventTypes", tableName)) {
            return baseUrl + "/events/v3/events/event-types";
        }

        if (StringUtils.equalsIgnoreCase("Files", tableName)) {
            // When an "id" filter is present the direct files path is used; otherwise the search
            // path is used. Folders below follow the same rule.
            return baseUrl + (filters.containsKey("id") ? "/files/v3/files" : "/files/v3/files/search");
        }

        if (StringUtils.equalsIgnoreCase("Folders", tableName)) {
            return baseUrl + (filters.containsKey("id") ? "/files/v3/folders" : "/files/v3/folders/search");
        }

        if (StringUtils.equalsIgnoreCase("SubscriptionTypes", tableName)) {
            return baseUrl + "/communication-preferences/v4/definitions";
        }

        if (StringUtils.equalsIgnoreCase("SubscriptionPreferences", tableName)) {
            return baseUrl + "/communication-preferences/v4/statuses/{email}?channel=EMAIL";
        }

        // The fallback treats the table as a CRM object named by its object type. UPDATE with an
        // "id" filter, and any DELETE, address one record through {Id}. UPDATE with an
        // idpropertycdata filter addresses one record through a custom id property.
        if (!StringUtils.isNullOrEmpty(objectTypeParam[0])) {
            String url = StringUtils.equalsIgnoreCase(table.getSchema(), "HubSpotV4") ? "/crm/v4/objects/{0}" : "/crm/v3/objects/{0}";
            if ((operationType == OperationType.UPDATE && filters.containsKey("id")) || operationType == OperationType.DELETE) {
                return baseUrl + StringUtils.format(url, objectTypeParam) + "/{Id}";
            } else if (operationType == OperationType.UPDATE && filters.containsKey("idpropertycdata")) {
                return appendIdProperty(baseUrl + StringUtils.format(url, objectTypeParam), filters);
            }
            return baseUrl + StringUtils.format(url, objectTypeParam);
        } else {
            // Reached only when getObjectTypeName gives an empty name, so no endpoint can be
            // formed.
            throw ArgumentException.formatted("The endpoint for the '{0}' table could not be determined. Please check the selected schema, and use the fully qualified name (including the schema) when specifying tables/views or if writing a query.", tableName);
        }
    }

    private static String appendIdProperty(String url, Hashtable<String, FilterValue> filters) throws ActionException {
        FilterValue idPropertyCdataFilterValue = filters.get("idpropertycdata");
        StringBuilder idPropertyUrl = new StringBuilder(url);
        // The filter value is encoded as a path segment, and the column's internal name tells the
        // API which property that value is matched against. Example: value "A-1" for column
        // internalname "sku" gives ".../objects/products/A-1?idProperty=sku".
        idPropertyUrl.append("/").append(StringUtils.encodePathSegment(idPropertyCdataFilterValue.getValue()))
                .append("?idProperty=")
                .append(idPropertyCdataFilterValue.getColumn().getProperty("other:internalname"));
        // The filter is removed so the later placeholder and filter steps do not use it again.
        filters.remove("idpropertycdata");
        return idPropertyUrl.toString();
    }

    /**
     * Maps an operation to the verb that ends a batch URL, such as ".../batch/read". Any operation
     * not listed gives "", so the URL then ends at "batch/".
     */
    private static String operationName(OperationType operationType) {
        if (operationType == OperationType.SELECT) {
            return "read";
        } else if (operationType == OperationType.INSERT) {
            return "create";
        } else if (operationType == OperationType.UPDATE) {
            return "update";
        } else if (operationType == OperationType.DELETE) {
            return "archive";
        } else if (operationType == OperationType.UPSERT) {
            return "upsert";
        } else {
            return "";
        }
    }

    static String getObjectTypeName(TableDefinition table) {
        if (table == null) return "";

        // Tables marked as referenced only by object type id are addressed by that id, for example
        // "0-1" for contacts, and the names below are not used. An unknown object type gives "".
        if (StringUtils.toBoolean(table.getProperty("other:isReferencedByObjectTypeIdOnly"), false)) {
            return getObjectTypeId(table.getProperty("other:objectType"));
        }

        String objectType = table.getProperty("other:objectType");
        String tableDisplayName = ObjectBatchWriter.tableDisplayName(table);
        String objectTypeSingular = table.getProperty("other:objectTypeSingular");
        // Precedence: other:objectType, then the display name from ObjectBatchWriter, then
        // other:objectTypeSingular; each is used only when the one before it is empty.
        return StringUtils.ifEmpty(StringUtils.ifEmpty(objectType, tableDisplayName), objectTypeSingular);
    }

    static void applyOAuthScopes(ActionRequest request, RequestParameters params) throws ActionException {
        ConnectionHandle connection = (ConnectionHandle) request.getObject("connection");

        // The same flag controls both the required and the optional scopes, so defaults are filled
        // in for both or for neither.
        boolean isCustomApp = isCustomOAuthApp(connection);
        String scope = resolveScopes(request, connection, "RequiredScopes", "OAuthRequiredScopes", isCustomApp);

        // Reached when the request, the connection and, where allowed, the defaults give no
        // required scope. Then the authorization request cannot be built.
        if (StringUtils.isNullOrEmpty(scope)) {
            throw ArgumentException.invalidConnection("The OAuthRequiredScopes connection property cannot be empty when using a custom OAuth application. It defines the minimum OAuth scopes that must be requested from HubSpot when connecting via OAuth 2.0.");
        }

        String optionalScope = resolveScopes(request, connection, "OptionalScopes", "OAuthOptionalScopes", isCustomApp);

        // The scope and optional_scope entries are written into the caller's parameter map;
        // optional_scope is added only when it is non-empty.
        params.getParameters().put("scope", scope);

        if (!StringUtils.isNullOrEmpty(optionalScope)) {
            params.getParameters().put("optional_scope", optionalScope);
        }
    }

    private static boolean isCustomOAuthApp(ConnectionHandle connection) {
        // True only when both the client id and the client secret connection properties are empty.
        return StringUtils.isNullOrEmpty(connection.getProperty("oauthclientid"))
                && StringUtils.isNullOrEmpty(connection.getProperty("oauthclientsecret"));
    }

    private static String resolveScopes(ActionRequest request, ConnectionHandle connection, String connectionPropertyName, String oauthPropertyName, boolean isCustomApp) throws ActionException {
        // A value on the request wins. Otherwise the connection property is used with commas
        // turned into spaces, so "oauth,crm.lists.read" becomes "oauth crm.lists.read". The
        // built-in defaults are used last, and only when the flag allows them.
        String scope = request.getString(connectionPropertyName);
        if (StringUtils.isNullOrEmpty(scope)) {
            scope = StringUtils.replace(connection.getProperty(oauthPropertyName), ",", " ");
            if (StringUtils.isNullOrEmpty(scope) && isCustomApp) {
                scope = getDefaultScopes(oauthPropertyName);
            }
        }
        return scope;
    }

    /**
     * Returns a space-separated scope string for "OAuthRequiredScopes" or "OAuthOptionalScopes",
     * and "" for any other key.
     */
    public static String getDefaultScopes(String scopeType) {
        switch (scopeType) {

            case "OAuthRequiredScopes":
                return "oauth " +
                        "crm.lists.read " +
                        "crm.lists.write " +
                        "crm.objects.companies.read " +
                        "crm.objects.companies.write " +
                        "crm.objects.contacts.read " +
                        "crm.objects.contacts.write " +
                        "crm.objects.deals.read " +
                        "crm.objects.deals.write " +
                        "crm.objects.owners.read " +
                        "crm.schemas.deals.read " +
                        "crm.schemas.deals.write " +
                        "crm.schemas.companies.read " +
                        "crm.schemas.companies.write " +
                        "crm.schemas.contacts.read " +
                        "crm.schemas.contacts.write";

            case "OAuthOptionalScopes":
                return "content " +
                        "social " +
                        "automation " +
                        "files " +
                        "forms " +
                        "timeline " +
                        "e-commerce " +
                        "business-intelligence " +
                        "tickets " +
                        "sales-email-read " +
                        "crm.objects.custom.read " +
                        "crm.objects.custom.write " +
                        "crm.schemas.custom.read " +
                        "crm.objects.feedback_submissions.read " +
                        "crm.objects.goals.read " +
                        "crm.objects.leads.read " +
                        "crm.objects.leads.write " +
                        "crm.objects.orders.read " +
                        "crm.objects.orders.write " +
                        "crm.schemas.orders.read " +
                        "crm.schemas.orders.write " +
                        "conversations.read " +
                        "conversations.write " +
                        "crm.objects.users.read " +
                        "settings.users.read " +
                        "settings.users.teams.read " +
                        "crm.objects.quotes.read " +
                        "crm.objects.quotes.write " +
                        "crm.schemas.quotes.read " +
                        "marketing.campaigns.read " +
                        "marketing.campaigns.write " +
                        "crm.objects.invoices.read " +
                        "crm.objects.invoices.write " +
                        "crm.objects.appointments.read " +
                        "crm.objects.appointments.write " +
                        "crm.schemas.appointments.read " +
                        "crm.schemas.appointments.write " +
                        "crm.objects.courses.read " +
                        "crm.objects.courses.write " +
                        "crm.schemas.courses.read " +
                        "crm.schemas.courses.write " +
                        "crm.objects.listings.read " +
                        "crm.objects.listings.write " +
                        "crm.schemas.listings.read " +
                        "crm.schemas.listings.write " +
                        "crm.objects.services.read " +
                        "crm.objects.services.write " +
                        "crm.schemas.services.read " +
                        "crm.schemas.services.write " +
                        "communication_preferences.read_write " +
                        "communication_preferences.statuses.batch.write " +
                        "crm.objects.marketing_events.read " +
                        "crm.objects.marketing_events.write " +
                        "crm.objects.subscriptions.read " +
                        "crm.objects.subscriptions.write " +
                        "crm.schemas.subscriptions.read " +
                        "crm.schemas.subscriptions.write";
            // An empty result here makes applyOAuthScopes fail for the required set and leaves out
            // optional_scope.
            default:
                return "";
        }
    }

    static ColumnDescriptor2 findMatchingRow(ColumnList columns, String tableName, String customObjectId) throws ActionException {
        // customObjectId is used as the column name to look for.
        String columnName = customObjectId;
        // Returns the first column in list order that matches, so when columns share a name, the
        // one earlier in the list wins.
        for (int i = 0; i < columns.size(); i++) {
            ColumnDescriptor2 rc = columns.get(i);
            // A column matches when its name matches and, if a table name is given, its table
            // matches and its alias is empty or equal. Otherwise lookup falls back to the column
            // of that name alone, and a name the table lacks is an error.
            if ((StringUtils.isNullOrEmpty(tableName) || (StringUtils.isNullOrEmpty(rc.getTableAlias()) || tableName.equalsIgnoreCase(rc.getTableAlias())) && tableName.equalsIgnoreCase(rc.getTableName())) && columnName != null && columnName.equalsIgnoreCase(rc.getColumnName())) {
                return rc;
            }
        }
        return columns.getColumn(columnName);
    }

    static String buildAssociationBatchUrl(boolean hasCountParam, OperationType operationType, boolean isV4) {
        // The template keeps {0} and {1} for the from and to object types, which callers fill with
        // StringUtils.format.
        String batchUrl = HubSpotEndpoints.getBaseUrl(false, isV4) + "/associations/{0}/{1}/batch/";

        // Only v4 differs. A counted DELETE goes to ".../batch/labels/archive". An uncounted
        // INSERT goes to ".../batch/associate/default" and returns early, so no operation verb is
        // appended. Everything else, including all v3 URLs, ends with the verb, for example
        // ".../crm/v3/associations/{0}/{1}/batch/create".
        if (isV4) {
            if (hasCountParam && operationType == OperationType.DELETE) {
                batchUrl += "labels/";
            }

            if (!hasCountParam && operationType == OperationType.INSERT) {
                batchUrl += "associate/default";
                return batchUrl;
            }
        }

        batchUrl += operationName(operationType);

        return batchUrl;
    }

    private static String resolveTableFromProperties(String tableName) {
        // Four table names map to fixed object names; any other name just has "Properties"
        // removed, so a hypothetical "TicketsProperties" becomes "Tickets".
        if (StringUtils.equalsIgnoreCase(tableName, "GoalProperties")) tableName = "goal_targets";
        else if (StringUtils.equalsIgnoreCase(tableName, "LineItemProperties")) tableName = "line_items";
        else if (StringUtils.equalsIgnoreCase(tableName, "FeedbackSubmissionProperties"))
            tableName = "feedback_submissions";
        else if (StringUtils.equalsIgnoreCase(tableName, "PostalMailProperties")) tableName = "postal_mail";
        else tableName = StringUtils.replace(tableName, "Properties", "");
        return tableName;
    }

    public static String getRecordUrlTemplate(String objectType) {
        // The three placeholders are left for the caller to fill. Only the four listed types have
        // a template; any other type gives "", and a null type throws NullPointerException at
        // toLowerCase.
        switch (objectType.toLowerCase()) {
            case "contacts":
                return "https://{0}/contacts/{1}/record/0-1/{2}";
            case "companies":
                return "https://{0}/contacts/{1}/record/0-2/{2}";
            case "deals":
                return "https://{0}/contacts/{1}/record/0-3/{2}";
            case "tickets":
                return "https://{0}/contacts/{1}/record/0-5/{2}";
        }
        return "";
    }
}
