package DordaVik;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cuts a JSON answer into rows. Each repeat path (/json/results, /json/results/stages ...) names
 * the elements that make rows; a repeat path inside another one makes one row per inner element,
 * which carries its outer element's values too. A row holds every value of its elements under
 * its path from the element (properties.email), and the named paths a caller asks for.
 */
public class JsonRowReader {
    private final List<String> repeatPaths = new ArrayList<String>();
    /**
     * Insertion order is kept, so columns come in the order added; adding a name again replaces
     * its path but keeps its first position.
     */
    private final LinkedHashMap<String, String> namedPaths = new LinkedHashMap<String, String>();
    private Hashtable<?, ?> repeatNameMap;
    private boolean pushRepeatPath;
    private boolean allRepeatTags = true;
    private int flags;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * When off, an element whose nested repeat lists are empty is a row of its own too.
     */
    public void setAllRepeatTags(boolean allRepeatTags) {
        this.allRepeatTags = allRepeatTags;
    }

    /**
     * Names the column that receives the field name of each element a * step selects.
     */
    public void setRepeatNameMap(Hashtable<?, ?> repeatNameMap) {
        this.repeatNameMap = repeatNameMap;
    }

    /**
     * When on, each row tells in _repeatPath which repeat path it came from.
     */
    public void setPushRepeatPath(boolean pushRepeatPath) {
        this.pushRepeatPath = pushRepeatPath;
    }

    /**
     * Adds repeat paths; one value may list several, separated by commas.
     */
    public void addRepeatPath(String paths) {
        if (paths == null) {
            return;
        }
        // "/json/a, /json/a/" gives one path, since both trim to "/json/a"; empty pieces are
        // skipped.
        for (String path : paths.split(",")) {
            String p = trim(path);
            if (!p.isEmpty() && !repeatPaths.contains(p)) {
                repeatPaths.add(p);
            }
        }
    }

    public void addNamedPath(String name, String path) {
        namedPaths.put(name, path);
    }

    public void setRepeatPath(String path) {
        addRepeatPath(path);
    }

    public void addMapping(String name, String path) {
        addNamedPath(name, path);
    }

    /**
     * Puts the reader's paths into the settings of a request.
     */
    void describe(ConnectorConfig config) {
        for (String path : repeatPaths) {
            config.addValue("repeatelement", path);
        }
        for (Map.Entry<String, String> named : namedPaths.entrySet()) {
            config.addValue("elementname", named.getKey());
            config.addValue("elementpath", named.getValue());
        }
    }

