package DordaVik;

import java.util.Hashtable;

/**
 * Values a statement's query evaluation leaves for its paging, by name.
 */
public class Attributes {
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    public void put(String name, Object value) {
        // Hashtable throws NullPointerException on a null name or value, so a missing value always
        // means the name is unset.
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void remove(String name) {
        values.remove(name);
    }

    /**
     * The value of that name as a one-entry map, or null when it is not set.
     */
    public ParamMap getParams(String name) {
        Object value = values.get(name);
        if (value == null) {
            return null;
        }
        // A new map on each call, so putting into it leaves these values unchanged.
        ParamMap map = new ParamMap();
        map.put(name, value);
        return map;
    }
}
