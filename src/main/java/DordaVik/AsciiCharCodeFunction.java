package DordaVik;

/**
 * Returns the character code of the first character of its argument.
 *
 */
public class AsciiCharCodeFunction extends SqlFunction {

    public AsciiCharCodeFunction() {
        // Takes exactly one argument.
        super("ASCII", 4, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] objects) throws Exception {
        checkArgs(objects);
        if (isNull(objects[0])) {
            return null;
        }
        // get the first character of string
        String value = converter.convert(objects[0], "\0");
        // An empty string gives 0, not null; only a null argument gives null.
        return (value.length() > 0) ? (int) value.charAt(0) : 0;
    }

}
