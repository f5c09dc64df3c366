package DordaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A record of named values: the description of a request for the request layer, or a row of
 * its answer. Names are matched without regard to case; a value may be a list (addValue, or
 * setValue with a name that ends in #, appends to it).
 */
public class ConnectorConfig implements Cloneable, ValueSet {
    /**
     * Maps a lower-case name to its slot in values. A removed name leaves its slot null, so the
     * other names' slots never shift.
     */
    private HashMap<String, Integer> names = new NameMap();
    private Vector<Object> values = new Vector<Object>();
    private boolean enabled;
    private String repeatPath;

    public ConnectorConfig() {
    }

    /**
     * The positions of the values by name; names are found without regard to case, also when a
     * caller puts them into the map itself.
     */
    private static class NameMap extends HashMap<String, Integer> {
        @Override
        public Integer put(String name, Integer index) {
            // Every way in lowers the key, so callers that reach the map through getMap or
            // getNames also match without regard to case.
            return super.put(key(name), index);
        }

        @Override
        public Integer get(Object name) {
            return name instanceof String ? super.get(key((String) name)) : null;
        }

        @Override
        public boolean containsKey(Object name) {
            return name instanceof String && super.containsKey(key((String) name));
        }

        @Override
        public Integer remove(Object name) {
            return name instanceof String ? super.remove(key((String) name)) : null;
        }
    }

    private static String key(String name) {
        return name.toLowerCase();
    }

    private int index(String name) {
        Integer index = names.get(key(name));
        return index == null ? -1 : index;
    }

    /**
     * Sets a value; a name ending in # appends it to the list of that name.
     */
    public void setValue(String name, Object value) {
        // A trailing # appends: setValue("a#", x) done twice leaves a as [x, x].
        if (name.endsWith("#")) {
            addValue(name.substring(0, name.length() - 1), value);
            return;
        }
        int index = index(name);
        if (index < 0) {
            // A new name takes the next slot at the end of values.
            names.put(key(name), values.size());
            values.add(value);
        }
        else {
            // With a map of names shared by several rows, another row may have added this name at
            // a slot past this row's values. The vector grows with nulls to reach that slot.
            if (index >= values.size()) {
                values.setSize(index + 1);
            }
            values.set(index, value);
        }
    }

    public void set(String name, Object value) {
        setValue(name, value);
    }

    public void put(String name, Object value) {
        setValue(name, value);
    }

    /**
     * Appends a value to the list of that name.
     */
    @SuppressWarnings("unchecked")
    public void addValue(String name, Object value) {
        int index = index(name);
        if (index < 0) {
            List<Object> list = new ArrayList<Object>();
            list.add(value);
            names.put(key(name), values.size());
            values.add(list);
            return;
        }
        // A single value becomes the first item of a new list, but a null one is dropped. So after
        // set(name, null), add(name, x) gives [x].
        Object current = getObject(name);
        if (current instanceof List) {
            ((List<Object>) current).add(value);
        }
        else {
            List<Object> list = new ArrayList<Object>();
            if (current != null) {
                list.add(current);
            }
            list.add(value);
            setValue(name, list);
        }
    }

    /**
     * The value as text (the first one of a list), or null.
     */
    public String getValue(String name) {
        Object value = getObject(name);
        if (value instanceof List) {
            // An empty list reads as null, the same as an absent name.
            value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
        }
        return value == null ? null : value.toString();
    }

    /**
     * The value as text (the first one of a list), or null.
     */
    public String get(String name) {
        return getValue(name);
    }

    /**
     * Names are always found without regard to case.
     */
    @Override
    public void setCaseInsensitive(boolean caseInsensitive) {
    }

    public boolean containsKey(String name) {
        return index(name) >= 0;
    }

    public int countValues(String name) {
        Object value = getObject(name);
        // Gives 0 for an absent name or a null value, the list's size for a list, and 1 otherwise.
        return value == null ? 0 : value instanceof List ? ((List<?>) value).size() : 1;
    }

    public String getValueAt(String name, int position) {
        Object value = getObject(name);
        if (value instanceof List) {
            // For a list, a position out of range throws IndexOutOfBoundsException. For a single
            // value, any position but 0 gives null.
            Object item = ((List<?>) value).get(position);
            return item == null ? null : item.toString();
        }
        return position == 0 && value != null ? value.toString() : null;
    }

    @SuppressWarnings("unchecked")
    public void setValueAt(String name, Object value, int position) {
        // For a list, a position out of range throws. For a single value, any position but 0 is
        // ignored.
        Object current = getObject(name);
        if (current instanceof List) {
            ((List<Object>) current).set(position, value);
        }
        else if (position == 0) {
            setValue(name, value);
        }
    }

    public void remove(String name) {
        int index = index(name);
        if (index >= 0) {
            // The slot is set to null, not removed, so other names keep their slots. With a shared
            // map, removing the name removes it from every row that shares the map.
            values.set(index, null);
            names.remove(key(name));
        }
    }

    /**
     * The names of the record (lower case) with the index of each one's value.
     */
    public HashMap<String, Integer> getMap() {
        // Returns the live map, not a copy: changing it changes this record and every row that
        // shares it.
        return names;
    }

    public Vector<Object> getRows() {
        return values;
    }

    public boolean hasData() {
        // True once any name is set, even when every value is null.
        return !names.isEmpty();
    }

    public int count(String name) {
        return countValues(name);
    }

    public String getAt(String name, int position) {
        return getValueAt(name, position);
    }

    public void add(String name, Object value) {
        addValue(name, value);
    }

    /**
     * The value as it was set, not as text.
     */
    public Object getObject(String name) {
        int index = index(name);
        return index < 0 || index >= values.size() ? null : values.get(index);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The repeat path the record's rows come from.
     */
    public void setRepeatPath(String repeatPath) {
        this.repeatPath = repeatPath;
    }

    public HashMap<String, Integer> getNames() {
        return names;
    }

    public Vector<Object> getValues() {
        return values;
    }

    public void setNames(HashMap<String, Integer> names) {
        // The names are copied into a new case-insensitive map, so this record stops sharing the
        // given map, and the keys are stored in lower case.
        this.names = new NameMap();
        for (java.util.Map.Entry<String, Integer> entry : names.entrySet()) {
            this.names.put(entry.getKey(), entry.getValue());
        }
    }

    public void setValues(Vector<Object> values) {
        // The vector is kept as given, not copied, and its slots must match the positions in
        // names.
        this.values = values;
    }

    /**
     * Starts over with the values of a map, by name.
     */
    public void setValues(java.util.Map<?, ?> values) {
        this.names = new NameMap();
        this.values = new Vector<Object>();
        // String.valueOf turns a null key into the name "null". When keys differ only in case, the
        // one met last in iteration wins.
        for (java.util.Map.Entry<?, ?> entry : values.entrySet()) {
            set(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    @Override
    public ConnectorConfig clone() {
        ConnectorConfig copy = new ConnectorConfig();
        // The copy gets its own map and its own lists, so it shares neither with this record.
        // Values that are not lists are the same objects in both.
        copy.setNames(names);
        copy.values = new Vector<Object>();
        for (Object value : values) {
            copy.values.add(value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (java.util.Map.Entry<String, Integer> entry : names.entrySet()) {
            text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(values.get(entry.getValue()));
        }
        return text.append('}').toString();
    }

    /**
     * The names of the record with the index of each one's value (getNames).
     */
    public HashMap<String, Integer> getHeader() {
        return names;
    }
    public void setProperty(String name, Object value) {
        setValue(name, value);
    }

    public HashMap<String, Integer> getColumnIndexes() {
        return names;
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }

    /**
     * A row of an answer whose rows share one map of names (made by an empty record's
     * getNames()), so that renaming a name in one renames it in all; a name one row adds is one
     * the others have no value for.
     */
    static ConnectorConfig sharing(HashMap<String, Integer> names, Vector<Object> values) {
        ConnectorConfig row = new ConnectorConfig();
        // The row uses the given map and vector as they are, not copies. A name that any row adds
        // appears in all rows, which read null for it until their vectors reach its slot.
        row.names = names;
        row.values = values;
        return row;
    }

    /**
     * Marks the record as written (Success true) or not.
     */
    public void setSuccess(boolean success) {
        // Stored as the text "true" or "false", so get("success") returns that text.
        setValue("Success", success ? "true" : "false");
    }
}
