package DordaVik;

import java.util.ArrayList;

/**
 * The ranges a condition allows a column, any of which may hold.
 */
class RangeCondition extends ArrayList<BoundList> {
    private final ColumnExpression column;

    RangeCondition(ColumnExpression column, BoundList range) {
        this.column = column;
        // Starts with exactly one range; more are added through the list itself.
        add(range);
    }

    public ColumnExpression getColumn() {
        return column;
    }
}
