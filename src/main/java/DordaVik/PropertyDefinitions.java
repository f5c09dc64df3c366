package DordaVik;

/**
 * A forward cursor over a property table of 19 strings a row. Column 0 is the name, 3 the
 * default, 4 the choices, 5 the description, 6 the required flag and 8 whether the property is
 * documented (included).
 */
public class PropertyDefinitions {
    static final int ROW_SIZE = 19;
    private final String[] table;
    /**
     * The cursor starts before the first row; next must return true before getColumn is read.
     */
    private int row = -1;

    PropertyDefinitions(String[] table) {
        this.table = table;
    }

    public boolean next() {
        // next stops once the next row would start at or past the end of the table, so an empty
        // table has no rows.
        if ((row + 1) * ROW_SIZE >= table.length) {
            return false;
        }
        row++;
        return true;
    }

    public String getColumn(int column) {
        return table[row * ROW_SIZE + column];
    }

    public boolean isIncluded() {
        // Only the text "true", in any case, counts as included.
        return "true".equalsIgnoreCase(getColumn(8));
    }
}
