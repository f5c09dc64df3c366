/*
 * Keys of a CapabilityBuilder; the EnumMap there keeps them in this declaration order.
 */
package DordaVik;

/**
 * The capabilities a schema registers.
 */
public enum CapabilityKey {
    PseudoColumns, PreferredDateFormats, ExpandAsteriskColumn, CustomizedCapabilities, QueryEvaluation,
    IgnoreIntervalsOnInitialReplicate, ReportTimeCheckColumn, CreateSchemaProcedures, NormalizationOptions, PagingMode,
    ConnectionPropertyToValidationRulesMap
}
