package DordaVik;

import java.util.LinkedHashMap;

/**
 * The constraints of the columns a condition compares, by column.
 */
class ColumnConstraintMap extends LinkedHashMap<ColumnRef, ConstraintList> {
}
