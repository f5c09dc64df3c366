/*
 * Holds a column as a metadata action defines it: its name and type, flags, filter and aggregate
 * settings, and a free attribute table. The fields can be set through the constructors and
 * setters, or all at once by read, which takes an entry of a column definition file. Fields that
 * read does not recognise go into the attribute table. The public fields can also be set directly,
 * so no setter is needed to change a value.
 */
package DordaVik;

import java.util.Hashtable;

/**
 * A column as a metadata action defines it, before it is put out as a column row.
 */
public class ColumnDefinition {
    public String name;
    /**
     * A column without a given type counts as a string column.
     */
    public String dataType = "string";
    public String description;
    public boolean standard;
    public String selectName;
    public String relativeXPath;
    /**
     * Kept as text, the way the definition file gives it; isFilterable turns it into a boolean
     * when it is read.
     */
    public String filterable;
    public String supportedOperators;
    public boolean calculated;
    public boolean hasUniqueValue;
    public Hashtable<String, String> optionValues;
    /**
     * These package-level flags start as false and are set only by read.
     */
    boolean key;
    boolean required;
    boolean readOnly;
    boolean hidden;
    String filterName;
    String references;
    private String tableName;
    private String schemaName;
    private String catalogName;
    private String internalName;
    private String aggregate;
    private String values;
    /**
     * A value of -1 means no size was given, and read also leaves -1 when the file's value does
     * not parse.
     */
    private int columnSize = -1;
    private boolean pseudoColumn;
    private boolean nameRegistered;
    /**
     * Holds the fields read did not recognise. The keys keep their case as written, so lookups
     * must match that case exactly.
     */
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    public ColumnDefinition() {
    }

    public ColumnDefinition(String name) {
        this.name = name;
    }

    public ColumnDefinition(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public ColumnDefinition(String name, String tableName, String schemaName, String catalogName) {
        this.name = name;
        this.tableName = tableName;
        this.schemaName = schemaName;
        this.catalogName = catalogName;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isStandardColumn() {
        return standard;
    }

    public void setStandardColumn(boolean standard) {
        this.standard = standard;
    }

    public boolean isPseudoColumn() {
        return pseudoColumn;
    }

    public String getDataTypeName() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public boolean isFilterable() {
        // False when the text is missing or does not read as a boolean.
        return StringUtils.toBoolean(filterable, false);
    }

    public void setFilterable(Boolean filterable) {
        // Passing null clears the setting, so isFilterable then returns false.
        this.filterable = filterable == null ? null : filterable.toString();
    }

    public String getFilterName() {
        return filterName;
    }

    public String getAggregate() {
        return aggregate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValues() {
        return values;
    }

    public String getReferences() {
        return references;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public void setNameRegistered(boolean nameRegistered) {
        this.nameRegistered = nameRegistered;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        // A null value removes the entry, since a Hashtable cannot hold null values.
        if (value == null) {
            attributes.remove(name);
        }
        else {
            attributes.put(name, value);
        }
    }

    public Hashtable<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Takes the fields of a column definition file's entry.
     */
    void read(ConnectorConfig entry) {
        // Field names are compared in lower case, so "IsKey" and "iskey" set the same field. For
        // example, an entry with IsKey=true and other:Format=x sets key to true and stores
        // "other:Format" → "x" among the attributes.
        for (String field : entry.getNames().keySet()) {
            String value = entry.getValue(field);
            switch (field.toLowerCase()) {
            case "columnname":
                name = value;
                break;
            case "datatypename":
                dataType = value;
                break;
            case "description":
                description = value;
                break;
            case "iskey":
                key = StringUtils.toBoolean(value, false);
                break;
            case "isreadonly":
                readOnly = StringUtils.toBoolean(value, false);
                break;
            case "isrequired":
                required = StringUtils.toBoolean(value, false);
                break;
            case "ishidden":
                hidden = StringUtils.toBoolean(value, false);
                break;
            case "columnsize":
                // Text that is not a number leaves the size at -1, which means no size is known.
                columnSize = StringUtils.toInt(value, -1);
                break;
            case "other:filtername":
                filterName = value;
                break;
            case "other:filterable":
                filterable = value;
                break;
            case "other:aggregate":
                aggregate = value;
                break;
            case "values":
                values = value;
                break;
            case "references":
                references = value;
                break;
            case "other:internalname":
                internalName = value;
                break;
            default:
                // Any unrecognised field is stored under its name exactly as written, including
                // other: fields that have no case above.
                attributes.put(field.startsWith("other:") ? field : field, value);
                break;
            }
        }
        // Every definition read from a file counts as a standard column, whichever fields the
        // entry had.
        standard = true;
    }
}
