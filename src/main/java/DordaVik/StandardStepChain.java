/*
 * Bundles a query block's frame, column collection and parent request into a StepChain whose
 * fields are fixed at construction, so a RequestDispatcher can visit it through configure.
 */
package DordaVik;

/**
 * The chain of a block whose rows are read in batches.
 */
public class StandardStepChain implements StepChain<ExecFrame> {
    private final ExecFrame frame;
    private final SubQueryListener factory;
    private final ColumnCollection columns;
    private final ParamRequest<ExecFrame> parent;

    public StandardStepChain(ExecFrame frame, SubQueryListener factory, ColumnCollection columns, ParamRequest<ExecFrame> parent) {
        this.frame = frame;
        this.factory = factory;
        this.columns = columns;
        this.parent = parent;
    }

    @Override
    public ParamRequest<ExecFrame> getParent() {
        return parent;
    }

    @Override
    public ColumnCollection getColumns() {
        return columns;
    }

    @Override
    public ExecFrame getFrame() {
        return frame;
    }

    /**
     * Double dispatch: the visitor gets this chain and its frame together, picks its handling from
     * the chain's type, and its return value is passed straight back to the caller.
     */
    @Override
    public Object configure(RequestDispatcher visitor) throws Exception {
        return visitor.dispatch(this, frame);
    }
}
