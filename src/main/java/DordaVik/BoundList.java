package DordaVik;

import java.util.ArrayList;

/**
 * The bounds of one range of a column, all of which hold.
 */
class BoundList extends ArrayList<ValueBound> {
}
