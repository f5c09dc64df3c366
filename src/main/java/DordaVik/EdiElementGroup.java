package DordaVik;

/**
 * Stand-in for the part of the EDI library's composite element that EdiSchemaLookup tests for.
 */
abstract class EdiElementGroup extends EdiElement {
}
