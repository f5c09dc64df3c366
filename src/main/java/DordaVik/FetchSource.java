package DordaVik;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The rows of a table of the connection's schema for one query block: a HubspotPagedFetch reads
 * them page by page (or, where the paging mode gives a paging config, several pages at a time,
 * one fetch per page), and each value is converted to its column's type. When HubSpot answers
 * the block's lone COUNT, MIN or MAX, the source gives one row of one column that stands for
 * that aggregate. The tables of the legacy schema are read through their action instead
 * (ActionPages).
 */
class FetchSource implements Source {
    private final ConnectionHandle connection;
    private final QueryInfo query;
    private final String alias;
    private final PagingConfig paging;
    private final GroupNode aggregate;
    private final ValueConverter converter = new ValueConverter();
    private ColumnDescriptor2[] columns;
    private List<ConnectorConfig> rows;
    private int next;
    private boolean selectorOpened;
    private SelectorContext selector;

    FetchSource(ConnectionHandle connection, QueryInfo query, String alias, PagingConfig paging, GroupNode aggregate) {
        this.connection = connection;
        this.query = query;
        this.alias = alias;
        this.paging = paging;
        this.aggregate = aggregate;
    }

    @Override
    public ColumnDescriptor2[] getColumns() throws Exception {
        // Built once and cached, so later calls return the same array.
        if (columns == null) {
            ColumnList table = connection.getColumnList(connection.getCatalog(), connection.getSchema(), query.getColumns().getTable(), true);
            List<ColumnDescriptor2> list = new ArrayList<ColumnDescriptor2>();
            if (aggregate != null) {
                ColumnDescriptor2 argument = aggregate.getArguments().isEmpty() || !(aggregate.getArguments().get(0) instanceof PropertyNode) ? null
                        : table.findColumn(((PropertyNode) aggregate.getArguments().get(0)).getName());
                boolean count = "COUNT".equalsIgnoreCase(aggregate.getName());
                // COUNT, or an aggregate without a plain column argument of this table, is BIGINT.
                // MIN or MAX of a column keeps that column's type.
                ColumnDescriptor2 column = new ColumnDescriptor2(resultName(), count || argument == null ? java.sql.Types.BIGINT : argument.getType());
                column.computedNode = aggregate;
                list.add(column);
            }
            else {
                for (ColumnDescriptor2 column : table) {
                    // Hidden columns are left out, and the alias is set on the clone.
                    if (!column.isHidden()) {
                        ColumnDescriptor2 copy = column.clone();
                        copy.setTableAlias(alias);
                        list.add(copy);
                    }
                }
            }
            columns = list.toArray(new ColumnDescriptor2[0]);
        }
        return columns;
    }

    /**
     * The name the fetch puts a pushed aggregate's value under: its alias, else its name.
     */
    private String resultName() {
        return StringUtils.isEmpty(aggregate.getAlias()) ? aggregate.getName() : aggregate.getAlias();
    }

    @Override
    public Row read() throws Exception {
        if (rows == null) {
            // All rows are fetched on the first read and kept. The selector loop must follow,
            // because newFetch opens the selector; on the ActionPages path it stays null.
            rows = Executor.isTranslated(connection) ? new ActionPages(connection, query).read() : paging == null ? newFetch().run(null, false) : readPages();
            // The pages the table's selector queued (rows@next values) are read one fetch each.
            for (String page = selector == null ? null : selector.nextPage(); page != null; page = selector.nextPage()) {
                rows.addAll(newFetch().run(page, true));
            }
        }
        if (next >= rows.size()) {
            return null;
        }
        ConnectorConfig record = rows.get(next++);
        ColumnDescriptor2[] columns = getColumns();
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // An aggregate source has one column, read under resultName().
            Object value = aggregate != null ? record.get(resultName()) : record.getObject(columns[i].getName());
            // A column of the request's path that the answer lacks takes the value the path was
            // built with.
            if (value == null && aggregate == null && StringUtils.toBoolean(columns[i].getProperty("other:isPathParameter"), false)) {
                value = ColumnLookup.findValue(query.getColumns().getWhere(), columns[i].getName());
            }
            // For non-VARCHAR columns an empty string becomes null before conversion. VARCHAR
            // keeps "".
            if (value instanceof String && ((String) value).isEmpty() && columns[i].getType() != java.sql.Types.VARCHAR) {
                value = null;
            }
            values[i] = converter.convert(value, columns[i].getType(), 0, null);
        }
        return new Row(values);
    }

    private HubspotPagedFetch newFetch() throws ActionException {
        ActionRequest request = new ActionRequest(connection);
        request.setParameter("query", query);
        if (paging != null) {
            request.setParameter("pagingconfig", paging);
        }
        HubspotPagedFetch fetch = new HubspotPagedFetch();
        fetch.configure(request);
        // Only the first fetch opens the selector, and every later fetch shares it, including
        // those on pool threads.
        if (!selectorOpened) {
            selectorOpened = true;
            selector = SelectorContext.open(request, fetch.tableDef);
        }
        fetch.selector = selector;
        return fetch;
    }

    /**
     * Reads the pages the paging config covers, up to its number of threads at a time, and
     * gives their rows in page order.
     */
    private List<ConnectorConfig> readPages() throws Exception {
        // Rounds up, with at least one page: rowLimit 250 and pageSize 100 give 3 pages.
        int pages = Math.max(1, (paging.getRowLimit() + paging.getPageSize() - 1) / paging.getPageSize());
        // The thread count is capped by the number of pages: with 3 pages and 8 threads the pool
        // has 3.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Math.min(paging.getThreads(), pages)));
        try {
            List<Future<List<ConnectorConfig>>> results = new ArrayList<Future<List<ConnectorConfig>>>();
            for (int i = 0; i < pages; i++) {
                // Page i starts at skip + i * pageSize, so with skip 0 and pageSize 100 the
                // offsets are 0, 100 and 200.
                String offset = String.valueOf(paging.getSkip() + i * paging.getPageSize());
                HubspotPagedFetch fetch = newFetch();
                results.add(pool.submit(() -> fetch.run(offset, true)));
            }
            List<ConnectorConfig> all = new ArrayList<ConnectorConfig>();
            // Futures are read in submit order, so rows keep page order however the pages finish.
            // The first failed page throws its cause.
            for (Future<List<ConnectorConfig>> result : results) {
                try {
                    all.addAll(result.get());
                }
                catch (java.util.concurrent.ExecutionException e) {
                    throw ErrorFactory.wrap(e.getCause());
                }
            }
            return all;
        }
        finally {
            // Also tries to interrupt pages still running after a failure.
            pool.shutdownNow();
        }
    }

    @Override
    public boolean isExhausted() {
        // False before the first read, since no rows are fetched until then.
        return rows != null && next >= rows.size();
    }

    @Override
    public void close() {
    }
}
