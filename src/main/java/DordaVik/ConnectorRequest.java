package DordaVik;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A request of the actions of the legacy (v1/v2) API: it sends what a config describes, with
 * HubSpot's error handling, and reads the JSON answer into rows the way those actions read them.
 * A row holds every value of its element under its path from the element with / as _
 * (properties_email_value); a list of values is one comma list, a list of objects one list of
 * values per name below it (options_value). Settings read from the config:
 * <ul>
 * <li>repeatelement: the elements that make rows (a * step takes every member of an object,
 * whose name goes into the column pushrepeatelementname names);</li>
 * <li>subrepeatpath: elements inside those that make the rows instead, one each, with their
 * outer element's values;</li>
 * <li>propertyrepeatelement: ROOT/properties/NAME/versions paths; each version is a row with
 * the record's own values and the property's NAME in propertyname (with idlist, the records
 * are the members of ROOT named by the ids);</li>
 * <li>aggregatexpaths / aggregatenames: parts of an element given as JSON text under a name.</li>
 * </ul>
 * Each row also carries the answer's paging fields: has-more, hasMore, total, and offset (the
 * answer's offset, vid-offset or paging/next/after). The rows of one answer share one map of
 * names.
 */
public class ConnectorRequest {

    /**
     * Sends the request and gives each row to the listener (when there is one); returns the rows.
     */
    List<ConnectorConfig> send(ActionRequest request, final ConnectorConfig config, ResultListener listener) throws ActionException {
        // A new Reader is made for this request's config, so each answer is read with that
        // request's settings.
        ErrorResponseHandler handler = new ErrorResponseHandler(request) {
            @Override
            public ResponseReader createReader() {
                return new Reader(config);
            }
        };
        return request.execute(handler, config, listener);
    }

    private static final class Reader extends ResponseReader {
        private final ConnectorConfig config;

        Reader(ConnectorConfig config) {
            this.config = config;
        }

        @Override
        public List<ConnectorConfig> read(String text) throws ActionException {
            JsonNode root;
            try {
                // An empty or blank answer reads as an empty object, which gives no rows instead
                // of an error.
                root = text == null || text.trim().isEmpty() ? JsonParser.MAPPER.createObjectNode() : JsonParser.MAPPER.readTree(text);
            }
            catch (Exception e) {
                throw new ActionException("json", "The response is not valid JSON: " + e.getMessage());
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            String push = config.getValue("pushrepeatelementname");
            // Each repeatelement path is read in turn, so the rows of an earlier path come before
            // those of a later one.
            for (int i = 0; i < config.countValues("repeatelement"); i++) {
                String path = config.getValueAt("repeatelement", i);
                for (Element element : elements(root, path)) {
                    Map<String, Object> row = values(element, path);
                    // Only a * step gives an element a name, so elements reached without one get
                    // no push column.
                    if (push != null && element.name != null) {
                        row.put(push, element.name);
                    }
                    boolean inner = false;
                    for (int j = 0; j < config.countValues("subrepeatpath"); j++) {
                        String sub = config.getValueAt("subrepeatpath", j);
                        // A subrepeatpath applies only when it lies below this path, compared
                        // without case. For path /results, /results/items matches but
                        // /resultsX/items does not.
                        if (sub != null && sub.length() > path.length() && sub.regionMatches(true, 0, path + "/", 0, path.length() + 1)) {
                            inner = true;
                            // The sub-path is read relative to the element, so /results/items
                            // means /items below each result. Each item's row is a copy of the
                            // outer row with the item's values laid over it.
                            for (Element item : elements(element.node, sub.substring(path.length()))) {
                                Map<String, Object> subRow = new LinkedHashMap<String, Object>(row);
                                subRow.putAll(values(item, sub));
                                rows.add(subRow);
                            }
                        }
                    }
                    // An element with no matching subrepeatpath is a row by itself. An element
                    // that matches one but has no items gives no row at all.
                    if (!inner) {
                        rows.add(row);
                    }
                }
            }
            for (int i = 0; i < config.countValues("propertyrepeatelement"); i++) {
                String path = config.getValueAt("propertyrepeatelement", i);
                // The last /properties/ splits the path. For /contacts/properties/email/versions,
                // record is /contacts and property is email.
                int at = path.toLowerCase().lastIndexOf("/properties/");
                if (at < 0) {
                    continue;
                }
                String record = path.substring(0, at);
                String property = path.substring(at + "/properties/".length()).split("/")[0];
                List<Element> owners = elements(root, record);
                // With idlist, the records are only the members of the record path named by each
                // trimmed id, in idlist order.
                if (config.countValues("idlist") > 0) {
                    owners = new ArrayList<Element>();
                    for (int j = 0; j < config.countValues("idlist"); j++) {
                        owners.addAll(elements(root, record + "/" + config.getValueAt("idlist", j).trim()));
                    }
                }
                for (Element owner : owners) {
                    Map<String, Object> own = new LinkedHashMap<String, Object>();
                    for (Iterator<Map.Entry<String, JsonNode>> it = owner.node.fields(); it.hasNext(); ) {
                        Map.Entry<String, JsonNode> field = it.next();
                        // Only the record's own scalar fields are copied; nested objects such as
                        // properties are left out.
                        if (field.getValue().isValueNode()) {
                            own.put(field.getKey(), JsonParser.text(field.getValue()));
                        }
                    }
                    // Each version becomes one row holding the record's values with the version's
                    // values over them. propertyname is set last, so a version field of that name
                    // cannot replace it.
                    for (Element version : elements(owner.node, path.substring(record.length()))) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>(own);
                        row.putAll(values(version, path));
                        row.put("propertyname", property);
                        rows.add(row);
                    }
                }
            }
            return share(rows, root);
        }

