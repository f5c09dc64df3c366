package DordaVik;

import java.util.Hashtable;
import java.util.List;

/**
 * What a query evaluation decided: how much the source evaluates, the items it leaves to the
 * engine, and the overrides it put on items.
 */
public interface FilterResult {
    ResultState getState();

    List<Object> getItems();

    /**
     * A Hashtable, so neither a key nor a value may be null.
     */
    Hashtable<Object, Object> getOverrides();
}
