package DordaVik;

import java.util.ArrayList;

/**
 * The rows a cursor read in one go.
 */
public class HorizontalBatch extends ArrayList<Row> {
    public Row getRow(int index) {
        // An index outside the batch throws IndexOutOfBoundsException.
        return get(index);
    }
}
