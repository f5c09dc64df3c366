/*
 * Finds the derived tables in a block's FROM list and its join chains, and hands each one's
 * statement to the rewriter, one statement at a time.
 */
package DordaVik;

/**
 * Hands the query blocks nested in a block's FROM (derived tables) to a rewriter.
 */
public class ChildVisitor {
    private final BaseRewriter rewriter;
    private final Options options;
    private final RewriteContext context;

    public ChildVisitor(BaseRewriter rewriter, BaseRewriter parent, Options options, RewriteContext context) {
        this.rewriter = rewriter;
        this.options = options;
        this.context = context;
    }

    public void visit(ColumnCollection table) throws Exception {
        // Blocks of any other kind have no FROM items to walk, so the visit ends without doing
        // anything.
        if (!(table instanceof SelectStatement)) {
            return;
        }
        for (SelectItem item : ((SelectStatement) table).getTables()) {
            // Follows the join chain from each FROM item: after an item comes the table its join
            // brings in, and the walk stops at the first item that has no join.
            for (SelectItem current = item; current != null; current = current.getJoin() == null ? null : current.getJoin().getTable()) {
                if (current.getStatement() != null) {
                    // Each nested statement is rewritten with a new context made from that
                    // statement, not with the context this visitor holds.
                    rewriter.rewrite(current.getStatement(), options, RewriteContext.of(current.getStatement()));
                }
            }
        }
    }
}
