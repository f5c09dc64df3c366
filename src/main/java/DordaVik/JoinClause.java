package DordaVik;

/**
 * A join of a FROM item: its kind, the joined item and the ON condition. The joined item's own
 * join is the next one of the chain.
 */
public class JoinClause {
    private final JoinType joinType;
    private final SelectItem table;
    private final FilterCondition condition;
    private final Object using;
    private final Object hint;

    /**
     * All fields are stored as given, without copies or checks.
     */
    public JoinClause(JoinType joinType, SelectItem table, FilterCondition condition, Object using, Object hint) {
        this.joinType = joinType;
        this.table = table;
        this.condition = condition;
        this.using = using;
        this.hint = hint;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public SelectItem getTable() {
        return table;
    }

    public FilterCondition getCondition() {
        return condition;
    }

    public Object getUsing() {
        return using;
    }

    public Object getHint() {
        return hint;
    }

    /**
     * getType, getRight and getHints return the same fields as getJoinType, getTable and getHint.
     */
    public JoinType getType() {
        return joinType;
    }

    public SelectItem getRight() {
        return table;
    }

    public Object getHints() {
        return hint;
    }
}
