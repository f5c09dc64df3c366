package DordaVik;

import java.util.ArrayList;

/**
 * The constraints of a column that one condition (one term of an AND) gives.
 */
class ConstraintGroup extends ArrayList<Constraint> {
}
