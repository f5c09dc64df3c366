package DordaVik;

import java.sql.Types;

/**
 * The SQL data types by name, with their JDBC type codes.
 */
public class SqlTypeInfo {
    public enum DataType {
        DOUBLE(Types.DOUBLE), FLOAT(Types.FLOAT), DECIMAL(Types.DECIMAL);

        private final int code;

        DataType(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * Whether the type code is one of the whole-number types.
         */
        public static boolean isInteger(int code) {
            // Takes any JDBC code, not only this enum's; DOUBLE, FLOAT and DECIMAL all give false
            // here.
            return code == Types.TINYINT || code == Types.SMALLINT || code == Types.INTEGER || code == Types.BIGINT;
        }
    }
}
