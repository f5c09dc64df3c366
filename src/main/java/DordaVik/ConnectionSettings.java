package DordaVik;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of one connection: the URL's and the Properties' values over the property
 * table's defaults. Names are looked up without regard to case, because the driver stores them in
 * lower case while the rest of the code reads "PrivateAppToken", "MaxURLLength" and the like.
 */
public class ConnectionSettings {
    private final String owner;
    private final String connectionString;
    /**
     * Case-insensitive order makes "maxurllength" and "MaxURLLength" one key, so a put under
     * either spelling replaces the value stored under the other.
     */
    private final TreeMap<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final TreeMap<String, Object> fromInfo = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    ConnectionSettings(String owner, String connectionString, Map<String, Object> values, Map<String, Object> fromInfo) {
        this.owner = owner;
        this.connectionString = connectionString;
        // The entries are copied, so later changes to the caller's maps do not reach these
        // settings.
        this.values.putAll(values);
        this.fromInfo.putAll(fromInfo);
    }

    /**
     * The value as text, or null when the setting is absent.
     */
    public String get(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Object getObject(String name) {
        return values.get(name);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public String getOwner() {
        return owner;
    }

    /**
     * A copy whose keys are matched by case. A null value stored through put makes this throw
     * NullPointerException, because Hashtable refuses nulls.
     */
    public Hashtable<String, Object> toHashtable() {
        return new Hashtable<String, Object>(values);
    }
}
