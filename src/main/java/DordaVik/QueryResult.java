package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What a translator decided for a query block: how much of it the request carries, the items
 * that stay with the engine by clause, and the restrictions on the request.
 */
public class QueryResult {
    private final ResultState completeness;
    private final Hashtable<ClauseLevel, List<Object>> items;
    private final List<Restriction> restrictions;

    /**
     * items must not be null; both getItems methods read it without a check.
     */
    public QueryResult(ResultState completeness, Hashtable<ClauseLevel, List<Object>> items, List<Restriction> restrictions) {
        this.completeness = completeness;
        this.items = items;
        this.restrictions = restrictions;
    }

    public ResultState getCompleteness() {
        return completeness;
    }

    public List<Object> getItems(ClauseLevel level) {
        List<Object> list = items.get(level);
        // A clause with no items gives a fresh list, so adding to that list changes nothing here.
        return list == null ? new ArrayList<Object>() : list;
    }

    /**
     * All the items that stay with the engine; null when there are none.
     */
    public List<Object> getItems() {
        // Items come in the Hashtable's iteration order, not clause order. Callers get null rather
        // than an empty list.
        List<Object> all = new ArrayList<Object>();
        for (List<Object> list : items.values()) {
            all.addAll(list);
        }
        return all.isEmpty() ? null : all;
    }
}