    /**
     * Drops whitespace and trailing slashes but keeps a lone "/": "/json/results//" becomes
     * "/json/results".
     */
    private static String trim(String path) {
        String p = path.trim();
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public List<ConnectorConfig> read(String text) throws ActionException {
        JsonNode root = parseRoot(text == null ? "" : text);
        List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();
        // With no repeat paths, /json alone is the repeat path.
        List<String> paths = repeatPaths.isEmpty() ? java.util.Collections.singletonList("/json") : repeatPaths;
        for (String path : paths) {
            // Only outermost paths start here; each nested path is expanded by expand, once per
            // element of its parent.
            if (parentOf(path, paths) == null) {
                expand(root, root, path, paths, new ArrayList<Level>(), rows);
            }
        }
        return rows;
    }

    private static JsonNode parseRoot(String text) throws ActionException {
        try {
            // Null or blank text reads as an empty object instead of failing.
            return text.trim().isEmpty() ? JsonParser.MAPPER.createObjectNode() : JsonParser.MAPPER.readTree(text);
        }
        catch (Exception e) {
            throw new ActionException("json", "The response is not valid JSON: " + e.getMessage());
        }
    }

    /**
     * The listed path that most closely contains this one, or null.
     */
    private static String parentOf(String path, List<String> paths) {
        String parent = null;
        for (String other : paths) {
            // The longest containing path wins: among /json/a and /json/a/b, the parent of
            // /json/a/b/c is /json/a/b.
            if (!other.equals(path) && isPrefix(other, path) && (parent == null || other.length() > parent.length())) {
                parent = other;
            }
        }
        return parent;
    }

    private static boolean isPrefix(String prefix, String path) {
        // Case is ignored, and the match must end at a slash, so /json/result does not contain
        // /json/results and no path contains itself.
        return path.length() > prefix.length() && path.regionMatches(true, 0, prefix, 0, prefix.length()) && path.charAt(prefix.length()) == '/';
    }

    /**
     * An element that makes (part of) a row: the path that selected it, the node, and the field
     * name a * step gave it.
     */
    private static class Level {
        final String path;
        final JsonNode node;
        final String name;

        Level(String path, JsonNode node, String name) {
            this.path = path;
            this.node = node;
            this.name = name;
        }
    }

    private void expand(JsonNode root, JsonNode base, String path, List<String> paths, List<Level> chain, List<ConnectorConfig> rows) throws ActionException {
        String parent = chain.isEmpty() ? "/json" : chain.get(chain.size() - 1).path;
        // For parent /json/results and child /json/results/stages this is "/stages", read below
        // the parent's element; outermost paths are read whole from the root.
        String relative = chain.isEmpty() ? path : path.substring(parent.length());
        List<Level> elements = new ArrayList<Level>();
        collect(base, JsonParser.steps(relative), 0, null, path, elements);
        // The paths whose closest parent is this path.
        List<String> children = new ArrayList<String>();
        for (String other : paths) {
            if (path.equals(parentOf(other, paths))) {
                children.add(other);
            }
        }
        for (Level element : elements) {
            chain.add(element);
            boolean nested = false;
            for (String child : children) {
                // Only the child's first step below this element is checked to decide whether the
                // element holds nested items.
                JsonNode list = JsonParser.field(element.node, JsonParser.steps(child.substring(path.length())).get(0));
                nested |= list != null && !list.isNull() && (allRepeatTags || list.size() > 0);
                // The chain still holds this element, so each nested row also carries this
                // element's values.
                expand(root, element.node, child, paths, chain, rows);
            }
            // An element is a row of its own only when it holds none of the nested repeat
            // elements; one whose nested list is empty gives no row unless allRepeatTags is off.
            if (!nested) {
                rows.add(row(root, chain));
            }
            // The chain is shared through the recursion; removing the element restores it for the
            // next sibling.
            chain.remove(chain.size() - 1);
        }
    }

    /**
     * The elements a path selects: the items of an array, or an object itself.
     */
    private static void collect(JsonNode node, List<String> steps, int i, String name, String path, List<Level> out) {
        if (node == null || node.isNull()) {
            return;
        }
        if (i == steps.size()) {
            // At the path's end an array gives one element per item; any other node gives one
            // element.
            if (node.isArray()) {
                for (JsonNode element : node) {
                    out.add(new Level(path, element, name));
                }
            }
            else {
                out.add(new Level(path, node, name));
            }
            return;
        }
        String step = steps.get(i);
        // Arrays in mid-path are stepped through: /json/a/b over an array a gathers b from every
        // item; index steps apply to the array itself.
        if (node.isArray() && !step.startsWith("[")) {
            for (JsonNode element : node) {
                collect(element, steps, i, name, path, out);
            }
        }
        else if (step.equals("*")) {
            // Every field of the object is followed, and its field name is carried along; a plain
            // value has no fields and selects nothing.
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                collect(field.getValue(), steps, i + 1, field.getKey(), path, out);
            }
        }
        else if (step.startsWith("[")) {
            // Index steps count from 1: [1] is the first item. An out-of-range index selects
            // nothing, and a non-numeric one throws NumberFormatException.
            int index = Integer.parseInt(step.substring(1, step.length() - 1)) - 1;
            if (node.isArray() && index >= 0 && index < node.size()) {
                collect(node.get(index), steps, i + 1, name, path, out);
            }
        }
        else {
            collect(JsonParser.field(node, step), steps, i + 1, name, path, out);
        }
    }

