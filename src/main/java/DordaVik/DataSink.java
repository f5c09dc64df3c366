package DordaVik;

/**
 * Receives indexed values, flags, byte ranges and objects for a named table.
 */
public interface DataSink {

    /**
     * Each method writes into the table named by the first argument.
     */
    void putNamedText(String table, int index, String data);

    void putNamedValue(String table, int index, String data);

    void putNamedLabel(String table, int index, String data);

    void putFlags(String table, int index, boolean[] result);

    /**
     * Writes len bytes from offset; appendBytes adds them after what is already there.
     */
    void putBytes(String table, byte[] data, int offset, int len);
    
    void appendBytes(String table, byte[] data, int offset, int len);

    void putObject(Object table, String value);
}
