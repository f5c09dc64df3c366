package DordaVik;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of the nodes of a statement (select list, GROUP BY, ORDER BY, FROM items).
 */
public class ItemList<T> extends ArrayList<T> {
    public ItemList() {
    }

    public ItemList(Collection<? extends T> items) {
        super(items);
    }

    /**
     * Always removes by position, even when T is Integer.
     */
    public T removeAt(int index) {
        return remove(index);
    }

    /**
     * Returns this list itself, not a copy, so changes to the result change the list.
     */
    public ItemList<T> getItems() {
        return this;
    }
}
