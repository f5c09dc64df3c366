/*
 * Holds a FilterResult's state with its item list and override table. The one-argument constructor
 * starts both as new empty collections, while the three-argument one keeps the given references,
 * so callers that pass them in share them with this result.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A FilterResult.
 */
public class StateResult implements FilterResult {
    private final ResultState state;
    private final List<Object> items;
    private final Hashtable<Object, Object> overrides;

    public StateResult(ResultState state) {
        this(state, new ArrayList<Object>(), new Hashtable<Object, Object>());
    }

    public StateResult(ResultState state, List<Object> items, Hashtable<Object, Object> overrides) {
        this.state = state;
        this.items = items;
        this.overrides = overrides;
    }

    @Override
    public ResultState getState() {
        return state;
    }

    @Override
    public List<Object> getItems() {
        return items;
    }

    @Override
    public Hashtable<Object, Object> getOverrides() {
        return overrides;
    }
}
