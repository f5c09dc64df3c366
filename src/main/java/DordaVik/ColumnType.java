package DordaVik;

/**
 * How a value is written into a JSON body: as a string, a number, an object or array, or raw
 * JSON text.
 */
public final class ColumnType {
    public static final int STRING = 0;
    /**
     * TEXT, ID and AGGREGATE are aliases that share the codes of STRING, NUMBER and RAW.
     */
    public static final int TEXT = STRING;
    public static final int NUMBER = 1;
    public static final int ID = NUMBER;
    public static final int OBJECT = 2;
    public static final int ARRAY = 3;
    public static final int RAW = 4;
    public static final int AGGREGATE = RAW;

    private ColumnType() {
    }
}
