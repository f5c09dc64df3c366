package DordaVik;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table of a schema: its name, kind (TABLE or VIEW), description and the attributes
 * (other:objectType, other:selectXPaths ...) that say how to reach it. Attribute names are read
 * without regard to case.
 */
public class TableDefinition {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String type;
    private final String description;
    /**
     * Case-insensitive keys: "Title" and "title" are one attribute, and the last value put wins.
     */
    private final TreeMap<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * The attributes come as a flat list of names and values.
     */
    public TableDefinition(String catalog, String schema, String name, String type, String description, String owner, boolean hidden, List<String> attributes) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        // A null kind is read as TABLE.
        this.type = type == null ? "TABLE" : type;
        this.description = description;
        // A null list gives no attributes; with an odd length the last name, which has no value,
        // is dropped.
        for (int i = 0; attributes != null && i + 1 < attributes.size(); i += 2) {
            this.attributes.put(attributes.get(i), attributes.get(i + 1));
        }
        // Put after the list, so it overrides a listed IsHidden; when hidden is false a listed
        // IsHidden stays.
        if (hidden) {
            this.attributes.put("IsHidden", "true");
        }
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getSchemaName() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return name;
    }

    /**
     * TABLE or VIEW.
     */
    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getProperty(String attribute) {
        return attributes.get(attribute);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void setAttribute(String attribute, String value) {
        // A null value removes the attribute, so getAttribute then gives null.
        if (value == null) {
            attributes.remove(attribute);
        }
        else {
            attributes.put(attribute, value);
        }
    }

    public Map<String, String> getAttributes() {
        // The live map: changes made through it change this definition.
        return attributes;
    }

    public boolean isView() {
        // The kind is compared without regard to case, so "view" counts as a view.
        return "VIEW".equalsIgnoreCase(type);
    }

    public boolean isHidden() {
        // A missing IsHidden reads as false.
        return StringUtils.toBoolean(attributes.get("IsHidden"), false);
    }

    /**
     * A table definition from the flat list a row of HubSpotTableSchemas gives: the kind, then
     * names and values (title and description among them).
     */
    static TableDefinition fromSchemaRow(String catalog, String schema, String[] row) {
        List<String> attributes = new ArrayList<String>();
        String title = null;
        String description = null;
        // Starts at 1 because row[0] is the kind; the row must hold at least that. ["VIEW",
        // "title", "Deals", "x", "y"] gives a VIEW named Deals with attribute x = y.
        for (int i = 1; i + 1 < row.length; i += 2) {
            if (row[i].equalsIgnoreCase("title")) {
                title = row[i + 1];
            }
            else if (row[i].equalsIgnoreCase("description")) {
                description = row[i + 1];
            }
            else {
                attributes.add(row[i]);
                attributes.add(row[i + 1]);
            }
        }
        // The title becomes the table's name, so a row without a title gives a null name.
        return new TableDefinition(catalog, schema, title, row[0], description, null, false, attributes);
    }
}
