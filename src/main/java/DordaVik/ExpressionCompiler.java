/*
 * Compiles parsed statement nodes into Expression trees and defines the core Expression classes
 * they become. compile runs resolveFields, then dispatches on the node's type and recurses into
 * its children, so one call builds a whole tree; subquery nodes go to the SubqueryRunner with the
 * same EvalContext. Functions and CASE resolve their types while compiling, so any error that
 * resolution throws appears before a row is read. At run time each Expression evaluates against an
 * EvalContext and an ExecState, and null means SQL unknown throughout the comparison, logical,
 * unary and arithmetic classes.
 */
package DordaVik;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the nodes of a parsed statement into compiled expressions. Function calls first pass
 * the field resolvers (CaseFunctionHandler turns IF into CASE); then the functions whose result
 * follows their argument (ABS, POWER, ISNULL, AVG) and CASE get their own classes, and every
 * other call is looked up by name in the function library.
 */
class ExpressionCompiler {
    /**
     * Resolvers are tried in array order and the first that accepts a node wins; the array is
     * static, so every compiler shares it.
     */
    private static final FieldResolver[] RESOLVERS = new FieldResolver[] { new CaseFunctionHandler() };
    private final EvalContext context;
    private final SubqueryRunner subqueries;

    /**
     * The context serves column lookups and compile-time type checks, and the runner receives it
     * for every subquery.
     */
    ExpressionCompiler(EvalContext context, SubqueryRunner subqueries) {
        this.context = context;
        this.subqueries = subqueries;
    }

    /**
     * Applies the field resolvers to a node.
     */
    static FilterCondition resolveFields(FilterCondition node) throws Exception {
        // Only ColumnValue nodes are offered to resolvers; any other node, or a ColumnValue that
        // no resolver accepts, is returned unchanged.
        if (node instanceof ColumnValue) {
            for (FieldResolver resolver : RESOLVERS) {
                if (resolver.accepts((ColumnValue) node)) {
                    return resolver.resolve((ColumnValue) node);
                }
            }
        }
        return node;
    }