    private ConnectorConfig row(JsonNode root, List<Level> chain) {
        ConnectorConfig row = new ConnectorConfig();
        for (Level level : chain) {
            // Elements are written outermost first, then inner ones, in chain order.
            if (level.node.isContainerNode()) {
                flatten(level.node, "", row);
            }
            else {
                List<String> steps = JsonParser.steps(level.path);
                // A plain value goes under its path's last step, or under "json" when the path has
                // no steps.
                row.setValue(steps.isEmpty() ? "json" : steps.get(steps.size() - 1), JsonParser.text(level.node));
            }
            if (repeatNameMap != null && level.name != null) {
                Object column = repeatNameMap.get(level.path);
                if (column == null) {
                    // Also tried with a trailing slash, because repeat paths are kept without one.
                    column = repeatNameMap.get(level.path + "/");
                }
                if (column != null) {
                    row.setValue(column.toString(), level.name);
                }
            }
        }
        for (Map.Entry<String, String> named : namedPaths.entrySet()) {
            String value = valueOf(root, chain, named.getValue());
            // A named path that finds nothing leaves a value already set under that name; a found
            // value is always set.
            if (value != null || !row.containsKey(named.getKey())) {
                row.setValue(named.getKey(), value);
            }
        }
        if (pushRepeatPath && !chain.isEmpty()) {
            row.setValue("_repeatPath", chain.get(chain.size() - 1).path);
        }
        return row;
    }

    /**
     * A named path's value for a row: a path from /json is read below the row's element that
     * contains it (or from the root); a relative one from the innermost element out.
     */
    private static String valueOf(JsonNode root, List<Level> chain, String path) {
        String p = trim(path);
        if (p.startsWith("/json")) {
            for (int i = chain.size() - 1; i >= 0; i--) {
                Level level = chain.get(i);
                // The innermost element whose path contains the named path is used, and only the
                // rest is read below it: element /json/results with /json/results/id reads "/id".
                // Nothing found there gives null, without trying the root.
                if (isPrefix(level.path, p) || level.path.equalsIgnoreCase(p)) {
                    List<JsonNode> found = JsonParser.select(level.node, p.substring(level.path.length()));
                    return found.isEmpty() ? null : JsonParser.text(found.get(0));
                }
            }
            // No element contains the path, so it is read from the root; the first match wins.
            List<JsonNode> found = JsonParser.select(root, p);
            return found.isEmpty() ? null : JsonParser.text(found.get(0));
        }
        for (int i = chain.size() - 1; i >= 0; i--) {
            // Dots act as slashes: "properties.email" is read as "properties/email", innermost
            // element first.
            List<JsonNode> found = JsonParser.select(chain.get(i).node, p.replace('.', '/'));
            if (!found.isEmpty()) {
                return JsonParser.text(found.get(0));
            }
        }
        return null;
    }

    /**
     * Puts every value below a node under its dotted path (arrays by index); an array of plain
     * values is also put under its own path as a comma list (context.ids = "1,2").
     */
    private static void flatten(JsonNode node, String prefix, ConnectorConfig row) {
        if (node.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                String name = prefix.isEmpty() ? field.getKey() : prefix + "." + field.getKey();
                if (field.getValue().isContainerNode()) {
                    flatten(field.getValue(), name, row);
                }
                else {
                    row.setValue(name, JsonParser.text(field.getValue()));
                }
            }
        }
        else if (node.isArray()) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < node.size() && list != null; i++) {
                // The list becomes null at the first container item, so [1,[2]] gets no comma
                // list.
                list = node.get(i).isContainerNode() ? null : list.append(i > 0 ? "," : "").append(JsonParser.text(node.get(i)));
            }
            // An empty array gives no comma list, and neither does an array that is the node
            // itself (empty prefix).
            if (list != null && node.size() > 0 && !prefix.isEmpty()) {
                row.setValue(prefix, list.toString());
            }
            for (int i = 0; i < node.size(); i++) {
                // Item keys count from 0 (ids.0, ids.1), unlike [n] steps; a top-level array gives
                // ".0", ".1".
                String name = prefix + "." + i;
                if (node.get(i).isContainerNode()) {
                    flatten(node.get(i), name, row);
                }
                else {
                    row.setValue(name, JsonParser.text(node.get(i)));
                }
            }
        }
    }
}
