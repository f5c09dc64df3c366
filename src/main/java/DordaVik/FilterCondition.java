package DordaVik;

/**
 * A node of a parsed statement: any expression or condition. The source is the text it was
 * parsed from, for messages.
 */
public abstract class FilterCondition implements Cloneable {
    protected Object source;

    public Object getSource() {
        return source;
    }

    public FilterCondition withSource(Object source) {
        this.source = source;
        return this;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy: the children and the source are shared with the
            // original.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Without a source, the class name is shown, e.g. FilterComparison.
        return source == null ? getClass().getSimpleName() : source.toString();
    }

    /**
     * The node that gives the condition's value: a comparison's right side, else the node itself.
     */
    public FilterCondition getExpression() {
        return this;
    }

    /**
     * The text of a value (a literal or a parameter); null for other nodes.
     */
    public String evaluate(String format) {
        // format is not read.
        return this instanceof DataValue ? ((DataValue) this).getText() : null;
    }
}
