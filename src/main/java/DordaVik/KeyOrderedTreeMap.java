package DordaVik;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeMap;

class KeyOrderedTreeMap<K extends SortableKey, V> extends TreeMap<K, V> implements SortedKeyMap<K, V> {
    public KeyOrderedTreeMap(final ExecFrame context) {
        super(new KeyComparator(context));
    }

    @Override
    public Collection<K> keys() {
        return super.keySet();
    }

    @Override
    public Collection<V> values() {
        return super.values();
    }

    /**
     * Orders keys through their own compareWith under an execution frame, so the map's order
     * depends on that frame.
     */
    public static class KeyComparator<K extends SortableKey> implements Comparator {
        private ExecFrame context;

        public KeyComparator(final ExecFrame context) {
            this.context = context;
        }

        public int compareKeys(final K a, final K b) {
            // A null first key sorts before any non-null key; two nulls are equal. A null second
            // key is passed on to compareWith as is.
            if (a == null) {
                if (b == null) {
                    return 0;
                }
                return -2147483647;
            }
            final int result = a.compareWith(b, this.context);
            // Two different keys that compare equal both stay: put compares the new key first, so
            // it goes after the equal ones already in the map, in the order the rows came.
            return result == 0 && a != b ? 1 : result;
        }

        @Override
        public int compare(final Object a, final Object b) {
            return this.compareKeys((K)a, (K)b);
        }
    }
}
