/*
 * Holds one stored-procedure parameter as ProcedureCatalog builds it from procedures.json, and
 * answers metadata questions about it. The catalog name is fixed and the schema is null. The SQL
 * type comes from the declared type name. Nullability is the reverse of the required mark, and the
 * radix depends on the SQL type.
 */
package DordaVik;

import java.sql.DatabaseMetaData;
import java.sql.Types;

/**
 * One parameter of a stored procedure: an input, or a column of the rows it gives
 * (DatabaseMetaData's procedureColumnIn and procedureColumnResult directions).
 */
public class ProcedureParameter {
    private final String procedureName;
    private final String columnName;
    private final int direction;
    private final String dataTypeName;
    /**
     * True when the written form ended with "*". It makes isNullable return false and IsRequired
     * report "true".
     */
    private final boolean required;
    /**
     * Position among the procedure's inputs, counted from 1 in file order. ProcedureCatalog gives
     * 0 to every result column.
     */
    private final int ordinal;
    private final String defaultValue;

    public ProcedureParameter(String procedureName, String columnName, int direction, String dataTypeName, boolean required, int ordinal, String defaultValue) {
        this.procedureName = procedureName;
        this.columnName = columnName;
        this.direction = direction;
        this.dataTypeName = dataTypeName;
        this.required = required;
        this.ordinal = ordinal;
        this.defaultValue = defaultValue;
    }

    public String getSpecificName() {
        return procedureName;
    }

    public String getCatalogName() {
        return "HubSpot";
    }

    public String getSchemaName() {
        return null;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Mapped through TypeMapper on every call from the declared name. The name is "string" unless
     * the written form carried a :type mark.
     */
    public int getDataType() {
        return TypeMapper.getType(dataTypeName);
    }

    public int getScale() {
        return 0;
    }

    public boolean isNullable() {
        return !required;
    }

    public int getDirection() {
        return direction;
    }

    public boolean isInput() {
        return direction == DatabaseMetaData.procedureColumnIn;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * The radix is 10 only for INTEGER, BIGINT, DECIMAL and DOUBLE; every other mapped type gets
     * 0.
     */
    public int getRadix() {
        int type = getDataType();
        return type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE ? 10 : 0;
    }

    /**
     * The value an input takes when the call gives none, or null.
     */
    public String getDefault() {
        return defaultValue;
    }

    /**
     * A field of the parameter by name (DataTypeName, Default, IsRequired), or null.
     */
    public String getField(String name) {
        // Field names match without regard to case. IsRequired comes back as the string "true" or
        // "false", and any other name gives null.
        if ("DataTypeName".equalsIgnoreCase(name)) {
            return dataTypeName;
        }
        if ("Default".equalsIgnoreCase(name)) {
            return defaultValue;
        }
        if ("IsRequired".equalsIgnoreCase(name)) {
            return String.valueOf(required);
        }
        return null;
    }
}
