package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What an action runs with, and what it gives back. It carries the connection, the statement
 * ("query") and the inputs by name; it sends the requests the action describes and reads their
 * answers into rows; and it collects the rows the action puts out.
 */
public class ActionRequest {
    /**
     * Keys ignore case, so "Connection" and "connection" are one entry. A null name throws
     * NullPointerException from the comparator.
     */
    private final TreeMap<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private ConnectorConfig config = new ConnectorConfig();
    /**
     * The row being filled. commitRow stores this very object and then replaces it.
     */
    private ConnectorConfig row = new ConnectorConfig();
    private final List<ConnectorConfig> output = new ArrayList<ConnectorConfig>();
    /**
     * Names ignore case, as the attributes do.
     */
    private final Map<String, String> variables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ActionRequest(ConnectionHandle connection) {
        // The connection is an ordinary attribute. It shows up in getParameters, and
        // setAttribute("connection", null) removes it, after which getConnection returns null.
        attributes.put("connection", connection);
    }

    public ConnectionHandle getConnection() {
        return (ConnectionHandle) attributes.get("connection");
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Object getObject(String name) {
        Object value = attributes.get(name);
        // Attributes win over the settings here, unlike getString, which asks the settings first.
        return value != null ? value : config.getObject(name);
    }

    public void setAttribute(String name, Object value) {
        // Removing rather than storing null keeps the rule that a present attribute has a value,
        // which countValues relies on.
        if (value == null) {
            attributes.remove(name);
        }
        else {
            attributes.put(name, value);
        }
    }

    public void setObject(String name, Object value) {
        setAttribute(name, value);
    }

    public void setParameter(String name, Object value) {
        setAttribute(name, value);
    }

    /**
     * The inputs by name, in lower case.
     */
    public Hashtable<String, Object> getParameters() {
        // A fresh copy on each call: changes to it do not reach the request. Keys that differ only
        // in case are already one attribute, so lower-casing makes no two keys collide.
        Hashtable<String, Object> parameters = new Hashtable<String, Object>();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            parameters.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        return parameters;
    }

    /**
     * An input as text: a setting of the request being sent, else an attribute.
     */
    public String getString(String name) {
        // The settings win over attributes. With "top" set in both, the settings' value is
        // returned; getObject would give the attribute's.
        if (config.containsKey(name)) {
            return config.getValue(name);
        }
        Object value = attributes.get(name);
        return value == null ? null : value.toString();
    }

    public String getParam(String name) {
        return getString(name);
    }

    public String getParameter(String name) {
        return getString(name);
    }

    public String getArgument(String name) {
        return getString(name);
    }

    public int countValues(String name) {
        // When only an attribute holds the name, it counts as one value. When neither holds it,
        // the count is 0.
        return config.containsKey(name) ? config.countValues(name) : attributes.containsKey(name) ? 1 : 0;
    }

    /**
     * The settings of the request being sent.
     */
    public ConnectorConfig getConfig() {
        return config;
    }

    public ConnectorConfig newConfig() {
        // Not tied to the request: getConfig still returns the settings in use.
        return new ConnectorConfig();
    }

    public ConnectionSettings getSettings() {
        return getConnection().getSettings();
    }

    /**
     * Sends the request a config describes through a handler, and gives each row of the answer
     * to the listener.
     */
    public List<ConnectorConfig> execute(Action handler, ConnectorConfig settings, ResultListener listener) throws ActionException {
        ConnectorConfig previous = config;
        Object opSettings = attributes.get("OpSettings");
        // The values of OpSettings go onto a clone, so the caller's config is left untouched.
        // Where both name a key, OpSettings wins. When OpSettings is the config passed in, nothing
        // needs copying.
        if (opSettings instanceof ConnectorConfig && opSettings != settings) {
            settings = settings.clone();
            for (Map.Entry<String, Integer> name : ((ConnectorConfig) opSettings).getNames().entrySet()) {
                settings.setValue(name.getKey(), ((ConnectorConfig) opSettings).getObject(name.getKey()));
            }
        }
        // While the handler runs, getString, getObject and countValues read this config.
        config = settings;
        try {
            if (handler instanceof HttpResponseHandler) {
                return ((HttpResponseHandler) handler).run(settings, listener);
            }
            // Here the listener is not used. Rows reach the caller through this request's output,
            // and the list returned is always empty.
            handler.execute(this);
            return new ArrayList<ConnectorConfig>();
        }
        finally {
            // Restores the caller's config even when the handler throws, so nested execute calls
            // unwind in order.
            config = previous;
        }
    }

    /**
     * A new record to put out.
     */
    public ConnectorConfig createRecord() {
        return new ConnectorConfig();
    }

    /**
     * Sets a column of the row being put out.
     */
    public void put(String name, Object value) {
        row.setValue(name, value);
    }

    public void putField(String name, Object value) {
        row.setValue(name, value);
    }

    public String getField(String name) {
        return row.getValue(name);
    }

    public ConnectorConfig currentRow() {
        return row;
    }

    public ConnectorConfig getOutput() {
        return row;
    }

    /**
     * Puts out the current row and starts the next one.
     */
    public void commitRow() {
        // The list keeps the object itself. Starting a new row keeps later puts out of the row
        // just put out.
        output.add(row);
        row = new ConnectorConfig();
    }

    public void nextRow() {
        commitRow();
    }

    /**
     * The rows put out so far.
     */
    public List<ConnectorConfig> getRows() {
        // The live list, not a copy: rows committed later show up in it.
        return output;
    }

    /**
     * Hands the request over to another action, which the engine runs in place of the one that
     * took it (the table writer hands an UPSERT to UpsertOperation).
     */
    public void setOperation(Action operation) {
        setAttribute("operation", operation);
    }

    public Action getOperation() {
        return (Action) attributes.get("operation");
    }

    /**
     * Runs an action with a request: its inputs, and where its rows go.
     */
    public void run(Action action, ActionRequest context) throws ActionException {
        // A null context runs the action with this request.
        action.execute(context == null ? this : context);
    }

    /**
     * Sets a column of the row being put out.
     */
    public void setString(String name, String value) {
        put(name, value);
    }

    /**
     * Puts out the current row.
     */
    public void commit() {
        commitRow();
    }

    public void endRow() {
        commitRow();
    }

    /**
     * Makes a record the row being put out.
     */
    public void setOutput(ConnectorConfig row) {
        // commitRow puts out this very record, so a caller changing it afterwards changes the
        // output.
        this.row = row;
    }

    /**
     * Sends the request a config describes through a request of the legacy API, and gives each
     * row of the answer to the listener.
     */
    public void fetchRows(ConnectorRequest handler, ConnectorConfig settings, ResultListener listener, ConnectionSettings connectionSettings) throws ActionException {
        handler.send(this, settings, listener);
    }

    public void fetchRows(ConnectorRequest handler, ConnectorConfig settings, ResultListener listener) throws ActionException {
        handler.send(this, settings, listener);
    }

    /**
     * Sends the request a config describes; the rows of the answer.
     */
    public ConnectorConfig[] fetchRows(ConnectorRequest handler, ConnectorConfig settings, ConnectionSettings connectionSettings) throws ActionException {
        // No listener is given, so the rows come only from the list send returns.
        return handler.send(this, settings, null).toArray(new ConnectorConfig[0]);
    }

    /**
     * Sets an output of the action that is not a row (@affectedrows).
     */
    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    public String getVariable(String name) {
        return variables.get(name);
    }

    /**
     * Ends the action's output: a row being filled is put out.
     */
    public void finish() {
        // A row with no data is not put out. Calling finish right after commitRow, or twice, adds
        // no empty row.
        if (row.hasData()) {
            commitRow();
        }
    }
}
