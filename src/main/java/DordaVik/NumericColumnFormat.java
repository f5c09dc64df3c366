/*
 * Constant expression that wraps one TypedValue and yields it converted to its resolved type.
 * resolveType works that type out once, either from the value's own EvalResult or from its SQL
 * type code and, for code 3, its decimal precision and scale, and caches it. evaluate then
 * converts the value with a number converter or with the context's converter. Both caches live on
 * the instance, including the shared DEFAULT instance.
 */
package DordaVik;

import java.math.BigDecimal;

public final class NumericColumnFormat
    extends AbstractExpression
{
    public final static NumericColumnFormat DEFAULT =
        new NumericColumnFormat(
            TypedValue.defaultValue()
        );

    private final TypedValue value;
    private EvalResult evalResult;
    private ValueConverter numberConverter;

    public NumericColumnFormat(
        TypedValue column
    )
    {
        value = column;
    }

    @Override
    public Object evaluate(
        EvalContext ctx,
        ExecState state
    )
        throws Exception
    {
        if (value == null) return null;

        ValueType vtype = value.getValueType();

        if (ValueType.NULL == vtype) return null;

        // Resolved before conversion because er.type is the conversion target.
        EvalResult er = resolveType(ctx);
        ValueConverter f = null;

        // NUMBER values use one NumberConverter, created on first need and reused by later calls;
        // all other types use the current context's converter.
        if (vtype == ValueType.NUMBER)
        {
            if (numberConverter == null)
                numberConverter = new NumberConverter();

            f = numberConverter;
        }
        else
        {
            f = ctx.getConverter();
        }

        Object result =
            f.convert(
                value.getValue(),
                er.type,
                -1,
                null
            );

        return result;
    }

    @Override
    public EvalResult resolveType(
        EvalContext ctx
    )
        throws Exception
    {
        // Computed only once: later calls return the first result even with a different context or
        // dialect.
        if (evalResult == null)
        {
            if (value.getEvalResult() != null)
            {
                evalResult = value.getEvalResult();
            }
            else
            {
                int jdbcType = value.getSqlType();
                String precision = null;
                String scale = null;

                if (jdbcType == 3)
                {
                    if (value.getValue() instanceof String)
                    {
                        String val = (String)value.getValue();

                        if (!StringUtils.isBlank(val))
                        {
                            BigDecimal bd =
                                ctx.getConverter().toDecimal(
                                    val,
                                    new BigDecimal(0)
                                );

                            int prec = bd.precision();

                            // Precision and scale from a string are passed on only above 15
                            // digits: for "1234567890.1234567" the precision is 17 and the scale
                            // 7, while a shorter number leaves both null.
                            if (prec > 15)
                            {
                                int sc = bd.scale();

                                if (prec < sc) prec = sc;

                                precision = StringUtils.valueOf(prec);
                                scale = StringUtils.valueOf(sc);
                            }
                        }
                    }
                    else if (value.getValue() instanceof BigDecimal)
                    {
                        BigDecimal bd = (BigDecimal)value.getValue();

                        int prec = bd.precision();
                        int sc = bd.scale();

                        // Precision is raised to the scale when it is smaller: 0.001 has precision
                        // 1 and scale 3, so 3 and 3 are passed.
                        if (prec < sc) prec = sc;

                        precision = StringUtils.valueOf(prec);
                        scale = StringUtils.valueOf(sc);
                    }
                }

                int[] sizes =
                    TypeMapper.getSizes(
                        ctx.getDialect(),
                        jdbcType,
                        null,
                        precision,
                        scale,
                        false
                    );

                evalResult =
                    new EvalResult(
                        jdbcType,
                        sizes[0],
                        sizes[1],
                        sizes[2]
                    );
            }
        }

        return evalResult;
    }

    @Override
    public boolean isConstant()
        throws Exception
    {
        return true;
    }
}
