package DordaVik;

import java.util.Comparator;

/**
 * Orders column definitions by name, without regard to case.
 */
public class ColumnComparator implements Comparator<ColumnDefinition> {
    @Override
    public int compare(ColumnDefinition left, ColumnDefinition right) {
        // Names that differ only in case compare as equal; a null name throws
        // NullPointerException.
        return String.CASE_INSENSITIVE_ORDER.compare(left.getName(), right.getName());
    }
}
