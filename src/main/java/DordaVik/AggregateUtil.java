/*
 * Decides by name alone, without regard to case, whether a function call is one of the five
 * aggregates; null is never one.
 */
package DordaVik;

/**
 * Which function names are aggregates.
 */
public class AggregateUtil {
    public static boolean isAggregate(String name) {
        if (name == null) {
            return false;
        }
        switch (name.toUpperCase()) {
        case "COUNT":
        case "SUM":
        case "MIN":
        case "MAX":
        case "AVG":
            return true;
        default:
            return false;
        }
    }
}