        /**
         * The values of an element, with the aggregates below it.
         */
        private Map<String, Object> values(Element element, String path) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            // A scalar element is stored under the path's last step (b for /a/b), or under json
            // when the path has no steps.
            if (element.node.isContainerNode()) {
                flatten(element.node, "", row);
            }
            else {
                List<String> steps = JsonParser.steps(path);
                row.put(steps.isEmpty() ? "json" : steps.get(steps.size() - 1), JsonParser.text(element.node));
            }
            // Aggregates pair with aggregatenames by position, and extra entries in the longer
            // list are ignored. Only aggregates below this path apply, each keeping the first node
            // it selects, or null when it selects none.
            for (int i = 0; i < config.countValues("aggregatexpaths") && i < config.countValues("aggregatenames"); i++) {
                String aggregate = config.getValueAt("aggregatexpaths", i);
                if (aggregate != null && aggregate.length() > path.length() && aggregate.regionMatches(true, 0, path + "/", 0, path.length() + 1)) {
                    List<JsonNode> found = JsonParser.select(element.node, aggregate.substring(path.length()));
                    row.put(config.getValueAt("aggregatenames", i), found.isEmpty() ? null : JsonParser.text(found.get(0)));
                }
            }
            return row;
        }

        /**
         * Builds a column name by joining nested names with _: {"a":{"b":1}} gives a_b = 1.
         */
        @SuppressWarnings("unchecked")
        private static void flatten(JsonNode node, String prefix, Map<String, Object> row) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                String name = prefix.isEmpty() ? field.getKey() : prefix + "_" + field.getKey();
                JsonNode value = field.getValue();
                if (value.isObject()) {
                    flatten(value, name, row);
                }
                else if (!value.isArray()) {
                    row.put(name, JsonParser.text(value));
                }
                else if (!value.elements().hasNext() || value.get(0).isValueNode()) {
                    // Used when the array's first item is a plain value. The items are joined with
                    // commas, so [1,2] gives "1,2", and an empty array gives an empty string.
                    List<String> items = new ArrayList<String>();
                    for (JsonNode item : value) {
                        items.add(JsonParser.text(item));
                    }
                    row.put(name, String.join(",", items));
                }
                else {
                    // An array of objects gives one Vector per leaf name, with slot i holding item
                    // i's value. [{"v":1},{"v":2}] under options gives options_v = [1,2]. A leaf
                    // missing from an item leaves a null at its slot or makes the vector shorter,
                    // and items that are not objects add nothing.
                    for (int i = 0; i < value.size(); i++) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        if (value.get(i).isObject()) {
                            flatten(value.get(i), name, item);
                        }
                        for (Map.Entry<String, Object> leaf : item.entrySet()) {
                            Object list = row.get(leaf.getKey());
                            // A value already stored under this name that is not a Vector, such as
                            // a plain field of the same name, is replaced.
                            if (!(list instanceof Vector)) {
                                list = new Vector<Object>();
                                row.put(leaf.getKey(), list);
                            }
                            ((Vector<Object>) list).setSize(i + 1);
                            ((Vector<Object>) list).set(i, leaf.getValue());
                        }
                    }
                }
            }
        }

        /**
         * The rows with the answer's paging fields, as records that share one map of names.
         */
        private static List<ConnectorConfig> share(List<Map<String, Object>> rows, JsonNode root) {
            String offset = null;
            // offset comes from the first of these paths found in the answer, tried in the order
            // offset, vid-offset, paging/next/after.
            for (String path : new String[] { "/offset", "/vid-offset", "/paging/next/after" }) {
                List<JsonNode> found = JsonParser.select(root, path);
                if (offset == null && !found.isEmpty()) {
                    offset = JsonParser.text(found.get(0));
                }
            }
            // A new case-insensitive map of names that every row of this answer shares.
            HashMap<String, Integer> names = new ConnectorConfig().getNames();
            List<ConnectorConfig> out = new ArrayList<ConnectorConfig>();
            for (Map<String, Object> row : rows) {
                // Paging fields are added only when the answer is an object and only to rows that
                // lack them, so a row's own field of the same name wins.
                if (root.isObject()) {
                    for (String field : new String[] { "has-more", "hasMore", "total" }) {
                        if (!row.containsKey(field) && root.has(field)) {
                            row.put(field, JsonParser.text(root.get(field)));
                        }
                    }
                    if (!row.containsKey("offset") && offset != null) {
                        row.put("offset", offset);
                    }
                }
                Vector<Object> values = new Vector<Object>();
                for (Map.Entry<String, Object> value : row.entrySet()) {
                    // Names that differ only in case share one slot, and the later value within
                    // the row wins.
                    Integer index = names.get(value.getKey());
                    if (index == null) {
                        index = names.size();
                        names.put(value.getKey(), index);
                    }
                    // The vector grows to reach the slot. Slots this row has no value for stay
                    // null.
                    values.setSize(Math.max(values.size(), index + 1));
                    values.set(index, value.getValue());
                }
                out.add(ConnectorConfig.sharing(names, values));
            }
            for (ConnectorConfig row : out) {
                // Once all rows are built, every vector is padded to the map's final size.
                // Otherwise a name added by a later row would lie past the end of an earlier row's
                // vector instead of reading null.
                row.getValues().setSize(names.size());
            }
            return out;
        }

        /**
         * The elements a path selects below a node: the items of an array, the members of an
         * object for a * step (with their names), or the node itself.
         */
        private static List<Element> elements(JsonNode node, String path) {
            List<Element> out = new ArrayList<Element>();
            collect(node, JsonParser.steps(path), 0, null, out);
            return out;
        }

        private static void collect(JsonNode node, List<String> steps, int i, String name, List<Element> out) {
            // Null and missing nodes end the walk, so a path through an absent or null field
            // selects nothing.
            if (node == null || node.isNull() || node.isMissingNode()) {
                return;
            }
            // An array is walked item by item at the same step, so /results/id over an array of
            // results selects every id. Nested arrays are flattened the same way.
            if (node.isArray()) {
                for (JsonNode item : node) {
                    collect(item, steps, i, name, out);
                }
                return;
            }
            if (i == steps.size()) {
                out.add(new Element(name, node));
            }
            else if (steps.get(i).equals("*")) {
                // A * step takes every member of an object and passes the member's name down. A
                // later * step replaces that name.
                for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> field = it.next();
                    collect(field.getValue(), steps, i + 1, field.getKey(), out);
                }
            }
            else {
                collect(JsonParser.field(node, steps.get(i)), steps, i + 1, name, out);
            }
        }
    }

    /**
     * A selected node together with the member name of the last * step on its path, or null when
     * the path has no * step.
     */
    private static final class Element {
        final String name;
        final JsonNode node;

        Element(String name, JsonNode node) {
            this.name = name;
            this.node = node;
        }
    }
}
