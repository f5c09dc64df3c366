package DordaVik;

/**
 * A cell of a Row.
 */
public class Slot implements Cursor {
    private Object value;
    private int sqlType = java.sql.Types.OTHER;

    Slot(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }

    @Override
    public int getSqlType() {
        return sqlType;
    }

    @Override
    public boolean isNull() {
        return value == null;
    }
}