    /**
     * The order of the type tests matters: a PropertyNode is also a ColumnValue, so the first test
     * excludes it and lets its stricter branch handle it.
     */
    Expression compile(FilterCondition node) throws Exception {
        node = resolveFields(node);
        // A plain ColumnValue becomes a Column only when the context finds it; if not, it falls
        // through to the later type tests.
        if (node instanceof ColumnValue && !(node instanceof PropertyNode) && context.findColumn((ColumnValue) node) != null) {
            return new Column((ColumnValue) node);
        }
        // A PropertyNode never falls through: an unknown name fails here with the not-found error.
        if (node instanceof PropertyNode) {
            if (context.findColumn((PropertyNode) node) == null) {
                throw ErrorFactory.create(AuthType.SQL, "The column '{0}' was not found.", node.toString());
            }
            return new Column((PropertyNode) node);
        }
        if (node instanceof VariableRef) {
            return new Parameter((VariableRef) node);
        }
        // A literal is compiled from its typed value rather than its text.
        if (node instanceof ValueSource) {
            return new NumericColumnFormat(((ValueSource) node).getTypedValue());
        }
        if (node instanceof CaseNode) {
            return compileCase((CaseNode) node);
        }
        if (node instanceof GroupNode) {
            return compileFunction((GroupNode) node);
        }
        // Parentheses add no Expression of their own; the inner condition is compiled in their
        // place.
        if (node instanceof GroupedCondition) {
            return compile(((GroupedCondition) node).getInnerCondition());
        }
        if (node instanceof FilterComparison) {
            FilterComparison comparison = (FilterComparison) node;
            Expression left = compile(comparison.getLeft());
            FilterCondition right = comparison.getRight();
            if (right instanceof ValueList) {
                List<Expression> values = new ArrayList<Expression>();
                for (FilterCondition item : ((ValueList) right).getItems()) {
                    // String literals in an IN list become ConstantValues of their raw text
                    // instead of compiled typed values; every other item is compiled normally.
                    values.add(item instanceof ValueSource && ((ValueSource) item).getTypedValue().getValueType() == ValueType.STRING
                            ? new ConstantValue(((ValueSource) item).getText()) : compile(item));
                }
                return new Comparison(left, comparison.getOperator(), values);
            }
            if (right instanceof SubQueryFilter) {
                // A comparison against a subquery goes to the runner together with its operator,
                // so the runner builds the whole comparison.
                return subqueries.inSubquery(left, comparison.getOperator(), ((SubQueryFilter) right).getQuery(), context);
            }
            List<Expression> values = new ArrayList<Expression>();
            // For LIKE and NOT LIKE, a literal pattern is kept as its raw text; a computed pattern
            // and the right side of any other operator are compiled. The list always holds exactly
            // one element here.
            boolean pattern = comparison.getOperator() == FilterOperator.LIKE || comparison.getOperator() == FilterOperator.NOT_LIKE;
            values.add(pattern && right instanceof ValueSource ? new ConstantValue(((ValueSource) right).getText()) : compile(right));
            return new Comparison(left, comparison.getOperator(), values);
        }
        if (node instanceof LogicalCondition) {
            LogicalCondition logical = (LogicalCondition) node;
            // Only LogicalOperator.And sets the flag, so every other logical operator is built as
            // OR.
            return new Logical(logical.getLogicalOperator() == LogicalOperator.And, compile(logical.getLeftCondition()), compile(logical.getRightCondition()));
        }
        if (node instanceof UnaryExpression) {
            UnaryExpression unary = (UnaryExpression) node;
            return new Unary(unary.getOperator(), compile(unary.getOperand()));
        }
        if (node instanceof ArithmeticExpression) {
            ArithmeticExpression arithmetic = (ArithmeticExpression) node;
            return new Arithmetic(arithmetic.getOperator(), compile(arithmetic.getLeft()), compile(arithmetic.getRight()));
        }
        if (node instanceof SubQueryFilter) {
            // A subquery used as a value becomes a scalar subquery; a subquery on the right of a
            // comparison was handled in the comparison branch.
            return subqueries.scalar(((SubQueryFilter) node).getQuery(), context);
        }
        if (node instanceof ExistsFilter) {
            return subqueries.exists(((ExistsFilter) node).getQuery(), context);
        }
        if (node instanceof IntervalNode) {
            // An interval literal is wrapped with type OTHER; Arithmetic applies an IntervalValue
            // right operand to a timestamp under + and -.
            return new NumericColumnFormat(new TypedValue(Types.OTHER, IntervalValue.of((IntervalNode) node), null));
        }
        // Any node that no branch matched ends here, including a plain ColumnValue the context
        // could not find.
        throw ErrorFactory.create(AuthType.SQL, "This expression is not supported here: {0}", node.toString());
    }

    private List<Expression> compileArguments(GroupNode node) throws Exception {
        List<Expression> arguments = new ArrayList<Expression>();
        for (FilterCondition argument : node.getArguments()) {
            // A null argument becomes a null constant, so the arguments after it keep their
            // positions.
            arguments.add(argument == null ? new NumericColumnFormat(TypedValue.nullValue()) : compile(argument));
        }
        return arguments;
    }

    private Expression compileFunction(GroupNode node) throws Exception {
        // The name is upper-cased, so the switch and the aggregate check ignore case.
        String name = node.getName().toUpperCase();
        Expression expression;
        switch (name) {
        case "ABS":
            expression = new AbsFunction(node, compileArguments(node));
            break;
        case "POWER":
            expression = new PowerFunction(node, compileArguments(node));
            break;
        case "ISNULL":
            expression = new IsNullFunction(node, compileArguments(node));
            break;
        default:
            // Aggregate names and window calls are rejected here, before the library lookup,
            // because these expressions are evaluated one row at a time.
            if (AggregateUtil.isAggregate(name) || node.isWindow()) {
                throw ErrorFactory.create(AuthType.SQL, "The aggregate {0} cannot be used here.", name);
            }
            // The lookup's result is not kept; FunctionExpression receives only the name and the
            // compiled arguments.
            FunctionLibrary.get(name);
            expression = new FunctionExpression(node, name, compileArguments(node));
            break;
        }
        // The resolved type is discarded; the call is made so that any error from resolution is
        // raised while compiling.
        expression.resolveType(context);
        return expression;
    }

