package DordaVik;

/**
 * Two values: the parts of a setting written as "first,second".
 */
public class ValuePair {
    private final String first;
    private final String second;

    public ValuePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The parts of a text, each trimmed; a part the text lacks is null.
     */
    public static ValuePair split(String text) {
        // The limit of 2 keeps any later commas in the second part, so "a, b,c" gives "a" and
        // "b,c". Null text gives two nulls.
        String[] parts = text == null ? new String[0] : text.split(",", 2);
        return new ValuePair(parts.length > 0 ? parts[0].trim() : null, parts.length > 1 ? parts[1].trim() : null);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
