package DordaVik;

/**
 * The clauses of a query block, from the one evaluated first to the last; the planner pushes
 * every level above the lowest one that still holds items. The order matters.
 */
public enum ClauseLevel {
    /**
     * Declaration order is evaluation order; inserting or moving a constant shifts ordinal() and
     * compareTo.
     */
    None, SubSelect, Join, Where, Grouping, Having, SelectListItem, NoTableSelectListItem, OrderBy, Offset, Limit, Full
}
