package DordaVik;

import java.util.Collection;

/**
 * A map that gives its keys and values in key order.
 */
interface SortedKeyMap<K, V> {
    Collection<K> keys();

    Collection<V> values();
}
