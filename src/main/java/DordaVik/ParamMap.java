package DordaVik;

import java.util.Hashtable;

/**
 * Named values.
 */
public class ParamMap extends Hashtable<String, Object> {
}
