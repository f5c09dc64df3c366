package DordaVik;

/**
 * A CASE expression as written in SQL: the operand (null for a searched CASE), then each WHEN
 * with its THEN, then the ELSE when there is one.
 */
public class CaseNode extends GroupNode {
    public CaseNode(Object source, ColumnIterable arguments) {
        // The arguments are positional; with no ELSE the list ends on the last THEN.
        super("CASE", source, arguments);
    }
}
