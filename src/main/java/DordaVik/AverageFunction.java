/*
 * Resolves the result type of the AVG aggregate. The base aggregate's type is kept for types 3,
 * 91, 92 and 93; any other type is replaced by type 8, with precision-style values taken from
 * TypeMapper, and the answer is cached.
 */
package DordaVik;

import java.util.List;

public final class AverageFunction extends AbstractAggregateFunction {
    private EvalResult cachedResult;

    public AverageFunction(final GroupNode node, final List<Expression> argList) {
        super(node, "AVG", argList);
    }

    @Override
    public EvalResult resolveType(final EvalContext context) throws Exception {
        // The type is resolved once per instance, so later calls return the cached result even
        // when given a different context.
        if (this.cachedResult == null) {
            final EvalResult baseResult = super.resolveType(context);
            int targetType = -1;
            // Decimal and date/time results keep their type; everything else averages as a double.
            switch (baseResult.type) {
                case 3:
                case 91:
                case 92:
                case 93:
                    break;
                default:
                    targetType = 8;
                    break;
            }
            if (targetType == -1) {
                this.cachedResult = baseResult;
            } else {
                final int[] mappings = TypeMapper.mapTypes(context.getTypes(), targetType, null, null, null, false);
                this.cachedResult = new EvalResult(targetType, mappings[0], mappings[1], mappings[2]);
            }
        }
        return this.cachedResult;
    }
}
