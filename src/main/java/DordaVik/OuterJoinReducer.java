package DordaVik;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * This join reducer converts outer joins to inner joins when the joined item
 * is one of the driver tables set in the configuration object.
 */
class OuterJoinReducer extends FromItemReducer {

	/**
	 * Creates new instance.
	 */
	public OuterJoinReducer(JoinReducerConfig cfg) {
		// With no config, the driver set is empty and no join is converted.
		m_dt = (cfg != null) ? cfg.getDriverTables() : new HashSet<String>();
	}

	public OuterJoinReducer() {
		this(null);
	}

	/**
	 * Converts outer joins to inner when they are on driver table.
	 * 
	 * @param fromItem
	 *            reduced query node
	 * @return resulting node
	 * @throws Exception
	 */
	@Override
	protected SelectItem reduce(SelectItem fromItem)
			throws Exception {
		// Starts at the top level, with an empty prefix path.
		return reduceJoins(fromItem, new ArrayList<String>());
	}

	/**
	 * Converts outer joins to inner recursively
	 * 
	 * @param fromItem
	 *            reduced query node
	 * @param parentPrefixes
	 *            qualified name list
	 * @return resulting node
	 */
	private SelectItem reduceJoins(SelectItem fromItem,
			ArrayList<String> parentPrefixes) throws Exception {
		if (fromItem == null) {
			return null;
		}
		SelectItem left = fromItem.getLeft();
		if (fromItem.isNested()) {
			// The prefix path is copied, so appending the alias does not change the list the
			// caller keeps using.
			ArrayList<String> childPrefixes = copyList(parentPrefixes);
			appendPrefix(childPrefixes, fromItem.getAlias());
			// Only the left side of a nested item goes under its alias; the right side of its join
			// keeps the parent prefixes.
			left = reduceJoins(left, childPrefixes);
		}
		JoinClause src = fromItem.getJoin();
		JoinClause join = null;
		if (src != null) {
			SelectItem right = reduceJoins(src.getRight(),
					parentPrefixes);
			JoinType type = src.getType();
			// The check uses the joined item, the right side.
			if (isOuterJoinOnDriver(src.getRight(), parentPrefixes, type)) {
				type = JoinType.INNER;
			}
			// A new clause is built each time; only the type can differ from the source clause.
			join = new JoinClause(type, right, src.getCondition(), src.getUsing(),
					src.getHints());
		}
		final SelectItem result = SelectItem.builder(fromItem)
				.withLeft(left).withJoins(join).build();
		return result;
	}

	/**
	 * Tells whether to convert join to INNER 
	 * 
	 * @param curItem
	 *            from item
	 * @param parentPrefixes
	 *            qualified name list
	 * @param type
	 *            type of join
	 * @return true if the item is a driver table
	 */
	private boolean isOuterJoinOnDriver(SelectItem curItem,
			ArrayList<String> parentPrefixes, JoinType type) {
		if (type.equals(JoinType.LEFT)
				|| type.equals(JoinType.RIGHT)
				|| type.equals(JoinType.FULL)) {
			// Example: prefixes [a] and item alias b give the name built from [a, b]; an item with
			// no alias falls back to the alias inside a nested left item.
			String name = JoinReducerConfig.toQualifiedName(buildPrefixes(parentPrefixes, curItem));
			// With an empty name there is nothing to look up, so the join stays outer.
			if (!StringUtils.isEmpty(name)) {
				return m_dt.contains(name);
			}
		}
		return false;
	}

	/**
	 * Creates combined array out of array list of prefixes.
	 * 
	 * @param parentPrefix
	 *            qualified name list
	 * @param fromItem
	 *            node
	 * @return array of prefixes
	 */
	private String[] buildPrefixes(ArrayList<String> parentPrefix,
			SelectItem fromItem) {
		ArrayList<String> prefix = copyList(parentPrefix);
		appendPrefix(prefix, getLastPrefix(fromItem));
		return prefix.toArray(new String[prefix.size()]);
	}

	/**
	 * Return last usable prefix out of node.
	 * 
	 * @param fromItem
	 *            node
	 * @return next prefix
	 */
	private String getLastPrefix(final SelectItem fromItem) {
		if (fromItem == null) {
			return null;
		}
		// An alias on the item wins over any alias inside a nested left item.
		if (!StringUtils.isEmpty(fromItem.getAlias())) {
			return fromItem.getAlias();
		}
		if (fromItem.isNested()) {
			return getLastPrefix(fromItem.getLeft());
		}
		return fromItem.getAlias();
	}

	/**
	 * Clones array list
	 * 
	 * @param list
	 *            array list to copy
	 * @return clone of original list
	 */
	private ArrayList<String> copyList(ArrayList<String> list) {
		ArrayList<String> result = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				result.add(list.get(i));
			}
		}
		return result;
	}

	/**
	 * Append prefix to prefix list.
	 * 
	 * @param prefixList
	 *            prefixes to where 'prefix' being added
	 * @param prefix
	 *            prefix to add
	 */
	private void appendPrefix(ArrayList<String> prefixList, String prefix) {
		if (StringUtils.isEmpty(prefix)) {
			return;
		}
		// An entry equal to the last one is not added again, so a nested item and its inner item
		// with the same alias add one level.
		if ((prefixList.size() > 0) && StringUtils.areEqual(prefixList.get(prefixList.size() - 1), prefix)) {
			return;
		}
		prefixList.add(prefix);
	}

	/** driver table names */
	private final HashSet<String> m_dt;
}
