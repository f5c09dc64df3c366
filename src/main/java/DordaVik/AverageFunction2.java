/*
 * Aggregate registered as AVG: evaluate passes the first argument and 0.0 to converter, and
 * returns integer 0 when no arguments arrive.
 */
package DordaVik;

public class AverageFunction2 extends AggregateFunction
{
    public AverageFunction2 (boolean flag)
    {
        super ("AVG",-99,flag);
    }


    @Override
    public Object evaluate (EvalContext context,Object[]args)throws Exception
    {
        if(args!=null && args.length>0)
        {
            return converter.convert (args[0], 0.0);
        }
        return 0;

    }
}
