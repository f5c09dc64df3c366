package DordaVik;

import java.util.ArrayList;

/**
 * The constraint groups of a column, all of which hold.
 */
class ConstraintList extends ArrayList<ConstraintGroup> {
}
