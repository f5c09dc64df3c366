package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of a table page by page. The engine configures the fetch with the request,
 * then for each page the fetch builds the request (prepareFetch), and gets each row of the
 * answer (handleRow) and the page's paging values (handlePage), which set where the next page
 * starts.
 */
public abstract class AbstractFetch {
    protected ActionRequest request;
    protected String tableName;
    protected TableDefinition tableDef;
    protected QueryInfo queryInfo;
    protected ColumnList columns;
    protected AbstractQueryBuilder searchQuery;
    protected FetchSettings settings;
    protected Hashtable<String, String> params = new Hashtable<String, String>();
    /**
     * A page starts here unless run is given a start offset.
     */
    protected String nextOffset = "0";
    protected int currentRow;
    /**
     * Sent as each page's limit, and also the step by which a "nextPage" answer moves the offset.
     */
    protected int pageSize = 100;
    protected Pager pager = new Pager();
    protected PathConfig pathConfig = new PathConfig();
    protected ResultConfig resultConfig = new ResultConfig(this);
    protected String httpMethod = "get";
    protected String requestUrl;
    protected String pendingBody;
    protected boolean finished;
    protected Object headersSet;
    protected boolean includeHidden;
    protected boolean isV4;
    protected boolean isObjectsApi;
    protected boolean associationsTable;
    protected boolean useFixedPage;
    protected Object pagingContext;
    protected OutputSink outputSink;
    /** The selector that takes over the rows of the answers, when the table has one. */
    SelectorContext selector;
    /**
     * run returns this list itself, so the rows of every run on this fetch build up in it.
     */
    private final List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();

