package DordaVik;

/**
 * The clause of an item that the source could not take.
 */
public enum ErrorLocation {
    /**
     * The names are mixed case, so name() gives "OrderBy" rather than "ORDER_BY".
     */
    Where, OrderBy, Select, GroupBy
}
