package DordaVik;

/**
 * A paging mode: it tells whether it handles a statement's paging and how.
 */
public abstract class AbstractOperation {
    public static final int HANDLED = 1;
    public static final int CONTINUE = 0;

    public abstract int execute(ExecutionContext context, OperationRequest request);

    /**
     * How to read the pages, once execute has handled the statement.
     */
    protected abstract PagingConfig getPagingConfig(ExecutionContext context, OperationRequest request);

    PagingConfig configFor(ExecutionContext context, OperationRequest request) {
        // Any result other than HANDLED gives null: this mode does not page the statement.
        return execute(context, request) == HANDLED ? getPagingConfig(context, request) : null;
    }
}
