/*
 * Copies a list into a new ArrayList that the caller owns, and turns a null list into an empty
 * one.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists.
 */
public class ListUtils {
    public static <T> ArrayList<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
