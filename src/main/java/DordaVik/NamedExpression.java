package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * A compiled expression made from a node of the statement, with a name and arguments. When the
 * node's value already stands in the row, the expression reads it from there.
 */
public abstract class NamedExpression extends AbstractExpression {
    protected final ColumnValue columnRef;
    protected final String name;
    protected final List<Expression> arguments;

    protected NamedExpression(GroupNode parent, String name, List<Expression> arguments) {
        // The parent group node is the column reference; with a null parent getEvalMode always
        // gives COMPUTED.
        this.columnRef = parent;
        this.name = name;
        // A null argument list becomes an empty one, so the count is zero and isConstant is true.
        this.arguments = arguments == null ? new ArrayList<Expression>() : arguments;
    }

    public String getName() {
        return name;
    }

    /**
     * PUSHED_DOWN only when the context has a column for this node; readPushedDown relies on that
     * column being found.
     */
    protected EvalMode getEvalMode(EvalContext context) {
        return columnRef != null && context.findColumn(columnRef) != null ? EvalMode.PUSHED_DOWN : EvalMode.COMPUTED;
    }

    public int getArgumentCount() {
        return arguments.size();
    }

    public Expression getArgument(int index) {
        return arguments.get(index);
    }

    /**
     * The value the row already holds for this node.
     */
    protected Object readPushedDown(EvalContext context, ExecState state) throws Exception {
        return state.getValue(context.findColumn(columnRef).getIndex());
    }

    @Override
    public boolean isConstant() throws Exception {
        for (Expression argument : arguments) {
            if (!argument.isConstant()) {
                return false;
            }
        }
        return true;
    }
}
