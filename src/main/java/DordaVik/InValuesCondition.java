package DordaVik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class InValuesCondition extends SubqueryCondition {

	/** Number of the column condition is based on. */
	private int operandIndex;

	/**
	 * Creates new object for In/NotIn condition.
	 * @param sena current session.
	 * @param dn sender field name.
	 * @param consner sender part of condition.
	 * @param skipOnNull skip evaluation if there are nulls in subquery result
	 * @param listener SubQuery event listener
	 * @param ctxFrame context frame
	 * @param operator operator
	 * @param operandIndex index of operand condition is evaluated for.
	 */
	InValuesCondition(final Session sena,
		final String dn, final ComparisonConsumer consner,
		final boolean skipOnNull,
		final SubQueryListener listener,
		final ExecFrame ctxFrame,
		final SubqueryCondition.Operator operator,
		final int operandIndex) {
		super(sena, dn,
			consner, skipOnNull, listener, ctxFrame,
			operator);
		this.operandIndex = operandIndex;
	}

	/**
	 * Creates copy of 'this' object.
	 * @param sena current session
	 * @param dn column name
	 * @param cons consumer of parent condition
	 * @param skipOnNull skip evaluation if there are nulls in subquery result
	 * @param listener listener for subEvents
	 * @param ctxFrame context frame
	 * @return copy of the condition.
	 */
	@Override
	protected CompiledCondition copy(
			final Session sena,
			final String dn,
			final ConditionConsumer cons,
			final boolean skipOnNull,
			final SubQueryListener listener,
			final ExecFrame ctxFrame) {
		return new InValuesCondition(
				sena, dn, (ComparisonConsumer)cons, skipOnNull,
				listener, ctxFrame, getOperator(),
				operandIndex);
	}


	/**
	 * Matches index of operand.
	 * @param res result set to read data from
	 * @return true if index matches.
	 * @throws Exception
	 */
	@Override
	protected boolean matchesIndex(
		final ExecState res)
	 throws Exception {
		// Only result sets meant for this operand are handled by this condition.
		return (res.getOperandIndex() == operandIndex);
	}


	/**
	 * Returns list of unique rows read from the result set.
	 * @param rs result set
	 * @return list of unique rows
	 */
	@Override
	protected SqlValue buildRows(final ExecState rs) throws Exception {
		if (null == rs) {
			return null;
		}
		final UniqueRowSet rows
		 = new UniqueRowSet(getContext());
		final ColumnDescriptor2[] fd = rs.getColumns();
		int rowCount = 0;
		Row crow = null;
		boolean more = moveFirst(rs);
		while(more) {
			// The row limit counts only added rows; skipped all-null rows are not counted.
			if(!canAddRow(rowCount)) {
				break; // reached max number of rows
			}
			boolean allNull = true;
			crow = new ValueRow();
			for(int i = 0; i < fd.length; ++i) {
				final Object val = rs.getValue(i);
				allNull = allNull && (val == null);
				crow.add(new CellValue(
					val, fd[i].getType(), getContext().getCollation()));
			}
			// The cursor moves on before the null check, so a skipped row still advances the scan.
			more = rs.next();
			// A row is skipped only when every column is null and nulls are not kept.
			if (allNull && !keepNulls()) {
				continue; // ignore
			}
			rows.addRow(crow);
			++rowCount;
		}
		// The last 'more' tells finishScan whether the scan stopped early at the limit.
		finishScan(more, rs);
		return rows;
	}


	/**
	 * Returns list of SQL cells extracted from rowset unique storage. 
	 * @param uniqueRows set of unique rows (result of #buildRows)
	 * @throws Exception error 
	 * @return list of SQL cells
	 */
	@Override
	protected List<SqlCell[]> toCells(final SqlValue uniqueRows) throws Exception {
		final UniqueRowSet rowsBuf = (UniqueRowSet)uniqueRows;
		final List<SqlCell[]> rs
		 = new ArrayList<SqlCell[]>();
		for (final Iterator i = rowsBuf.keySet().iterator(); i.hasNext();) {
			final SqlValue curKey
			 = (SqlValue)i.next();
			final RowTuple curRow = (RowTuple)curKey;
			final SqlCell[] cells = new SqlCell[curRow.size()];
			int cellIndex = 0;
			for (final Iterator icr = curRow.iterator(); icr.hasNext();) {
				final SqlValue cv = (SqlValue)icr.next();
				if (cv.isNull()) {
					cells[cellIndex++] = new LiteralCell(
					 new Token(TokenType.NULL, "NULL"));
					continue;
				}
				final String item
				 = getContext().getFormatter(false).format(cv.getValue());
				cells[cellIndex++] = new LiteralCell(
				 new Token(TokenType.STRING, item));
			}
			rs.add(cells);
		}
		return rs;
	}


	/**
	 * Builds the IN / IS [NOT] DISTINCT FROM list out of the subquery values.
	 * @param ignoreNulls ignore NULL values
	 * @return list of values for the condition or null
	 */
	@Override
	protected String buildInList(final boolean ignoreNulls) throws Exception {
		final List valList = getValueRows(ignoreNulls);
		if(valList != null && !valList.isEmpty()) {
			final FilterOperator g
			 = ((ComparisonConsumer)getConsumer()).getFilterOperator();
			// Any operator that is neither IN nor NOT_DISTINCT_FROM gives IS DISTINCT FROM.
			final String op = 
				(g.equals(FilterOperator.IN)?
					"IN (":
						(g.equals(FilterOperator.NOT_DISTINCT_FROM))?
							"IS NOT DISTINCT FROM (":"IS DISTINCT FROM (");
			final StringBuilder sb = new StringBuilder();
			sb.append(op);
			final StringBuilder expr = new StringBuilder();
			final int sbLength = sb.length();
			boolean hasExpr = false;
			for(Iterator crowp = valList.iterator(); crowp.hasNext();) {
				final ValueExpression[] arr = (ValueExpression[])crowp.next();
				boolean hasItem = false;
				boolean allNull = true;
				for(int i = 0; i < arr.length; i++) {
					allNull = allNull && arr[i].isNull();
				}
				expr.setLength(0);
				for(int i = 0; i < arr.length; i++) {
					if(arr[i].isNull()) {
						// As when the rows are read, a null is dropped only from a row of nulls, so
						// the tuple keeps one value a column.
						if(keepNulls() || !allNull) {
							final String lit = (hasItem)?",NULL":"NULL";
							expr.append(lit);
							hasItem = true;
						}
					} else {
						// Single quotes are doubled so a value cannot end the SQL string literal:
						// O'Brien becomes 'O''Brien'.
						final String itemValue = ((String)arr[i].getValue()).replace("'", "''");
						final String lit = (hasItem)?",\'":"\'";
						expr.append(lit).append(itemValue).append("\'");
						hasItem = true;
					}
				}
				// A row with no values left, all nulls dropped, adds no empty tuple.
				if(expr.length() == 0) {
					continue;
				}
				final String item = (hasExpr)?",":"";
				sb.append(item).append('(').append(expr).append(')');
				hasExpr = true;
			}
			// Nothing appended after the operator means every row was dropped, and null is
			// returned instead of an empty list.
			if(sbLength == sb.length()) {
				return null;
			}
			sb.append(")");
			return sb.toString();
		}
		return null;
	}

	/**
	 * Evaluates subquery and returns list of table rows. Each value of a row
	 * is represented by an expression.
	 * @param ignoreNulls discard any rows with null value.
	 * @return list of expressions of column values.
	 */
	@Override
	protected List<ValueExpression[]> buildValueExpressions(
			final boolean ignoreNulls) throws Exception {
		final UniqueRowSet uniqueRows
		 = (UniqueRowSet)loadUniqueRows(ignoreNulls);
		if (uniqueRows == null
		 || uniqueRows.size() == 0) {
			// An empty or missing set gives null, not an empty list, so callers check for null.
			return null;
		}
		final List rs
		 = new ArrayList();
		for (final Iterator i = uniqueRows.keySet().iterator(); i.hasNext();) {
			final SqlValue curKey
			 = (SqlValue)i.next();
			final RowTuple rowKey = (RowTuple)curKey;
			final ValueExpression[] cells = new ValueExpression[rowKey.size()];
			int cellIndex = 0;
			for (final Iterator icr = rowKey.iterator(); icr.hasNext();) {
				final SqlValue cv = (SqlValue)icr.next();
				final LiteralCell literal;
				if (cv.isNull()) {
					literal = new LiteralCell(Token.nullToken());
				} else {					
					final String item
					 = getContext().getFormatter(false).format(cv.getValue());
					literal = new LiteralCell(
						new Token(TokenType.STRING, item));
				}
				final CellExpression rz
				 = new CellExpression(literal, getConsumer(), getFrame());
				// Each cell is bound to the context before it is returned.
				rz.bind(getContext());
				cells[cellIndex++] = rz; 
			}
			rs.add(cells);
		}
		return (rs.isEmpty())? null : rs;
	}

}
