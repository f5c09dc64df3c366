package DordaVik;

import java.util.HashMap;

/**
 * Named values, such as one JSON object cut into "path.to.value" names.
 */
public interface ValueSet {
    /**
     * Reads a value by name. setCaseInsensitive governs how names match.
     */
    String get(String name);

    void set(String name, Object value);

    HashMap<String, Integer> getNames();

    void setCaseInsensitive(boolean caseInsensitive);
}
