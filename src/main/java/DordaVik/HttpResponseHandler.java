package DordaVik;

import java.util.List;

/**
 * Sends the request a config describes (url, requesttype, postdata, paramnames/paramvalues) and
 * hands the rows of the answer to a listener; an HTTP error goes to handleError.
 */
public class HttpResponseHandler implements Action {
    protected final ActionRequest request;
    protected HttpCall http;
    protected ConnectionSettings settings;
    protected SessionState session;
    private String requestMethod = "GET";
    private final java.util.Hashtable<Class<?>, SelectorMode.Kind> selectors = new java.util.Hashtable<Class<?>, SelectorMode.Kind>();

    public HttpResponseHandler(ActionRequest request) throws ActionException {
        this.request = request;
        this.settings = request.getConnection().getSettings();
        this.session = request.getConnection().getSession();
    }

    /**
     * Registers a class that selects the rows of a table for the statements of a kind.
     */
    public void register(Class<?> selector, SelectorMode.Kind kind) {
        // A class holds one kind; registering it again replaces its kind.
        selectors.put(selector, kind);
    }

    public ResponseReader createReader() throws ActionException {
        // The reader is prepared before it is handed out, so callers can read with it at once.
        JsonResponseReader reader = new JsonResponseReader(request, false);
        reader.prepare();
        return reader;
    }

    public void setRequestMethod(String method) throws ActionException {
        // A null or empty method means GET; any other method is upper-cased.
        this.requestMethod = method == null || method.isEmpty() ? "GET" : method.toUpperCase();
    }

    /**
     * Sends the request the request's current settings describe.
     */
    @Override
    public void execute(ActionRequest request) throws ActionException {
        // No listener is given, so the rows are only read and returned.
        run(request.getConfig(), null);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    public String getResponseText() {
        // This is "" before any request was made.
        return http == null ? "" : http.getResponseText();
    }

    /**
     * Turns an HTTP error into the error the user sees: HubSpot's message with its status.
     */
    public void handleError(Exception error) throws ActionException {
        if (error instanceof ActionException) {
            // An ActionException passes on unchanged, keeping its status and message.
            throw (ActionException) error;
        }
        // A null error comes from a 204 answer and gives the message "HTTP 204". http must already
        // be set.
        throw new ServiceException(http.getResponseCode(), error == null ? "HTTP " + http.getResponseCode() : error.getMessage());
    }

    /**
     * The message of an error answer: HubSpot's message field, else the text, else the status.
     */
    protected String errorMessage() {
        String text = getResponseText();
        try {
            JsonParser parser = new JsonParser();
            parser.setInput(text);
            parser.parse();
            // The paths are tried in this order, and the first one present is the message.
            for (String path : new String[] { "/json/message", "/json/error_description", "/json/errors/[1]/message", "/json/error" }) {
                if (parser.hasPath(path)) {
                    parser.setXPath(path);
                    return parser.getValue();
                }
            }
        }
        catch (ActionException e) {
            // not JSON: the text itself is the message
        }
        // Text that is empty or only whitespace falls back to the status.
        return text.trim().isEmpty() ? "HTTP " + http.getResponseCode() : text.trim();
    }

    /**
     * Sends the request and gives each row of the answer to the listener; returns the rows.
     */
    public List<ConnectorConfig> run(ConnectorConfig config, ResultListener listener) throws ActionException {
        setRequestMethod(config.getValue("requesttype"));
        StringBuilder url = new StringBuilder(String.valueOf(config.getValue("url")));
        UrlBuilder builder = new UrlBuilder(url.toString());
        // Names and values are paired by position, up to the shorter list; the extras of the
        // longer list are dropped.
        for (int i = 0; i < config.countValues("paramnames") && i < config.countValues("paramvalues"); i++) {
            builder.addParameter(config.getValueAt("paramnames", i), config.getValueAt("paramvalues", i));
        }
        http = new HttpCall(requestMethod, builder.toString());
        request.getConnection().send(http, config.getValue("postdata"), config.getValue("contenttype"));
        int status = http.getResponseCode();
        // A 204 counts as an error: with no content there are no rows to read.
        if (status >= 400 || status == 204) {
            handleError(status == 204 ? null : new ServiceException(status, errorMessage()));
            // This is reached only when handleError returns instead of throwing.
            return new java.util.ArrayList<ConnectorConfig>();
        }
        List<ConnectorConfig> rows = createReader().read(getResponseText());
        // With no listener, the rows are only returned.
        if (listener != null) {
            for (ConnectorConfig row : rows) {
                listener.onRow(row);
            }
        }
        return rows;
    }

    /**
     * The classes registered to select the rows of a table for the statements of a kind.
     */
    public java.util.List<Class<?>> getSelectors(SelectorMode.Kind kind) {
        java.util.List<Class<?>> list = new java.util.ArrayList<Class<?>>();
        // The list follows the Hashtable's order, not the order of registration.
        for (java.util.Map.Entry<Class<?>, SelectorMode.Kind> entry : selectors.entrySet()) {
            if (entry.getValue() == kind) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * The request that open() made: handler takes what it sends (a body, where its answer
     * goes), client reads its answer. Both are the one call.
     */
    public HttpCall handler;
    /**
     * Both fields name the same call; each open replaces it.
     */
    public HttpCall client;

    /**
     * Makes a request to a URL, to be sent by send() or read by client.readInto(); the method is
     * GET unless given.
     */
    public void open(String method, String url) throws ActionException {
        http = new HttpCall(method == null ? "GET" : method.toUpperCase(), url);
        http.setConnection(request.getConnection());
        handler = http;
        client = http;
    }

    /**
     * Sends the opened request with a method and gives the text of the answer; an error answer
     * goes to handleError, and the text is then "".
     */
    public String send(String method) throws ActionException {
        setRequestMethod(method);
        // The method given here replaces the one open set; null means GET.
        http.setMethod(method == null ? "GET" : method.toUpperCase());
        // No body or content type is sent. A call sent earlier is sent again.
        request.getConnection().send(http, null, null);
        int status = http.getResponseCode();
        if (status >= 400 || status == 204) {
            handleError(status == 204 ? null : new ServiceException(status, errorMessage()));
            // This is reached only when handleError returns instead of throwing.
            return "";
        }
        return getResponseText();
    }
}
