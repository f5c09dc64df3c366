package DordaVik;

import java.util.Comparator;

/**
 * Orders column names alphabetically, without regard to case.
 */
public class ColumnNameComparator implements Comparator<String> {
    @Override
    public int compare(String left, String right) {
        // Names that differ only in case compare as equal, so they sort together.
        return String.CASE_INSENSITIVE_ORDER.compare(left, right);
    }
}
