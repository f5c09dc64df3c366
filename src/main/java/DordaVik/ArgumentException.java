/*
 * Builds statement-input errors through static factories that either keep the message as given or
 * fill its {0}-style placeholders. withCode and withAuthType set extra details and return the same
 * exception, so calls can be chained before build, which also returns it.
 */
package DordaVik;

/**
 * The errors of a statement's inputs: a missing filter, parameter or argument, or a value that
 * is not valid.
 */
public class ArgumentException extends ActionException {
    private int number;

    public ArgumentException(String message) {
        // The SQL area's name goes to the parent as its first argument; withAuthType later passes
        // another area's name to setCode.
        super(AuthType.SQL.name(), message);
    }

    public static ArgumentException create(String message, Object... args) {
        return new ArgumentException(format(message, args));
    }

    public static ArgumentException formatted(String message, Object... args) {
        return create(message, args);
    }

    public static ArgumentException missingFilter(String columns) {
        return new ArgumentException("The query must filter on " + columns + " in the WHERE clause.");
    }

    public static ArgumentException missingArgument(String message, Object... args) {
        return create(message, args);
    }

    public static ArgumentException missingParameter(String message) {
        return new ArgumentException(message);
    }

    public static ArgumentException invalidArgument(String message, Object... args) {
        return create(message, args);
    }

    public static ArgumentException invalidStatement(String message) {
        return new ArgumentException(message);
    }

    public static ArgumentException invalidConnection(String message) {
        return new ArgumentException(message);
    }

    public static ArgumentException builder(String message, Object[] args) {
        return create(message, args);
    }

    /**
     * The error's number.
     */
    public ArgumentException withCode(int number) {
        this.number = number;
        return this;
    }

    /**
     * Where the error comes from.
     */
    public ArgumentException withAuthType(AuthType area) {
        setCode(area.name());
        return this;
    }

    public ArgumentException build() {
        return this;
    }

    static String format(String message, Object[] args) {
        // Apostrophes are doubled because MessageFormat treats a single quote as an escape: "can't
        // find {0}" with "Deals" gives "can't find Deals". With no arguments the text is returned
        // untouched.
        return args == null || args.length == 0 ? message : java.text.MessageFormat.format(message.replace("'", "''"), args);
    }
}
