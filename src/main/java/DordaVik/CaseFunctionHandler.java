/*
 * Rewrites a GroupNode named IF, matched without regard to case by accepts, into a CASE GroupNode
 * with the same source whose arguments are a null followed by the original arguments in order.
 */
package DordaVik;

/**
 * Transforms "IF([with], [then], [else])" into a CASE with a leading null argument
 */
final class CaseFunctionHandler implements FieldResolver
{
    @Override
    public FilterCondition resolve(ColumnValue recordVariable) throws Exception
    {
        GroupNode function = (GroupNode) recordVariable;
        ColumnIterable arguments = new ColumnIterable();
        // The null goes first, so IF(a, b, c) becomes CASE(null, a, b, c); resolve relies on
        // accepts having confirmed a GroupNode, or the cast fails.
        arguments.add(null);

        for (FilterCondition argument : function.getArguments())
        {
            arguments.add(argument);
        }

        return new GroupNode("CASE", function.getSource(), arguments);
    }

    @Override
    public boolean accepts(ColumnValue term)
    {
        return (term instanceof GroupNode) && StringUtils.equalsIgnoreCase("IF", term.getName());
    }
}
