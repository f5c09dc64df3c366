package DordaVik;

/**
 * A row of a subquery's values, as CellValues.
 */
public class ValueRow extends Row {
}
