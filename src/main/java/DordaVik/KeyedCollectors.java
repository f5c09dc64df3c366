package DordaVik;

import java.util.LinkedHashMap;

/**
 * The collectors of an aggregate's state, one per key, in the order the keys first came.
 */
class KeyedCollectors extends LinkedHashMap<SortKeyValue, ValueCollector> {
    /**
     * Putting an existing key again replaces its collector but keeps its first position.
     */
    private final ExecFrame context;

    KeyedCollectors(ExecFrame context) {
        this.context = context;
    }
}
