/*
 * Gives the keys of a map as an Enumeration over a copy, so later changes to the map do not affect
 * it.
 */
package DordaVik;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Helpers for tables of values.
 */
public class HashtableUtils {
    public static <K> Enumeration<K> keys(Map<K, ?> map) {
        return Collections.enumeration(new java.util.ArrayList<K>(map.keySet()));
    }
}
