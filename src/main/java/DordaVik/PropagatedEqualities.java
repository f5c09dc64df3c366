/*
 * Groups columns that ON criteria make equal into equivalence sets across a list of query nodes.
 * The constructor runs buildEqualities once. collectEqualities walks each node, recursing into the
 * left side of joins first, and unions every constrained column with each non-constant column it
 * is equated to. The result is pruned and optionally logged. It is left null when propagation is
 * switched off or no set remains.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class PropagatedEqualities extends ArrayList<ColumnConstraintMap>
{
	private EquivalenceSets equalities;
    
	public PropagatedEqualities(final List<QueryNode> list, final ConstraintAnalyzer analyzer, final QueryContext context, final QueryLogger logger) throws Exception {
		buildEqualities(list, analyzer, context, logger);
	}
    
	private EquivalenceSets collectEqualities(QueryNode node, final ConstraintAnalyzer analyzer, final QueryContext context, EquivalenceSets equalities) throws Exception {
		QueryNode current = node;
		if (current.isJoin()) {
			final QueryNode child = current.getLeft();
			equalities = collectEqualities(child, analyzer, context, equalities);
			// After the left subtree, the node analyzed is the right side of the left child's
			// join.
			current = child.getJoin().getRight();
		}
		final ColumnConstraintMap constraints = analyzer.collect(current, -1, AnalysisMode.ValuePropagation, context);
		if (constraints == null) {
            return equalities;
        }
		for (final ColumnRef key : constraints.keySet()) {
			if (equalities == null) {
				equalities = new EquivalenceSets();
			}
			// Unioning a key with itself gives every constrained column a set, even when it has no
			// equality partner.
			equalities.union(key, key);
            final Iterator iterator = constraints.get(key).iterator();
			while (iterator.hasNext()) {
				for (final Constraint next : (ConstraintGroup)iterator.next()) {
					final ColumnRef replaced = next.getColumn();
					// Constant columns, non-equality operators and self-comparisons add no link.
					if ((replaced.isConstant() || (!next.getOperator().equals(FilterOperator.EQUAL) || key.compareTo(replaced) == 0))) {
						continue;
					}
					equalities.union(replaced, key);
				}
			}
		}
		return equalities;
	}
    
	private void buildEqualities(final List<QueryNode> list, final ConstraintAnalyzer analyzer, final QueryContext context, final QueryLogger logger) throws Exception {
		if (QuerySettings.skipPropagation) {
			return;
		}
		EquivalenceSets result = null;
		for (final QueryNode node : list) {
			result = collectEqualities(node, analyzer, context, result);
		}
		if (result != null) {
			result.prune();
			boolean b = logger instanceof NullQueryLogger;
			// Logs only to a non-null logger, printing each set as alias.column names joined with
			// " == ".
			if (!b && result.size() > 0) {
				final StringBuilder sb = new StringBuilder("ON criteria propagation (equal source columns)");
				for (final HashSet set : result) {
					final StringBuilder sb2 = new StringBuilder();
					// b is reused to mark whether a column was already printed in this set.
					b = false;
                    for (final ColumnRef column : (HashSet<ColumnRef>) set) {
						if (b) {
							sb2.append(" == ");
						}
						sb2.append(column.getTableAlias()).append(".").append(column.getColumn().getName());
						b = true;
					}
					sb.append("\n").append(sb2);
				}
				logger.log(sb.toString(), LogCategory.COMMENTS);
			}
			if (result.size() == 0) {
				result = null;
			}
		}
		equalities = result;
	}
    
	public EquivalenceSets getEqualities() {
		return equalities;
	}
}
