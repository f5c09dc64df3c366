package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table, found by name without regard to case.
 */
public class ColumnList extends ArrayList<ColumnDescriptor2> {
    public ColumnList() {
    }

    public ColumnList(List<ColumnDescriptor2> columns) {
        super(columns);
    }

    /**
     * The column of that name (or internal name), or null.
     */
    public ColumnDescriptor2 findColumn(String name) {
        // A null name matches nothing rather than throwing.
        if (name == null) {
            return null;
        }
        // Names win over internal names: a column named X is found before a column whose internal
        // name is X.
        for (ColumnDescriptor2 column : this) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        for (ColumnDescriptor2 column : this) {
            // The comparison is written this way round because a column may have no internal name
            // (null), and equalsIgnoreCase(null) is false.
            if (name.equalsIgnoreCase(column.getProperty("other:internalname"))) {
                return column;
            }
        }
        return null;
    }

    /**
     * The column of that name; an error names it when the table has none.
     */
    public ColumnDescriptor2 getColumn(String name) throws ActionException {
        ColumnDescriptor2 column = findColumn(name);
        if (column == null) {
            throw ErrorFactory.create(AuthType.METADATA, "The column '{0}' was not found.", name);
        }
        return column;
    }

    public ColumnDescriptor2 getColumn(int index) {
        // This throws IndexOutOfBoundsException outside 0 to size-1.
        return get(index);
    }

    public ColumnDescriptor2 getProperty(String name) throws ActionException {
        return getColumn(name);
    }

    public List<ColumnDescriptor2> getProperties() {
        // This is the list itself, not a copy.
        return this;
    }

    public String getColumnAttribute(String column, String attribute) {
        ColumnDescriptor2 found = findColumn(column);
        return found == null ? null : found.getProperty(attribute);
    }

    public ColumnDescriptor2[] getDescriptors() {
        return toArray(new ColumnDescriptor2[0]);
    }

    public int getCount() {
        return size();
    }

    public java.util.List<ColumnDescriptor2> getColumns() {
        // This is also the list itself, not a copy.
        return this;
    }

    public boolean hasColumn(String name) {
        return findColumn(name) != null;
    }

    /**
     * Whether the column of the name is a key.
     */
    public boolean isKey(String name) {
        ColumnDescriptor2 found = findColumn(name);
        return found != null && found.isKey();
    }
}
