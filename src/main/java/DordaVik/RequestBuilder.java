package DordaVik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a request of a procedure or helper action: its URL (setTable and setUrl), body
 * (setColumn), method, the repeat paths of its answer and the named values to read.
 */
public class RequestBuilder {
    private String url;
    private String body;
    /**
     * GET unless setMethod says otherwise.
     */
    private String method = "GET";
    private final List<String> rowPaths = new ArrayList<String>();
    private final LinkedHashMap<String, String> mappings = new LinkedHashMap<String, String>();

    /**
     * setTable and setUrl both set the URL; the last call wins.
     */
    public void setTable(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setColumn(String body) {
        this.body = body;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPath(String path) {
        rowPaths.add(path);
    }

    public void addRowPath(String path) {
        rowPaths.add(path);
    }

    public void addPathMapping(String name, String path) {
        // A name mapped again keeps its first position but takes the new path.
        mappings.put(name, path);
    }

    public void addColumnPath(String name, String path) {
        // Only a path starting "json/" gains a leading slash: "json/results" becomes
        // "/json/results".
        mappings.put(name, path != null && path.startsWith("json/") ? "/" + path : path);
    }

    /**
     * The settings of the request, over the record's own settings.
     */
    ConnectorConfig toConfig(ConnectorConfig record) {
        // Changes go to record.clone(), not to record itself.
        ConnectorConfig config = record == null ? new ConnectorConfig() : record.clone();
        config.setValue("url", url);
        config.setValue("requesttype", method);
        // Without a body, any postdata the record holds stays.
        if (body != null) {
            config.setValue("postdata", body);
        }
        for (String path : rowPaths) {
            config.addValue("repeatelement", path);
        }
        for (Map.Entry<String, String> mapping : mappings.entrySet()) {
            // elementname and elementpath are added in step, so entries at the same position
            // belong together.
            config.addValue("elementname", mapping.getKey());
            config.addValue("elementpath", mapping.getValue());
        }
        return config;
    }
}
