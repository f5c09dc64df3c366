package DordaVik;

/**
 * The direction of a sort.
 */
public enum SortDirection {
    Asc, Desc
}
