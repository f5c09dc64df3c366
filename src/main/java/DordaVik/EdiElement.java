package DordaVik;

/**
 * Stand-in for the part of the EDI library's parsed element that EdiSchemaLookup reads.
 */
abstract class EdiElement {
    abstract String getValue();

    abstract EdiElement getParent();

    abstract int getType();
}
