package DordaVik;

/**
 * The side of a condition that takes a subquery's values: the operand they are compared with.
 */
public interface ConditionConsumer {
    /**
     * The value that matches compares with each value of the subquery.
     */
    Expression getOperand();

    /**
     * Whether the operand's value matches a value of the subquery: TRUE, FALSE, or null when
     * that is unknown.
     */
    Boolean matches(Object operand, Object value, EvalContext context) throws Exception;
}
