package DordaVik;

import java.util.Collection;

/**
 * The columns of a select list, or the arguments of a function.
 */
public class ColumnIterable<T> extends ItemList<T> {
    public ColumnIterable() {
    }

    public ColumnIterable(Collection<? extends T> items) {
        super(items);
    }
}
