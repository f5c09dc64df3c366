/*
 * Evaluates a SQL CASE expression in one of two forms: a simple form, where an operand is compared
 * for equality with each WHEN condition, and a searched form, where each WHEN clause decides for
 * itself. When evaluation is pushed down, evaluate reads the precomputed value from the result
 * set. Otherwise it runs evaluateCase and converts any non-null result to the type from
 * resolveType. resolveType computes that type on its first call and caches it in m_type, which
 * evaluate and resolveType share.
 */
package DordaVik;

import java.util.List;

/**
 * CASE expression
 */
public final class CaseExpression extends NamedExpression {
	/**
	 * Resulting list of 'WHEN' expressions
	 */
	final private List<ConditionalExpression> m_WhenClauses;
	/**
	 * ELSE expression
	 */
	final private Expression m_ElseExpression;
	/**
	 * Result expression type
	 */
	private EvalResult m_type;
	/**
	 * operand expression
	 */
	final private Expression m_Operand;

	/**
	 * Creates new instance
	 */
	public CaseExpression(
		GroupNode parent,
		Expression operand,
		List<ConditionalExpression> wheneExprList,
		Expression elseExpr) {
		super(parent, "CASE", null);
		m_Operand = operand;
		m_WhenClauses = wheneExprList;
		m_ElseExpression = elseExpr;
	}

	/**
	 * Evaluates the row
	 */
	@Override
	public Object evaluate(EvalContext ctx,
			ExecState st) throws Exception {
		// In pushed-down mode the CASE is not recomputed, so its column must be present in ctx or
		// an error is raised.
		if (getEvalMode(ctx).isPushedDown()) {
			// the value was already computed and is read from the result set
			ColumnDescriptor2 fd = ctx.findColumn(columnRef);
			if(fd != null) {
				return st.getValue(fd.getIndex());
			}
			throw ErrorFactory.create(AuthType.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[]{columnRef.getName()});
		}
		Object value = evaluateCase(ctx, st);
		if(value == null) {
			return null;
		}
		EvalResult rs = resolveType(ctx);
		// Converting to the resolved type gives every branch's result the same type.
		return ctx.getConverter().convert(value, rs.type, rs.scale, null);
	}
	
	/**
	 * Resolves the result type from the WHEN and ELSE expressions.
	 */
	@Override
	public EvalResult resolveType(EvalContext ctx) throws Exception {
		if(m_type == null) {
			EvalResult rs;
			for (int i = 0; i < m_WhenClauses.size(); i++) {
				rs = m_WhenClauses.get(i).resolveType(ctx);
				// Example: the first WHEN resolves to type A and the second to B; if
				// shouldWiden(A, B) is true, the second clause's result becomes m_type.
				if(m_type == null || TypeRules.shouldWiden(m_type.type, rs.type)) {
					m_type = rs;
				}
			}
			// An empty WHEN list leaves m_type null.
			if(m_type == null) {
				throw ErrorFactory.create(AuthType.SQL, "Unable to read the WHEN expression.");
			}
			if (m_ElseExpression != null) {
				rs = m_ElseExpression.resolveType(ctx);
				if(TypeRules.shouldWiden(m_type.type, rs.type)) {
					m_type = rs;
				}
			}
		}
		return m_type;
	}

	/**
	 * Tells whether the expression is constant.
	 */
	@Override
	public boolean isConstant() throws Exception {
		if (m_Operand != null && !m_Operand.isConstant()) {
			return false;
		}
		for (int i = 0; i < m_WhenClauses.size(); i++) { 
			if (!m_WhenClauses.get(i).isConstant()) {
				return false;
			}
		}
		// A CASE without ELSE never counts as constant.
		return (m_ElseExpression != null) && m_ElseExpression.isConstant();
	}

	/**
	 * Evaluates the 'WHEN' clause
	 */
	private Object evaluateCase(EvalContext ctx, ExecState ctxSt) throws Exception {
		Object operand = null;
		boolean hasOperand = false;
		if(m_Operand != null) {
			operand = m_Operand.evaluate(ctx, ctxSt);
			hasOperand = true;
		}
		if (null != m_WhenClauses) {
			for (int i = 0; i < m_WhenClauses.size(); i++) {
				ConditionalExpression whenClause = m_WhenClauses.get(i);
				if(hasOperand) {
					Object value = whenClause.getCondition().evaluate(ctx, ctxSt);
					value = ctx.getComparator().compare(operand, value, FilterOperator.EQUAL);
					// A null comparison result, such as when the operand is NULL, counts as no
					// match, and the next WHEN is tried.
					if (value != null && (Boolean)value) {
				   		return whenClause.getResult().evaluate(ctx, ctxSt);
					}
				} else {
					Object val = whenClause.evaluate(ctx, ctxSt);
					// In the searched form, a clause returns SKIPPED when its condition does not
					// hold.
					if (ConditionalExpression.SKIPPED != val) {
						return val;
					}
				}
			}
		}
		if (m_ElseExpression != null) {
			return m_ElseExpression.evaluate(ctx, ctxSt);
		}
		// no clause returned true, return null
		return null;
	}
}
