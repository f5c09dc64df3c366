package DordaVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON body value by value: put("/json/filterGroups[0]/filters[1]/value", "a",
 * ColumnType.STRING) makes the objects and arrays on the way. A null value is left out. The body
 * may also be a bare array ("/json[0]").
 */
public class RecordBatch {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private JsonNode root;
    private boolean appendMode;

    public void put(String path, String value, int type) throws ActionException {
        // Only OBJECT and ARRAY take a null value; null puts an empty object or array.
        if (value == null && type != ColumnType.OBJECT && type != ColumnType.ARRAY) {
            return;
        }
        JsonNode node;
        switch (type) {
        case ColumnType.NUMBER:
            node = numberNode(value);
            break;
        case ColumnType.OBJECT:
            node = value == null ? JsonNodeFactory.instance.objectNode() : parse(value);
            break;
        case ColumnType.ARRAY:
        // RAW is parsed like ARRAY, and its text may hold any JSON.
        case ColumnType.RAW:
            node = value == null ? JsonNodeFactory.instance.arrayNode() : parse(value);
            break;
        default:
            node = JsonNodeFactory.instance.textNode(value);
            break;
        }
        set(path, node);
    }

    public void setValue(String path, String value, int type) throws ActionException {
        put(path, value, type);
    }

    /**
     * When on, a value put at an array index that holds a value already goes after it.
     */
    public void setAppendMode(boolean appendMode) {
        this.appendMode = appendMode;
    }

    /**
     * Starts the body from JSON text.
     */
    public void setJson(String json) throws ActionException {
        root = json == null ? null : parse(json);
    }

    public void clear() {
        root = null;
    }

    public boolean isEmpty() {
        return root == null;
    }

    private static JsonNode parse(String json) throws ActionException {
        try {
            return MAPPER.readTree(json);
        }
        catch (Exception e) {
            throw ErrorFactory.create(AuthType.DATA_SOURCE, "The value is not valid JSON: {0}", json);
        }
    }

    private static JsonNode numberNode(String value) {
        try {
            return JsonNodeFactory.instance.numberNode(new java.math.BigDecimal(value.trim()));
        }
        catch (NumberFormatException e) {
            return JsonNodeFactory.instance.textNode(value);
        }
    }

    /**
     * A step is a name (a run with no '/', '[' or ']') or a bracketed index.
     */
    private static final java.util.regex.Pattern STEP = java.util.regex.Pattern.compile("([^/\\[\\]]+)|\\[(\\d+)\\]");

    /**
     * Puts a value at a path of names and [index] steps below /json, making what is missing.
     */
    private void set(String path, JsonNode value) {
        // Only a leading "/json" is dropped, so "/jsonx/a" gives the steps "x" and "a".
        java.util.regex.Matcher m = STEP.matcher(path.startsWith("/json") ? path.substring(5) : path);
        java.util.List<Object> steps = new java.util.ArrayList<Object>();
        while (m.find()) {
            steps.add(m.group(1) != null ? (Object) m.group(1) : (Object) Integer.valueOf(m.group(2)));
        }
        JsonNode parent = null;
        Object key = null;
        JsonNode current = root;
        // For "/json/filterGroups[0]/value" on an empty body: root becomes {}, filterGroups a new
        // array padded to [null], its [0] a new object, and value is set on that object.
        for (int s = 0; s < steps.size(); s++) {
            Object step = steps.get(s);
            if (step instanceof String) {
                // A node of the wrong kind on the way is replaced and what it held is lost: a
                // string at "a" becomes an object when "/json/a/b" is put.
                if (current == null || !current.isObject()) {
                    current = attach(parent, key, JsonNodeFactory.instance.objectNode());
                }
            }
            else if (current == null || !current.isArray()) {
                current = attach(parent, key, JsonNodeFactory.instance.arrayNode());
            }
            parent = current;
            if (step instanceof String) {
                key = step;
                current = current.get((String) step);
            }
            else {
                ArrayNode array = (ArrayNode) current;
                int i = (Integer) step;
                // Append mode acts only on the last index: with [x, y], putting at [0] puts at
                // [2].
                if (appendMode && s == steps.size() - 1 && i < array.size()) {
                    i = array.size();
                }
                // Indexes past the end are filled with JSON nulls: [3] on an empty array gives
                // [null, null, null, value].
                while (array.size() <= i) {
                    array.addNull();
                }
                key = i;
                // A JSON null slot counts as empty, so the next step may replace it.
                current = array.get(i).isNull() ? null : array.get(i);
            }
        }
        // A path with no steps ("/json") replaces the whole body.
        if (parent == null) {
            root = value;
        }
        else if (!(value.isObject() && value.size() == 0 && current != null && current.isObject())) {
            attach(parent, key, value);
        }
    }

    private JsonNode attach(JsonNode parent, Object key, JsonNode node) {
        if (parent == null) {
            root = node;
        }
        else if (key instanceof Integer) {
            ((ArrayNode) parent).set((Integer) key, node);
        }
        else {
            ((ObjectNode) parent).set((String) key, node);
        }
        return node;
    }

    @Override
    public String toString() {
        // An empty body prints as "{}".
        return root == null ? "{}" : root.toString();
    }

    /**
     * Puts JSON text at a path; "/json/" (or "/json") takes the whole body, whose fields are
     * merged into what the body holds already.
     */
    public void setJson(String path, String json) throws ActionException {
        JsonNode node = json == null ? null : parse(json);
        // A null path means the whole body; one trailing slash is dropped.
        String p = path == null ? "/json" : path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // Null JSON changes nothing.
        if (node == null) {
            return;
        }
        // Fields of the new object replace fields of the same name; the other fields stay.
        if (p.equals("/json") && root != null && root.isObject() && node.isObject()) {
            ((ObjectNode) root).setAll((ObjectNode) node);
        }
        else if (p.equals("/json")) {
            root = node;
        }
        else {
            set(p, node);
        }
    }

    /**
     * Kept for callers that ask for the objects on a path to be made; they always are.
     */
    public void setAutoCreate(boolean autoCreate) {
    }

    /**
     * Puts a text value.
     */
    public void put(String path, String value) throws ActionException {
        put(path, value, ColumnType.TEXT);
    }
}
