/*
 * Implements SQL CONCAT: arguments are checked, converted to text and joined in order, and one
 * null argument makes the result null, so 'ab', 'c' gives 'abc' while 'ab', NULL gives NULL.
 */
package DordaVik;

public class ConcatFunction extends SqlFunction
{
	public ConcatFunction()
	{
		super("CONCAT", 12, 1, -1);
	}
	
	@Override
	public Object evaluate(EvalContext context, Object args[]) throws Exception
	{
		checkArgs(args);
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < args.length; i++)
		{
			Object arg = args[i];

			if (isNull(arg))
				return null;

			buffer.append(converter.asString(arg, ""));
		}

		return buffer.toString();
	}
}
