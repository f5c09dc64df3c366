package DordaVik;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Sets of columns known to hold equal values: union puts two columns in one set.
 */
class EquivalenceSets extends ArrayList<HashSet<ColumnRef>> {
    /**
     * A column is in at most one set. When both columns already have sets, the second set is
     * merged into the first and removed, so a later find sees a single set.
     */
    public void union(ColumnRef a, ColumnRef b) {
        HashSet<ColumnRef> first = find(a);
        HashSet<ColumnRef> second = find(b);
        if (first == null && second == null) {
            HashSet<ColumnRef> set = new HashSet<ColumnRef>();
            set.add(a);
            set.add(b);
            add(set);
        }
        else if (first == null) {
            second.add(a);
        }
        else if (second == null) {
            first.add(b);
        }
        else if (first != second) {
            first.addAll(second);
            remove(second);
        }
    }

    /**
     * This is a linear scan over the sets, and it answers null when the column is in none of them.
     */
    private HashSet<ColumnRef> find(ColumnRef column) {
        for (HashSet<ColumnRef> set : this) {
            if (set.contains(column)) {
                return set;
            }
        }
        return null;
    }

    /**
     * Drops the sets of one column.
     */
    public void prune() {
        removeIf(set -> set.size() < 2);
    }
}
