package DordaVik;

/**
 * One value of a known SQL type, as a step or a subquery hands it on; the cells of rows and the
 * running values of MIN and MAX change it.
 */
public class ScalarResult implements Cursor {
    /**
     * Not final, so subclasses can change the value and type in place.
     */
    protected Object value;
    protected int type;

    /**
     * The settings are those of the session the value came from (false when none apply); the
     * value is kept as it is given, so they change nothing here.
     */
    public ScalarResult(Object value, int type, Object settings) {
        this.value = value;
        this.type = type;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int getSqlType() {
        return type;
    }

    @Override
    public boolean isNull() {
        // A null value is SQL NULL, whatever the type.
        return value == null;
    }
}
