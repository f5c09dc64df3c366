/*
 * Turns a SELECT found inside an expression into an Expression, in three forms: a scalar subquery,
 * an IN comparison, or EXISTS.
 */
package DordaVik;

/**
 * Compiles the subqueries inside an expression.
 */
interface SubqueryRunner {
    Expression scalar(SelectStatement query, EvalContext context) throws Exception;

    Expression inSubquery(Expression left, FilterOperator operator, SelectStatement query, EvalContext context) throws Exception;

    Expression exists(SelectStatement query, EvalContext context) throws Exception;
}
