package DordaVik;

import java.util.Hashtable;

/**
 * Values the connection keeps for a table between its statements, such as what a probe of the
 * table found.
 */
public class ColumnCache extends Hashtable<String, Object> {
}
