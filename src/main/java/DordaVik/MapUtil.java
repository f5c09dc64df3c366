package DordaVik;

import java.util.Hashtable;

/**
 * Hashtable helpers where a null value removes the key.
 */
class MapUtil {
    static void put(Hashtable table, String key, Object value) {
        // Hashtable throws NullPointerException on a null value, so null removes the key instead.
        if (value == null) {
            table.remove(key);
        } else {
            table.put(key, value);
        }
    }

    static Object get(Hashtable table, String key) {
        return table.get(key);
    }

    static int size(Hashtable table) {
        return table.size();
    }

    /** Iterates over a copy of the keys, so the table may change meanwhile. */
    static KeyIterator keyIterator(Hashtable table) {
        return new KeyIterator(table.keySet().toArray());
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    static void remove(Object key) {
        throw new UnsupportedOperationException("the SSH channel registry is not part of this build");
    }
}
