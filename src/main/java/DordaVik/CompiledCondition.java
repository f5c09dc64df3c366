package DordaVik;

/**
 * A compiled condition: it gives TRUE, FALSE or NULL (unknown) for a row.
 */
public abstract class CompiledCondition extends AbstractExpression {
    @Override
    public EvalResult resolveType(EvalContext context) {
        // Every condition reports SQL BOOLEAN, whatever the types of its operands.
        return EvalResult.of(java.sql.Types.BOOLEAN);
    }
}
