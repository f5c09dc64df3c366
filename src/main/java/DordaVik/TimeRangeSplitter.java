/*
 * Splits a range filter on a date, time or timestamp column into consecutive sub-ranges for a
 * table scan. split acts only when the root is a TableScanNode and the key is one bound pair on a
 * direct attribute; otherwise it returns null. splitTimeRange evaluates both bounds to ticks and
 * steps through them in chunks of the node's split size. Each chunk's bounds are built as typed
 * constants bound to the frame.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

class TimeRangeSplitter
  implements ConditionSplitter
{
  private boolean isTimeRangeKey(RangeCondition key)
  {
    ColumnExpression base = key.getColumn();
    if (!(base instanceof AttributeExpression) || !(((AttributeExpression)base).isDirect())) {
      return false;
    }

    if ((base.getType() == java.sql.Types.TIMESTAMP) || (base.getType() == java.sql.Types.TIME) || (base.getType() == java.sql.Types.DATE))
    {
      // Exactly one bound list holding exactly two bounds, the lower and upper ends, is required.
      return (key.size() == 1) && (key.get(0).size() == 2);
    }

    return false;
  }

  @Override
  public List<RangeCondition> split(RangeCondition key, QueryNode root, ExecFrame env)
    throws Exception
  {
    if ((root instanceof TableScanNode) && (isTimeRangeKey(key))) {
      BoundList range = key.get(0);

      TableScanNode node = (TableScanNode)root;
      return splitTimeRange(key.getColumn(), node, range.get(0), range.get(1), env);
    }

    return null;
  }

  // Cuts the [x, y] range into consecutive chunks of the node's split size.
  private static List<RangeCondition> splitTimeRange(ColumnExpression dateAttr, TableScanNode node, ValueBound x, ValueBound y, ExecFrame env)
    throws Exception
  {
    List filters = null;
    FilterOperator op1 = x.getOperator();
    // Inner chunk ends use an inclusive upper bound, and every chunk after the first starts with
    // an exclusive lower bound. The original upper operator is kept only for the last chunk.
    FilterOperator op2 = FilterOperator.SMALLER_EQUAL;

    ColumnExpression left = x.getExpression();
    ColumnExpression right = y.getExpression();

    long start = evaluateBound(left, env);
    long end = evaluateBound(right, env);

    // The chunk width is the split size times 10000000 ticks.
    long span = node.getSplitSize() * 10000000L;

    long next;
    // For example, start 0, end 25 and span 10 give [0, 10], (10, 20] and (20, 25], the last with
    // the original upper operator. When start is not below end no chunk is built, and null is
    // returned.
    for (long current = start; current < end; current = next) {
      next = Math.min(current + span, end);

      if (next == end) {
        op2 = y.getOperator();
      }

      ColumnExpression l = buildDayBound(dateAttr.getType(), current, env);

      ColumnExpression r = buildDayBound(dateAttr.getType(), next, env);

      BoundList range = new BoundList();
      range.add(new ValueBound(l, op1, BoundOrigin.ValuePropagation));

      range.add(new ValueBound(r, op2, BoundOrigin.ValuePropagation));

      RangeCondition condition = new RangeCondition(dateAttr, range);
      if (filters == null) {
        filters = new ArrayList();
      }
      filters.add(condition);
      op1 = FilterOperator.BIGGER;
    }
    return filters;
  }

  private static ColumnExpression buildDayBound(int type, long value, ExecFrame env)
    throws Exception
  {
    DateParser tc = DateParser.fromTicks(value, true);
    // TIME sets precision 2 and DATE sets precision 1; TIMESTAMP leaves the parsed precision.
    if (type == java.sql.Types.TIME)
      tc.setPrecision(2);
    else if (type == java.sql.Types.DATE)
      tc.setPrecision(1);

    ExpressionNode arith = new ArithmeticExpression(new ValueSource(new TypedValue(type, tc, null)), null, null);

    arith.bind(env);
    return new ColumnExpression(arith, env.getSession());
  }

  private static long evaluateBound(ColumnExpression value, ExecFrame env)
    throws Exception
  {
    Cursor cursor = value.getNode().evaluate(null);
    Object o = cursor.getValue();

    if ((o instanceof DateParser)) {
      return ((DateParser)o).getTicks();
    }
    // A non-date value is converted with type code 93, java.sql.Types.TIMESTAMP; if that still
    // gives no date, the bound counts as 0.
    o = TypeConverter.convert(cursor, 93, env).getValue();

    if ((o instanceof DateParser)) {
      return ((DateParser)o).getTicks();
    }

    return 0L;
  }
}
