package DordaVik;

/**
 * How the two sides of a LogicalCondition join.
 */
public enum LogicalOperator {
    /**
     * splitAnd splits only And; Or joins stay whole.
     */
    And, Or
}
