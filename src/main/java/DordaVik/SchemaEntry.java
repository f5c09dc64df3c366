package DordaVik;

/**
 * Stand-in for the part of the EDI library's schema entry that EdiSchemaLookup returns.
 */
class SchemaEntry {
}
