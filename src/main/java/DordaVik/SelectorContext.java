package DordaVik;

import java.util.ArrayDeque;

/**
 * Where a table provider that ObjectBatchWriter registers as a SELECT selector takes over the
 * rows of a table: each row a fetch reads is handed to the provider, which writes the table's
 * rows through this context into that fetch; the pages it queues (rows@next values) are read by
 * further fetches of the same statement. Its properties are the fetch's parameters, the table's
 * attributes (with or without their "other:" prefix) and the connection's settings.
 */
class SelectorContext implements ProviderContext, PageProvider {
    private final ConnectionHandle connection;
    private final TableDefinition table;
    private final TableProvider provider;
    private final ArrayDeque<String> pages = new ArrayDeque<String>();
    private AbstractFetch fetch;
    private ConnectorConfig row = new ConnectorConfig();

    private SelectorContext(ConnectionHandle connection, TableDefinition table, TableProvider provider) {
        this.connection = connection;
        this.table = table;
        this.provider = provider;
    }

    /**
     * The context of the SELECT selector that takes over the table's rows (a table provider that
     * says so once configured), or null when the rows are read as they come.
     */
    static SelectorContext open(ActionRequest request, TableDefinition table) throws ActionException {
        ObjectBatchWriter writer = new ObjectBatchWriter();
        writer.errorHandler = new ErrorResponseHandler(request);
        writer.registerSelectors();
        for (Class<?> selector : writer.errorHandler.getSelectors(SelectorMode.Kind.SELECT)) {
            if (TableProvider.class.isAssignableFrom(selector)) {
                TableProvider provider;
                try {
                    provider = (TableProvider) selector.getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException e) {
                    throw new ActionException("selector", "The selector " + selector.getSimpleName() + " cannot be made: " + e, e);
                }
                SelectorContext context = new SelectorContext(request.getConnection(), table, provider);
                provider.configure(context);
                if (provider.hasAssociations()) {
                    return context;
                }
            }
        }
        return null;
    }

    /**
     * Hands a row of a fetch's answer to the provider; the rows it writes go to that fetch.
     */
    synchronized void select(AbstractFetch fetch, ConnectorConfig values) throws ActionException {
        this.fetch = fetch;
        provider.fetchRows(values);
    }

    /**
     * The next page the provider queued, or null.
     */
    synchronized String nextPage() {
        return pages.poll();
    }

    @Override
    public String getProperty(String name) {
        if ("transform:tableName".equalsIgnoreCase(name)) {
            return table.getName();
        }
        if ("schema".equalsIgnoreCase(name)) {
            return connection.getSchema();
        }
        String value = fetch == null ? null : fetch.params.get(name);
        if (value == null) {
            value = table.getAttribute(name) != null ? table.getAttribute(name) : table.getAttribute("other:" + name);
        }
        return value != null ? value : connection.getProperty(name);
    }

    @Override
    public Object getObject(String name) {
        if ("pageprovider".equalsIgnoreCase(name)) {
            return this;
        }
        return "connection".equalsIgnoreCase(name) ? connection : null;
    }

    @Override
    public ValueSet createValues() {
        return new ConnectorConfig();
    }

    @Override
    public void startRows(ValueSet values) {
        row = new ConnectorConfig();
    }

    @Override
    public void setColumn(String name, String value) {
        row.setValue(name, value);
    }

    @Override
    public void writeRow() throws ActionException {
        fetch.emit(row);
        row = new ConnectorConfig();
    }

    @Override
    public void addPage(String link) {
        pages.add(link);
    }
}
