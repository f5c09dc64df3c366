package DordaVik;

import java.sql.Types;

/**
 * Which of two types a result takes when expressions of both types meet.
 */
public class TypeRules {
    /**
     * Whether a result of type current must widen to type other: text wins over everything,
     * then the wider number, then date-time over date.
     */
    public static boolean shouldWiden(int current, int other) {
        // Only a strictly higher rank widens, so DECIMAL and NUMERIC, or FLOAT and DOUBLE, never
        // widen to each other. INTEGER (4) meeting BIGINT (5) widens to BIGINT.
        return rank(other) > rank(current);
    }

    private static int rank(int type) {
        switch (type) {
        case Types.NULL:
            return 0;
        case Types.BIT:
        case Types.BOOLEAN:
            return 1;
        case Types.TINYINT:
            return 2;
        case Types.SMALLINT:
            return 3;
        case Types.INTEGER:
            return 4;
        case Types.BIGINT:
            return 5;
        case Types.DECIMAL:
        case Types.NUMERIC:
            return 6;
        case Types.REAL:
            // REAL ranks above DECIMAL, so a decimal meeting a real becomes REAL.
            return 7;
        case Types.FLOAT:
        case Types.DOUBLE:
            return 8;
        case Types.TIME:
            return 9;
        case Types.DATE:
            return 10;
        case Types.TIMESTAMP:
            return 11;
        // Every other type, text included, ranks highest. NULL ranks lowest, so it widens to any
        // other type.
        default:
            return 12;
        }
    }
}
