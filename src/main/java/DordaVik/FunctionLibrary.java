/*
 * Maps upper-cased SQL function names to suppliers, so contains and get ignore the case of the
 * name, and get returns a new function object on every call. Both static blocks run in source
 * order when the class loads, so AVG is registered before any lookup. The nested classes extend
 * SqlFunction with a name, a result type and the least and most argument counts. Type -99 makes
 * FunctionExpression take the type of the first argument.
 */
package DordaVik;

import java.util.Hashtable;
import java.util.function.Supplier;

/**
 * The engine's functions by their SQL name: the library-function classes of the package, and
 * the ones the engine computes itself (ABS, POWER, ISNULL, LOWER, UPPER, CURRENT_TIMESTAMP).
 */
public class FunctionLibrary {
    private static final Hashtable<String, Supplier<NamedFunction>> functions = new Hashtable<String, Supplier<NamedFunction>>();

    static {
        functions.put("ACOS", ArcCosineFunction::new);
        functions.put("ASCII", AsciiCharCodeFunction::new);
        functions.put("CONCAT", ConcatFunction::new);
        functions.put("CASE", CaseFunction::new);
        functions.put("SCOPE_IDENTITY", ScopeIdentityFunction::new);
        functions.put("ABS", Abs::new);
        functions.put("POWER", Power::new);
        functions.put("ISNULL", IsNull::new);
        functions.put("LOWER", () -> new Case("LOWER", false));
        functions.put("UPPER", () -> new Case("UPPER", true));
        functions.put("CURRENT_TIMESTAMP", CurrentTimestamp::new);
    }

    public static boolean contains(String name) {
        return functions.containsKey(name.toUpperCase());
    }

    public static NamedFunction get(String name) throws ActionException {
        Supplier<NamedFunction> supplier = functions.get(name.toUpperCase());
        if (supplier == null) {
            throw ErrorFactory.create(AuthType.SQL, "The function {0} is not supported.", name);
        }
        // A new instance is built per call; FunctionExpression keeps the one it gets, so
        // expressions share no function object.
        return supplier.get();
    }

    static class Abs extends SqlFunction {
        Abs() {
            super("ABS", -99, 1, 1);
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            checkArgs(args);
            if (isNull(args[0])) {
                return null;
            }
            // ABS(-2.5) gives 2.5; the result is computed on the decimal value of the argument.
            return converter.toDecimalValue(args[0]).abs();
        }
    }

    static class Power extends SqlFunction {
        Power() {
            super("POWER", -99, 2, 2);
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            checkArgs(args);
            if (isNull(args[0]) || isNull(args[1])) {
                return null;
            }
            // Both sides go through double, so POWER(2, 10) is Math.pow(2.0, 10.0) = 1024.0 before
            // toNumber, and large decimals lose digits.
            return toNumber(Math.pow(converter.toDecimalValue(args[0]).doubleValue(), converter.toDecimalValue(args[1]).doubleValue()));
        }
    }

    static class IsNull extends SqlFunction {
        IsNull() {
            super("ISNULL", -99, 2, 2);
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            checkArgs(args);
            // This is a plain Java null test on the first argument, with no conversion:
            // ISNULL(NULL, 5) gives 5.
            return args[0] != null ? args[0] : args[1];
        }
    }

    static class Case extends SqlFunction {
        private final boolean upper;

        Case(String name, boolean upper) {
            super(name, java.sql.Types.VARCHAR, 1, 1);
            // One class serves both LOWER and UPPER; the flag alone picks the direction.
            this.upper = upper;
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            checkArgs(args);
            if (isNull(args[0])) {
                return null;
            }
            String text = converter.asString(args[0], "");
            return upper ? text.toUpperCase() : text.toLowerCase();
        }
    }

    static class CurrentTimestamp extends SqlFunction {
        CurrentTimestamp() {
            super("CURRENT_TIMESTAMP", java.sql.Types.TIMESTAMP, 0, 0);
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            checkArgs(args);
            return new java.sql.Timestamp(System.currentTimeMillis());
        }

        @Override
        public boolean isDeterministic() {
            // Returning false keeps FunctionExpression.isConstant from treating the call as
            // constant, so the clock is read at each evaluation.
            return false;
        }
    }

    static {
        functions.put("AVG", () -> new AverageFunction2(false));
    }
}
