package DordaVik;

/**
 * The settings of a request an action sends: its URL, body and the paths its answer is read by.
 */
public class RequestSettings extends ConnectorConfig {
    public void setUrl(String url) {
        setValue("url", url);
    }

    public void setBody(String body) {
        setValue("postdata", body);
    }

    /**
     * Names a value of the answer's rows by its path.
     */
    public void setPath(String name, String path) {
        // name and path go to two lists in step; their positions pair them.
        addValue("elementname", name);
        addValue("elementpath", path);
    }

    public void setPayload(String body) {
        setBody(body);
    }

    /**
     * Adds a path whose elements make the rows of the answer.
     */
    public void addRepeatPath(String path) {
        // Each call adds a path; earlier paths stay.
        addValue("repeatelement", path);
    }

    public void addPath(String path) {
        addRepeatPath(path);
    }

    /**
     * The path the rows of the answer start from.
     */
    public void setRoot(String path) {
        // A single value: a later call replaces the earlier root.
        setValue("repeatelementxpath", path);
    }

    /**
     * Adds a path whose elements make the rows of the answer.
     */
    public void setJsonPath(String path) {
        addRepeatPath(path);
    }

    public void addMapping(String name, String path) {
        setPath(name, path);
    }

    /**
     * The HTTP method of the request.
     */
    public void setMethod(String method) {
        setValue("requesttype", method);
    }

    public void addResultPath(String path) {
        addRepeatPath(path);
    }

    /**
     * Notes whether the request goes to a path of the v3 API.
     */
    public void setV3ObjectPath(boolean v3) {
        // Kept as the text "true" or "false".
        setValue("v3objectpath", v3 ? "true" : "false");
    }
}
