package DordaVik;

/**
 * A yes/no column; it takes one position of a record.
 */
public class FlagColumn extends Column {
    public FlagColumn() {
        // Set in the constructor, so every new FlagColumn starts at size 1.
        setSize(1);
    }
}