    private Expression compileCase(CaseNode node) throws Exception {
        // The arguments are the operand (null for a CASE without one), then WHEN/THEN pairs, then
        // an optional ELSE. With 6 arguments, i runs 1 and 3 for two pairs and stops at 5, so
        // argument 5 is the ELSE; with 5 arguments it also stops at 5 and there is no ELSE.
        ColumnIterable<FilterCondition> args = node.getArguments();
        Expression operand = args.get(0) == null ? null : compile(args.get(0));
        List<ConditionalExpression> whens = new ArrayList<ConditionalExpression>();
        int i = 1;
        for (; i + 1 < args.size(); i += 2) {
            whens.add(new ConditionalExpression(compile(args.get(i)), compile(args.get(i + 1))));
        }
        Expression otherwise = i < args.size() ? compile(args.get(i)) : null;
        CaseExpression expression = new CaseExpression(node, operand, whens, otherwise);
        expression.resolveType(context);
        return expression;
    }

    /**
     * A column of the input rows, found by name or bound to the node it computes.
     */
    static class Column extends AbstractExpression {
        private final ColumnValue node;

        Column(ColumnValue node) {
            this.node = node;
        }

        /**
         * The column is looked up on every call rather than cached, so its index follows the
         * EvalContext passed in, and a missing column throws at that point.
         */
        private ColumnDescriptor2 column(EvalContext context) throws ActionException {
            ColumnDescriptor2 column = context.findColumn(node);
            if (column == null) {
                throw ErrorFactory.create(AuthType.SQL, "The column '{0}' was not found.", node.toString());
            }
            return column;
        }

        @Override
        public Object evaluate(EvalContext context, ExecState state) throws Exception {
            // The value is taken from the current row at the index the context gives for this
            // column.
            return state.getValue(column(context).getIndex());
        }

        @Override
        public EvalResult resolveType(EvalContext context) throws Exception {
            ColumnDescriptor2 column = column(context);
            return new EvalResult(column.getType(), column.getPrecision(), column.getScale(), column.getPrecision());
        }
    }

    /**
     * A ? parameter, typed by its value.
     */
    static class Parameter extends AbstractExpression {
        private final VariableRef node;

        Parameter(VariableRef node) {
            this.node = node;
        }

        @Override
        public Object evaluate(EvalContext context, ExecState state) {
            // The bound value is read on each evaluation, and its Java class decides its SQL type
            // through typeOf.
            return node.getValue();
        }

        @Override
        public EvalResult resolveType(EvalContext context) {
            return EvalResult.of(typeOf(node.getValue()));
        }

        @Override
        public boolean isConstant() {
            return true;
        }
    }

