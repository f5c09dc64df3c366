package DordaVik;

/**
 * A column of a record layout: its name, its size (the width it takes in a record), the
 * specifier it is written with and its access mode (0 is read-only; columns start writable).
 */
public class Column {
    /**
     * The name and the specifier start empty rather than null.
     */
    private String name = "";
    private int size;
    private String columnSpecifier = "";
    /**
     * New columns start writable (1).
     */
    private int accessMode = 1;

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The width is exactly the size as set.
     */
    public int getWidth() {
        return size;
    }

    public void setColumnSpecifier(String columnSpecifier) {
        this.columnSpecifier = columnSpecifier;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }
}
