package DordaVik;

import java.util.Comparator;

/**
 * Orders names without regard to case.
 */
public class ValueComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // A null becomes the text "null", so it sorts among names that start with n.
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
