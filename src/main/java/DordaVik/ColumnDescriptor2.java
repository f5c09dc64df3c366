/*
 * Describes one column of a table or of a result: its name, SQL type, precision and scale, its
 * position in a row, and the table it belongs to. Key, read-only, hidden, identity and nullable
 * are plain flags. The other traits, such as derived and filterable, are read from a
 * case-insensitive attribute map. clone gives the copy its own attribute map, so changing the
 * copy's attributes leaves the original as it was.
 */
package DordaVik;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A column of a table or of a result: its name, SQL type and sizes, its position in a row, the
 * table it belongs to, and the attributes its definition gives (IsKey, ReadOnly,
 * other:internalname ...). Attribute names are read without regard to case.
 */
public class ColumnDescriptor2 implements Cloneable, ColumnDescriptor {
    private String name;
    private int type;
    private int precision;
    private int scale;
    private int index;
    private String tableName;
    private String tableAlias;
    private boolean key;
    private boolean readOnly;
    private boolean hidden;
    private boolean identity;
    /**
     * Columns allow nulls unless setNullable says otherwise.
     */
    private boolean nullable = true;
    private String description;
    FilterCondition computedNode;
    /**
     * Keys are compared without regard to case, so "other:InternalName" and "other:internalname"
     * name the same entry.
     */
    private TreeMap<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ColumnDescriptor2(String name, int type) {
        this.name = name;
        this.type = type;
        // The precision and scale come from TypeMapper's defaults for the type: sizes[0] is the
        // precision and sizes[1] is the scale.
        int[] sizes = TypeMapper.getSizes(null, type, null, null, null, false);
        this.precision = sizes[0];
        this.scale = sizes[1];
    }

    public ColumnDescriptor2(String name, int type, int precision, int scale) {
        this.name = name;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getDataType() {
        return type;
    }

    public int getSqlType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getSize() {
        // The size of a column is its precision.
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isPrimaryKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Whether the column is the driver's own (Id, CreatedAt, ItemURL ...) rather than one of
     * the object's HubSpot properties.
     */
    public boolean isDerived() {
        // False when the attribute is missing or is not a boolean.
        return StringUtils.toBoolean(attributes.get("other:derived"), false);
    }

    public boolean isFilterable() {
        return StringUtils.toBoolean(attributes.get("other:filterable"), false);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isIdentity() {
        return identity;
    }

    public void setIdentity(boolean identity) {
        this.identity = identity;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An attribute of the column's definition, or null.
     */
    public String getProperty(String name) {
        return attributes.get(name);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setProperty(String name, String value) {
        // A null value removes the entry, so getProperty returns null for it, just as for an
        // attribute that was never set.
        if (value == null) {
            attributes.remove(name);
        }
        else {
            attributes.put(name, value);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public ColumnDescriptor2 clone() {
        try {
            // super.clone copies field by field, so the copy would share the original's attribute
            // map and computedNode; the next two lines give the copy its own map.
            ColumnDescriptor2 copy = (ColumnDescriptor2) super.clone();
            // The new map must also ignore case; putAll into a plain TreeMap would change how
            // names are looked up.
            copy.attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            copy.attributes.putAll(attributes);
            return copy;
        }
        catch (CloneNotSupportedException e) {
            // This cannot happen here, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The attributes as a Hashtable.
     */
    public Hashtable<String, String> toHashtable() {
        // This is a copy. Its lookups go by exact case, unlike the attribute map, and changes to
        // it do not reach the column.
        return new Hashtable<String, String>(attributes);
    }
}
