package DordaVik;

/**
 * What a constraint analysis looks for: ValuePropagation, the comparisons by which a value
 * passes from one column to another.
 */
enum AnalysisMode {
    /**
     * The only constant, so every analysis runs in this mode.
     */
    ValuePropagation
}