    /**
     * Maps a Java value to a java.sql.Types code. java.sql.Date and java.sql.Time extend
     * java.util.Date, so they must be tested before the TIMESTAMP case. Short and Byte map to
     * INTEGER, Float maps to DOUBLE, and null or any other class, String included, maps to
     * VARCHAR.
     */
    static int typeOf(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Types.INTEGER;
        }
        if (value instanceof Long) {
            return Types.BIGINT;
        }
        if (value instanceof BigDecimal) {
            return Types.DECIMAL;
        }
        if (value instanceof Double || value instanceof Float) {
            return Types.DOUBLE;
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN;
        }
        if (value instanceof java.sql.Date) {
            return Types.DATE;
        }
        if (value instanceof java.sql.Time) {
            return Types.TIME;
        }
        if (value instanceof java.util.Date) {
            return Types.TIMESTAMP;
        }
        return Types.VARCHAR;
    }

    /**
     * A comparison, with SQL's nulls: a null side gives null (unknown), except for IS.
     */
    static class Comparison extends AbstractExpression {
        private final Expression left;
        private final FilterOperator operator;
        private final List<Expression> right;

        Comparison(Expression left, FilterOperator operator, List<Expression> right) {
            this.left = left;
            this.operator = operator;
            this.right = right;
        }

        @Override
        public Object evaluate(EvalContext context, ExecState state) throws Exception {
            Object value = left.evaluate(context, state);
            if (operator == FilterOperator.IN || operator == FilterOperator.NOT_IN) {
                // A null left side makes IN and NOT IN unknown before the list is read.
                if (value == null) {
                    return null;
                }
                // A match decides at once; otherwise a null in the list makes the answer unknown.
                // Example: 3 IN (1, NULL) gives null, 3 NOT IN (1, 2) gives true, and 2 IN (1, 2,
                // NULL) returns true at 2 without reaching the null.
                boolean sawNull = false;
                for (Expression item : right) {
                    Object other = item.evaluate(context, state);
                    if (other == null) {
                        sawNull = true;
                    }
                    else if (context.getComparator().compare(value, other, FilterOperator.EQUAL)) {
                        return operator == FilterOperator.IN;
                    }
                }
                return sawNull ? null : operator == FilterOperator.NOT_IN;
            }
            // Every operator other than IN reads only the first right-hand expression.
            Object other = right.get(0).evaluate(context, state);
            // IS, IS NOT and the DISTINCT FROM forms reach the comparator even with nulls, so they
            // can test null directly; any other operator with a null side gives unknown.
            if ((value == null || other == null) && operator != FilterOperator.IS && operator != FilterOperator.IS_NOT
                    && operator != FilterOperator.NOT_DISTINCT_FROM && operator != FilterOperator.DISTINCT_FROM) {
                return null;
            }
            return context.getComparator().compare(value, other, operator);
        }

        @Override
        public EvalResult resolveType(EvalContext context) {
            return EvalResult.of(Types.BOOLEAN);
        }
    }

    /**
     * AND and OR over true, false and unknown (null).
     */
    static class Logical extends AbstractExpression {
        private final boolean and;
        private final Expression left;
        private final Expression right;

        Logical(boolean and, Expression left, Expression right) {
            this.and = and;
            this.left = left;
            this.right = right;
        }

        @Override
        public Object evaluate(EvalContext context, ExecState state) throws Exception {
            // For AND a false left operand decides the result, and for OR a true one does, and the
            // right operand is then never evaluated.
            Boolean a = truth(context, left.evaluate(context, state));
            if (a != null && a != and) {
                return a;
            }
            // A deciding right operand wins even over an unknown left one: NULL AND FALSE gives
            // false, NULL AND TRUE gives null, and TRUE AND TRUE gives true.
            Boolean b = truth(context, right.evaluate(context, state));
            if (b != null && b != and) {
                return b;
            }
            return a == null || b == null ? null : and;
        }

        @Override
        public EvalResult resolveType(EvalContext context) {
            return EvalResult.of(Types.BOOLEAN);
        }
    }

    /**
     * Null stays null so that unknown survives; any other value is converted to a Boolean.
     */
    static Boolean truth(EvalContext context, Object value) {
        return value == null ? null : context.getConverter().toBoolean(value, false);
    }

    /**
     * NOT, and - before a number.
     */
    static class Unary extends AbstractExpression {
        private final String operator;
        private final Expression operand;

        Unary(String operator, Expression operand) {
            this.operator = operator;
            this.operand = operand;
        }

        @Override
        public Object evaluate(EvalContext context, ExecState state) throws Exception {
            Object value = operand.evaluate(context, state);
            // The null check comes first, so both NOT and minus of an unknown operand stay
            // unknown.
            if (value == null) {
                return null;
            }
            if (operator.equalsIgnoreCase("NOT")) {
                return !context.getConverter().toBoolean(value, false);
            }
            // Negation is done in BigDecimal and converted back to the operand's type; an INTEGER
            // 5 gives INTEGER -5.
            return context.getConverter().convert(context.getConverter().toDecimalValue(value).negate(), resolveType(context).type, 0, null);
        }

        @Override
        public EvalResult resolveType(EvalContext context) throws Exception {
            return operator.equalsIgnoreCase("NOT") ? EvalResult.of(Types.BOOLEAN) : operand.resolveType(context);
        }

        @Override
        public boolean isConstant() throws Exception {
            return operand.isConstant();
        }
    }

    /**
     * + - * / % on numbers, || on text, and a date plus or minus an interval. The result type
     * of two numbers comes from StateTable.
     */
    static class Arithmetic extends AbstractExpression {
        private final String operator;
        private final Expression left;
        private final Expression right;

        Arithmetic(String operator, Expression left, Expression right) {
            this.operator = operator;
            this.left = left;
            this.right = right;
        }

        @Override
        public Object evaluate(EvalContext context, ExecState state) throws Exception {
            Object a = left.evaluate(context, state);
            Object b = right.evaluate(context, state);
            // Both operands are evaluated first, and a null in either gives null for every
            // operator, || included.
            if (a == null || b == null) {
                return null;
            }
            ValueConverter converter = context.getConverter();
            if (operator.equals("||")) {
                return converter.asString(a, "") + converter.asString(b, "");
            }
            // A right-hand interval shifts the left value after it is converted to a timestamp;
            // minus shifts it backwards.
            if (b instanceof IntervalValue && (operator.equals("+") || operator.equals("-"))) {
                return ((IntervalValue) b).addTo(converter.toTimestamp(a), operator.equals("-"));
            }
            // The numeric operators work in BigDecimal, and the result is converted to the
            // resolved type at the end.
            BigDecimal x = converter.toDecimalValue(a);
            BigDecimal y = converter.toDecimalValue(b);
            int type = resolveType(context).type;
            BigDecimal result;
            switch (operator) {
            case "+":
                result = x.add(y);
                break;
            case "-":
                result = x.subtract(y);
                break;
            case "*":
                result = x.multiply(y);
                break;
            default:
                // Both / and % reach this branch, so a zero divisor fails for either.
                if (y.signum() == 0) {
                    throw ErrorFactory.create(AuthType.SQL, "Division by zero.");
                }
                // When the resolved type is integral, 7 / 2 gives 3; otherwise the quotient is
                // rounded to DECIMAL64, so 7.0 / 2 gives 3.5. % uses remainder, whose sign follows
                // the dividend: -7 % 2 gives -1.
                boolean whole = type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT || type == Types.TINYINT;
                result = operator.equals("%") ? x.remainder(y) : whole ? x.divideToIntegralValue(y) : x.divide(y, MathContext.DECIMAL64);
                break;
            }
            return converter.convert(result, type, 0, null);
        }

        @Override
        public EvalResult resolveType(EvalContext context) throws Exception {
            // || is always VARCHAR, and its operands are not resolved.
            if (operator.equals("||")) {
                return EvalResult.of(Types.VARCHAR);
            }
            EvalResult a = left.resolveType(context);
            EvalResult b = right.resolveType(context);
            // An OTHER right operand, or a DATE or TIMESTAMP left operand, makes the result a
            // TIMESTAMP.
            if (b.type == Types.OTHER || a.type == Types.TIMESTAMP || a.type == Types.DATE) {
                return EvalResult.of(Types.TIMESTAMP);
            }
            int type = StateTable.lookup(a.type, b.type);
            // StateTable codes of 5000 or more, and VARCHAR, become DECIMAL; any other code is
            // used as given.
            return EvalResult.of(type >= 5000 || type == Types.VARCHAR ? Types.DECIMAL : type);
        }

        @Override
        public boolean isConstant() throws Exception {
            // The result is constant only when both operands are constant.
            return left.isConstant() && right.isConstant();
        }
    }
}
