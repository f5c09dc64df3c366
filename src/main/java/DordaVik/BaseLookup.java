package DordaVik;

/**
 * Stand-in for the part of the EDI library's schema lookup base that EdiSchemaLookup extends.
 */
class BaseLookup {
}
