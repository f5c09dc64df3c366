package DordaVik;

import java.util.Hashtable;
import java.util.List;

/**
 * What the source's query evaluation left for the engine: the items it did not push, split by
 * clause when it says so, how much it pushed, and properties it attached to items.
 */
public class QueryState {
    private final Hashtable<ClauseLevel, List<Object>> clauseMap;
    private final List<Object> items;
    private final PushdownMode pushdownMode;
    private final Hashtable<Object, Object> properties;

    /**
     * Nothing is copied: the getters return the same Hashtables and list, so a change made through
     * one holder shows through every other.
     */
    public QueryState(Hashtable<ClauseLevel, List<Object>> clauseMap, List<Object> items, PushdownMode pushdownMode, Hashtable<Object, Object> properties) {
        this.clauseMap = clauseMap;
        this.items = items;
        this.pushdownMode = pushdownMode;
        this.properties = properties;
    }

    public Hashtable<ClauseLevel, List<Object>> getClauseMap() {
        return clauseMap;
    }

    public List<Object> getItems() {
        return items;
    }

    public PushdownMode getPushdownMode() {
        return pushdownMode;
    }

    public Hashtable<Object, Object> getProperties() {
        return properties;
    }
}
