package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON answer for a consumer: the values at the paths of a parameter map (path to
 * name) go into the output row of the request and, as the parameters of a request, to the
 * consumer's initialize; then the rows below the root path go to its onRows.
 */
public class HttpClientRequest {
    private final ActionRequest request;
    /**
     * The map starts empty, so execute works without setParameterMap and then reads only rows.
     */
    private Hashtable<?, ?> parameterMap = new Hashtable<Object, Object>();
    private ResultConsumer consumer;

    public HttpClientRequest(ActionRequest request) {
        this.request = request;
    }

    public void setParameterMap(Hashtable<?, ?> parameterMap) {
        this.parameterMap = parameterMap;
    }

    /**
     * Kept for callers that ask for rows as they are read, or for one page only; the answer is
     * read whole, as one page.
     */
    public void setStreaming(boolean streaming) {
    }

    public void setPaged(boolean paged) {
    }

    public void setConsumer(ResultConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Reads the text of an answer, with root as the repeat path of its rows.
     */
    public void execute(String response, String root) throws ActionException {
        JsonRowReader reader = new JsonRowReader();
        reader.addRepeatPath(root);
        for (Map.Entry<?, ?> entry : parameterMap.entrySet()) {
            // The map goes from path to name, so the value is the name and the key is the path.
            reader.addNamedPath(entry.getValue().toString(), entry.getKey().toString());
        }
        List<ConnectorConfig> rows = reader.read(response);
        ActionRequest values = new ActionRequest(request.getConnection());
        ArrayList<HubspotMessage> messages = new ArrayList<HubspotMessage>();
        for (ConnectorConfig row : rows) {
            // Every row sets the names again: a later row's value overwrites an earlier one, in
            // values and in the output row alike.
            for (Object name : parameterMap.values()) {
                String value = row.getValue(name.toString());
                // A path missing from a row leaves that name at an earlier row's value.
                if (value != null) {
                    values.setAttribute(name.toString(), value);
                    request.put(name.toString(), value);
                }
            }
            messages.add(new HubspotMessage(row));
        }
        // setConsumer must have been called. initialize runs once, after all rows are read and
        // before onRows.
        consumer.initialize(values);
        consumer.onRows(messages);
    }
}
