/*
 * Wraps one condition so its parentheses are kept; the inner condition is fixed when the wrapper
 * is made.
 */
package DordaVik;

/**
 * A condition in parentheses.
 */
public class GroupedCondition extends ColumnValue {
    private final FilterCondition inner;

    public GroupedCondition(FilterCondition inner) {
        this.inner = inner;
    }

    public FilterCondition getInnerCondition() {
        return inner;
    }
}
