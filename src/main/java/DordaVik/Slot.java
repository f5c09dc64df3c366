package DordaVik;

/**
 * A cell of a Row.
 */
public class Slot extends ScalarResult {
    Slot(Object value) {
        super(value, java.sql.Types.OTHER, false);
    }

    public void set(Object value) {
        this.value = value;
    }
}
