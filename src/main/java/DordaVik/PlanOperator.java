package DordaVik;

import java.util.List;

/**
 * One step of a plan: its kind and what it works on.
 */
public class PlanOperator {
    /**
     * The kinds of step.
     */
    public enum Kind {
        SCAN, FILTER, AGGREGATE, WINDOW, PROJECT, DISTINCT, SORT
    }

    private final Kind kind;
    private final Object argument;
    private final List<?> items;
    private final ExecPolicy policy;

    public PlanOperator(Kind kind, Object argument, List<?> items) {
        this.kind = kind;
        this.argument = argument;
        this.items = items;
        // Every step starts with ExecMode.NONE; the constructor takes no policy.
        this.policy = new ExecPolicy(ExecMode.NONE);
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * The condition of a FILTER, the table of a SCAN, the query block of the others.
     */
    public Object getArgument() {
        return argument;
    }

    /**
     * The select list, the GROUP BY terms, or the ORDER BY terms.
     */
    public List<?> getItems() {
        // Kept as given; no copy is made.
        return items;
    }

    public ExecPolicy getPolicy() {
        return policy;
    }
}
