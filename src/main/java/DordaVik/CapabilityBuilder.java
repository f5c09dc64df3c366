/*
 * Maps each capability key to at most one value; a later set replaces the earlier value.
 */
package DordaVik;

import java.util.EnumMap;

/**
 * The capabilities of one schema, by key.
 */
public class CapabilityBuilder {
    private final EnumMap<CapabilityKey, Object> values = new EnumMap<CapabilityKey, Object>(CapabilityKey.class);

    public void set(CapabilityKey key, Object value) {
        // A null value removes the key, so get returns null alike for a key set to null and one
        // never set.
        if (value == null) {
            values.remove(key);
        }
        else {
            values.put(key, value);
        }
    }

    public Object get(CapabilityKey key) {
        return values.get(key);
    }
}
