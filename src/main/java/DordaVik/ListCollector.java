package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the values of one key into a list, in the order they come.
 */
class ListCollector implements ValueCollector {
    private final List<ResultValue> values;
    private final boolean ordered;
    private final SortKeyValue key;

    ListCollector(int capacity, boolean ordered, SortKeyValue key) {
        // The capacity only sizes the first array; more values still fit.
        this.values = new ArrayList<ResultValue>(capacity);
        this.ordered = ordered;
        this.key = key;
    }

    @Override
    public void add(ResultValue value) {
        // Duplicates and nulls are kept, in arrival order.
        values.add(value);
    }
}
