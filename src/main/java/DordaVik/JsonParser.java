package DordaVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads values out of a JSON text by path: /json is the root, /name a field, /[n] the n-th
 * element of an array (from 1), and * every element or field.
 */
public class JsonParser {
    static final ObjectMapper MAPPER = new ObjectMapper();
    private String input;
    private JsonNode root;
    private List<JsonNode> selected = new ArrayList<JsonNode>();

    /**
     * Kept for callers that tune how text values are read; values are always read as text.
     */
    public void setConfig(String config) {
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void parse() throws ActionException {
        try {
            // Null or blank input reads as an empty object, so paths select nothing instead of
            // throwing.
            root = input == null || input.trim().isEmpty() ? MAPPER.createObjectNode() : MAPPER.readTree(input);
        }
        catch (Exception e) {
            throw new ActionException("json", "The response is not valid JSON: " + e.getMessage());
        }
        // After parse the selection is the root.
        selected = new ArrayList<JsonNode>();
        selected.add(root);
    }

    public void setXPath(String path) {
        // Before parse the root is null and nothing is selected.
        selected = select(root, path);
    }

    public boolean hasPath(String path) {
        List<JsonNode> nodes = select(root, path);
        // A JSON null counts as absent; only the first match is looked at.
        return !nodes.isEmpty() && !nodes.get(0).isNull();
    }

    /**
     * The selected value as text (a number, boolean or string), JSON text for an object or
     * array, or null when nothing is selected.
     */
    public String getValue() {
        return selected.isEmpty() ? null : text(selected.get(0));
    }

    /**
     * The number of elements of a selected array, or of the selected nodes.
     */
    public int getCount() {
        if (selected.size() == 1 && selected.get(0).isArray()) {
            return selected.get(0).size();
        }
        return selected.size();
    }

    static String text(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        return node.isValueNode() ? node.asText() : node.toString();
    }

    /**
     * The nodes a path selects below a root.
     */
    static List<JsonNode> select(JsonNode root, String path) {
        List<JsonNode> current = new ArrayList<JsonNode>();
        if (root == null) {
            return current;
        }
        current.add(root);
        for (String step : steps(path)) {
            List<JsonNode> next = new ArrayList<JsonNode>();
            for (JsonNode node : current) {
                // * takes the elements of an array or the values of an object; a scalar gives
                // nothing.
                if (step.equals("*")) {
                    for (Iterator<JsonNode> it = node.elements(); it.hasNext(); ) {
                        next.add(it.next());
                    }
                }
                else if (step.startsWith("[") && step.endsWith("]")) {
                    // [n] counts from 1, so [1] is the first element. An index out of range, or a
                    // node that is not an array, selects nothing. Text in brackets that is not a
                    // number throws NumberFormatException.
                    int index = Integer.parseInt(step.substring(1, step.length() - 1)) - 1;
                    if (node.isArray() && index >= 0 && index < node.size()) {
                        next.add(node.get(index));
                    }
                }
                else if (node.isArray()) {
                    for (JsonNode element : node) {
                        JsonNode child = field(element, step);
                        if (child != null) {
                            next.add(child);
                        }
                    }
                }
                else {
                    JsonNode child = field(node, step);
                    if (child != null) {
                        next.add(child);
                    }
                }
            }
            current = next;
        }
        return current;
    }

    /**
     * A field of an object, its name matched without regard to case.
     */
    static JsonNode field(JsonNode node, String name) {
        if (!node.isObject()) {
            return null;
        }
        // An exact match wins before a search without regard to case.
        JsonNode exact = node.get(name);
        if (exact != null) {
            return exact;
        }
        // The first field that matches, in the object's field order, is taken.
        for (Iterator<String> it = node.fieldNames(); it.hasNext(); ) {
            String key = it.next();
            if (key.equalsIgnoreCase(name)) {
                return node.get(key);
            }
        }
        return null;
    }

    /**
     * The steps of a path below /json.
     */
    static List<String> steps(String path) {
        List<String> steps = new ArrayList<String>();
        String p = path.trim();
        // A path without /json is also read from the root.
        if (p.startsWith("/json")) {
            p = p.substring(5);
        }
        for (String step : p.split("/")) {
            // Empty steps, from a leading or doubled slash, are skipped.
            if (!step.isEmpty()) {
                steps.add(step);
            }
        }
        return steps;
    }
}
