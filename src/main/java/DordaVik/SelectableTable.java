package DordaVik;

/**
 * A query block given as a list of FROM items.
 */
public interface SelectableTable extends ColumnCollection {
    ColumnIterable<SelectItem> getItems();

    void setItems(ColumnIterable<SelectItem> items);
}
