package DordaVik;

/**
 * A comparison that a table needs to reach its rows at all (PropertyName of a history table, the
 * Id of an association table).
 */
public class SpecialFilter extends FilterComparison {
    public SpecialFilter(FilterCondition left, FilterOperator operator, FilterCondition right) {
        super(left, operator, right);
    }
}
