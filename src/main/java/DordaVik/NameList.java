/*
 * Wraps an array of names in a NameList, keeping their order, repeats and null entries.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of names.
 */
public class NameList extends ArrayList<String> {
    public static NameList of(String[] names) {
        NameList list = new NameList();
        list.addAll(Arrays.asList(names));
        return list;
    }
}
