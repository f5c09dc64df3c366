package DordaVik;

/**
 * An operand compared with a subquery's values by an operator: IN (equal, and unknown when
 * either side is null), NOT_DISTINCT_FROM (equal, nulls included) or DISTINCT_FROM.
 */
public class ComparisonConsumer implements ConditionConsumer {
    private final Expression operand;
    private final FilterOperator operator;

    public ComparisonConsumer(Expression operand, FilterOperator operator) {
        this.operand = operand;
        this.operator = operator;
    }

    @Override
    public Expression getOperand() {
        return operand;
    }

    public FilterOperator getFilterOperator() {
        return operator;
    }

    @Override
    public Boolean matches(Object left, Object right, EvalContext context) throws Exception {
        switch (operator) {
        case NOT_DISTINCT_FROM:
            // IS matches two nulls, so NOT_DISTINCT_FROM needs no null check of its own.
            return context.getComparator().compare(left, right, FilterOperator.IS);
        case DISTINCT_FROM:
            return context.getComparator().compare(left, right, FilterOperator.IS_NOT);
        default:
            // Any other operator acts as IN: a null on either side gives null (unknown), never
            // FALSE, and the comparator is not asked.
            return left == null || right == null ? null : context.getComparator().compare(left, right, FilterOperator.EQUAL);
        }
    }
}
