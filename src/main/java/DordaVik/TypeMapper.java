/*
 * Maps java.sql.Types codes to default sizes and type names, and maps type names back to codes.
 * getSizes starts from the defaults table and lets precision and scale given as text override it.
 * getTypeName and getType are not exact inverses. For example, BIT becomes "bool", which maps back
 * to BOOLEAN, and BINARY becomes "binary", which maps back to VARBINARY.
 */
package DordaVik;

import java.sql.Types;

/**
 * The precision, scale and display size of the SQL types, and their names.
 */
public class TypeMapper {
    /**
     * Precision, scale and display size of a type; a precision or scale given as text wins.
     */
    public static int[] getSizes(Object dialect, int type, String name, String precision, String scale, boolean unsigned) {
        // defaults builds a new array on each call, so overwriting its entries here changes
        // nothing shared.
        int[] sizes = defaults(type);
        if (precision != null) {
            // Parsing throws NumberFormatException on text that is not an integer. Display size
            // follows precision: "12" gives precision 12 and display size 14.
            sizes[0] = Integer.parseInt(precision);
            sizes[2] = sizes[0] + 2;
        }
        if (scale != null) {
            // Scale is replaced without touching display size. For DECIMAL with scale "4", the
            // result is {38, 4, 40}.
            sizes[1] = Integer.parseInt(scale);
        }
        return sizes;
    }

    /**
     * Delegates to getSizes with the same arguments, so the two give identical results.
     */
    public static int[] mapTypes(Object types, int type, String name, String precision, String scale, boolean unsigned) {
        return getSizes(types, type, name, precision, scale, unsigned);
    }

    /**
     * Each array is {precision, scale, display size}. Any type not listed, including the text
     * types, gets {2000, 0, 2000}.
     */
    private static int[] defaults(int type) {
        switch (type) {
        case Types.BIT:
        case Types.BOOLEAN:
            return new int[] { 1, 0, 5 };
        case Types.TINYINT:
            return new int[] { 3, 0, 4 };
        case Types.SMALLINT:
            return new int[] { 5, 0, 6 };
        case Types.INTEGER:
            return new int[] { 10, 0, 11 };
        case Types.BIGINT:
            return new int[] { 19, 0, 20 };
        case Types.REAL:
            return new int[] { 7, 0, 14 };
        case Types.FLOAT:
        case Types.DOUBLE:
            return new int[] { 15, 0, 24 };
        case Types.DECIMAL:
        case Types.NUMERIC:
            return new int[] { 38, 16, 40 };
        case Types.DATE:
            return new int[] { 10, 0, 10 };
        case Types.TIME:
            return new int[] { 8, 0, 8 };
        case Types.TIMESTAMP:
            return new int[] { 23, 3, 23 };
        default:
            return new int[] { 2000, 0, 2000 };
        }
    }

    /**
     * The name of a type as the column metadata gives it.
     */
    public static String getTypeName(int type) {
        // FLOAT and DOUBLE share "double", and every code not listed falls back to "varchar".
        switch (type) {
        case Types.BIT:
        case Types.BOOLEAN:
            return "bool";
        case Types.TINYINT:
            return "tinyint";
        case Types.SMALLINT:
            return "smallint";
        case Types.INTEGER:
            return "int";
        case Types.BIGINT:
            return "long";
        case Types.REAL:
            return "float";
        case Types.FLOAT:
        case Types.DOUBLE:
            return "double";
        case Types.DECIMAL:
        case Types.NUMERIC:
            return "decimal";
        case Types.DATE:
            return "date";
        case Types.TIME:
            return "time";
        case Types.TIMESTAMP:
            return "datetime";
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return "binary";
        default:
            return "varchar";
        }
    }

    /**
     * The type of a column's data type name, as the column definitions write it.
     */
    public static int getType(String name) {
        // A missing name is treated as text.
        if (name == null) {
            return Types.VARCHAR;
        }
        // Matching ignores case, so "INT" and "int" both give INTEGER. Unknown names fall to
        // VARCHAR.
        switch (name.toLowerCase()) {
        case "bool":
        case "boolean":
        case "bit":
            return Types.BOOLEAN;
        case "tinyint":
            return Types.TINYINT;
        case "smallint":
            return Types.SMALLINT;
        case "int":
        case "integer":
            return Types.INTEGER;
        case "long":
        case "bigint":
            return Types.BIGINT;
        // "float" maps to REAL, not FLOAT. getTypeName(REAL) gives "float", so REAL round-trips,
        // while FLOAT comes back as "double" and then DOUBLE.
        case "float":
        case "real":
            return Types.REAL;
        case "double":
            return Types.DOUBLE;
        case "decimal":
        case "numeric":
        case "number":
            return Types.DECIMAL;
        case "date":
            return Types.DATE;
        case "time":
            return Types.TIME;
        case "datetime":
        case "timestamp":
            return Types.TIMESTAMP;
        case "binary":
        case "varbinary":
            return Types.VARBINARY;
        default:
            return Types.VARCHAR;
        }
    }
}
