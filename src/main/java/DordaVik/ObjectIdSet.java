package DordaVik;

import java.util.HashSet;

/**
 * A set of scalar subqueries.
 */
class ObjectIdSet extends HashSet<ScalarSubQuery>
{
}
