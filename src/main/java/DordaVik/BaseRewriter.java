package DordaVik;

/**
 * A rewrite of a query block's parse tree; rewriters chain to a parent.
 */
public abstract class BaseRewriter {
    protected final BaseRewriter parent;
    protected final Object settings;

    protected BaseRewriter(BaseRewriter parent, Object settings) {
        this.parent = parent;
        this.settings = settings;
    }

    /**
     * Returns nothing; its changes are made on the given table and context.
     */
    public abstract void rewrite(ColumnCollection table, Options options, RewriteContext context) throws Exception;
}
