/*
 * Holds the statement that a rewrite works on; instances are made only through of, and
 * getStatement hands back the same object that was given.
 */
package DordaVik;

/**
 * The statement a rewrite works on.
 */
public class RewriteContext {
    private final ColumnCollection statement;

    private RewriteContext(ColumnCollection statement) {
        this.statement = statement;
    }

    public static RewriteContext of(ColumnCollection statement) {
        return new RewriteContext(statement);
    }

    public ColumnCollection getStatement() {
        return statement;
    }
}
