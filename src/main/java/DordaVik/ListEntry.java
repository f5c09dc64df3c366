package DordaVik;

/**
 * A name and value in a list of values.
 */
class ListEntry extends ValueItem {
}