    /**
     * Takes the statement, its table and columns, and the settings from the request.
     */
    public void configure(ActionRequest actionRequest) throws ActionException {
        this.request = actionRequest;
        ConnectionHandle connection = actionRequest.getConnection();
        this.queryInfo = (QueryInfo) actionRequest.getAttribute("query");
        this.tableName = queryInfo.getColumns().getTable();
        this.tableDef = ColumnLookup.getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), tableName, true, true);
        // The definition's name replaces the name the statement spelled, and the columns are
        // looked up under it.
        this.tableName = tableDef.getName();
        this.columns = connection.getColumnList(connection.getCatalog(), connection.getSchema(), tableName, true);
        this.settings = new FetchSettings(connection);
        this.isV4 = StringUtils.equalsIgnoreCase(connection.getSchema(), "HubSpotV4");
        this.isObjectsApi = StringUtils.toBoolean(tableDef.getProperty("other:isObjectsApiTable"), false);
        String pageSizeSetting = connection.getProperty("PageSize");
        // PageSize only goes into params; the pageSize field stays 100 here.
        if (pageSizeSetting != null) {
            params.put("PageSize", pageSizeSetting);
        }
        // Fixed paging is set only when the attribute is a PagingConfig; any other value is
        // ignored.
        if (actionRequest.getAttribute("pagingconfig") instanceof PagingConfig) {
            useFixedPage = true;
            pagingContext = actionRequest.getAttribute("pagingconfig");
        }
        searchQuery = newRequestBuilder();
        searchQuery.setOperation(OperationType.SELECT);
        searchQuery.setTable(tableDef);
        searchQuery.setTableName(tableName);
        searchQuery.setColumns(columns);
        searchQuery.setQueryColumns(queryInfo.getColumns());
    }

    protected abstract AbstractQueryBuilder newRequestBuilder();

    /**
     * Tells each column where its value is read from.
     */
    protected void prepareRequest() throws ActionException {
        for (ColumnDescriptor2 column : columns) {
            handleColumn(column);
        }
        // Objects API tables always read objectid from "id" unless a column has already set that
        // path.
        if (isObjectsApi && !pathConfig.getPaths().containsKey("objectid")) {
            pathConfig.setPath("objectid", "id");
        }
        // The block's first sort term goes to the request when it is a column of the table that
        // the request can sort by.
        List<SortItem> order = queryInfo.getColumns().getOrderBy();
        if (!order.isEmpty() && order.get(0).getExpression() instanceof PropertyNode && columns.findColumn(((PropertyNode) order.get(0).getExpression()).getName()) != null) {
            searchQuery.addSort(order.get(0));
        }
    }

    public abstract void prepareFetch() throws ActionException;

    public void handlePage(ConnectorConfig page) throws ActionException {
    }

    public void handleColumn(ColumnDescriptor2 column) {
    }

    /**
     * Puts a row out.
     */
    public void handleRow(ConnectorConfig row) throws ActionException {
        emit(row);
    }

    protected void onComplete() {
    }

    /**
     * The record's page in HubSpot's web app, from the portal's domain and id; empty when either
     * is not known.
     */
    protected String buildRecordUrl(ConnectorConfig record) throws ActionException {
        String uiDomain = params.get("uiDomain");
        String portalId = params.get("portalId");
        // The template gets three values in order: the domain, the portal id and the record's
        // "id".
        return StringUtils.isEmpty(uiDomain) || StringUtils.isEmpty(portalId) ? "" : StringUtils.format(HubSpotEndpoints.getRecordUrlTemplate(tableName), new String[] { uiDomain, portalId, record.get("id") });
    }

    void emit(ConnectorConfig row) {
        rows.add(row);
    }

    /**
     * Reads every page, or only the page at the given offset when single is set, and returns
     * the rows put out.
     */
    List<ConnectorConfig> run(String startOffset, boolean single) throws ActionException {
        int currentPage = 0;
        prepareRequest();
        if (startOffset != null) {
            nextOffset = startOffset;
        }
        while (true) {
            // Each page starts with no paging values, no paths and a row count of 0, so
            // prepareFetch must set its paths again for every page.
            pager.clear();
            pathConfig.clear();
            currentRow = 0;
            searchQuery.setLimit(pageSize);
            searchQuery.setOffset(nextOffset);
            // The first page runs the full analysis of the filters. Later pages only rebuild the
            // URL for the new offset.
            if (currentPage++ == 0) {
                searchQuery.runQuery();
            }
            else {
                searchQuery.refreshQuery();
            }
            // prepareFetch stops the reading by clearing finished or by leaving requestUrl null;
            // in that case no request is sent for that page.
            finished = true;
            prepareFetch();
            if (!finished || requestUrl == null) {
                break;
            }
            readPage();
            String next = pager.getNext();
            // A null next value ends the reading, and single reads one page whatever next says.
            if (next == null || single) {
                break;
            }
            // "nextPage" means advancing by pageSize: offset "200" with pageSize 100 gives "300",
            // and a non-numeric offset counts as 0, giving "100". Any other value is taken as the
            // next offset as given.
            nextOffset = "nextPage".equals(next) ? String.valueOf(StringUtils.toInt(nextOffset, 0) + pageSize) : next;
        }
        onComplete();
        return rows;
    }

    /**
     * Sends the page's request and hands its rows and paging values on.
     */
    private void readPage() throws ActionException {
        ConnectorConfig config = new ConnectorConfig();
        config.setValue("url", requestUrl);
        config.setValue("requesttype", httpMethod);
        // A body goes out for every post, and for any other method once a body is set. A post
        // without a body sends "{}".
        if ("post".equalsIgnoreCase(httpMethod) || pathConfig.getBody() != null) {
            config.setValue("postdata", pathConfig.getBody() == null ? "{}" : pathConfig.getBody());
        }
        for (String path : pathConfig.getRepeatPaths()) {
            config.addValue("repeatelement", path);
        }
        for (Map.Entry<String, String> named : pathConfig.getPaths().entrySet()) {
            config.addValue("elementname", named.getKey());
            config.addValue("elementpath", named.getValue());
        }
        if (resultConfig.getObject("repeatNameElementMap") != null) {
            config.setValue("repeatNameElementMap", resultConfig.getObject("repeatNameElementMap"));
        }
        ErrorResponseHandler handler = new ErrorResponseHandler(request);
        List<ConnectorConfig> answer;
        try {
            answer = request.execute(handler, config, null);
        }
        catch (ServiceException e) {
            // A 404 on a read by id means no record, so the page gives no rows. handlePage is not
            // called, the pager keeps no next value, and run stops.
            if (e.getStatus() == 404 && (isObjectsApi || tableDef.getProperty("other:isObjectsApiTable") == null) && searchQuery instanceof HubspotSearchQuery && ((HubspotSearchQuery) searchQuery).hasSingleIdMatch()) {
                return;
            }
            throw e;
        }
        for (ConnectorConfig row : answer) {
            // Counts the rows of this page from 1, since it is reset before each page.
            currentRow++;
            if (selector != null) {
                // With a selector, each row carries its page's offset under "rows@next", and
                // handleRow is not called.
                row.setValue("rows@next", nextOffset);
                selector.select(this, row);
            }
            else {
                handleRow(row);
            }
        }
        ConnectorConfig page = new ConnectorConfig();
        JsonParser parser = new JsonParser();
        parser.setInput(handler.getResponseText());
        parser.parse();
        // Only paths starting with "/json" are read again from the raw answer as page values, such
        // as the next offset.
        for (Map.Entry<String, String> named : pathConfig.getPaths().entrySet()) {
            if (named.getValue().startsWith("/json")) {
                parser.setXPath(named.getValue());
                page.setValue(named.getKey(), parser.getValue());
            }
        }
        handlePage(page);
    }
}
