/*
 * Sorts the items of a query plan state into clause levels such as Where, Join, OrderBy, Limit and
 * Offset, and from that decides how much of the query may be pushed down to the data source. load
 * must run first. It fills clauseMap, classifies items by where they occur in the query tree,
 * lowers currentClause to the earliest level that has an entry, and registers column alias
 * mappings. getPermission and the canPush methods then compare a requested level with
 * currentClause, treating earlier-declared levels as pushable. planExpression tries a fixed
 * sequence of table functions and runs the first plan that builds.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class QueryPlanner
{
    /**
     * Level at which pushdown stops; levels declared before it are pushable. It starts at Full, is
     * lowered by updateClauseLevel, and promoteWhereToGrouping may move it from Where to Grouping.
     */
    private ClauseLevel currentClause;
    /**
     * Items keyed by the level they belong to; an absent key and an empty list mean different
     * things to getPermission.
     */
    private Hashtable<ClauseLevel, List<Object>> clauseMap;
    private ColumnCollection query;
    private QueryInfo source;
    private PushdownMode pushdownMode;
    /**
     * True when the QueryState supplied its own clause map; this switches canPushLimitTo,
     * canPushOffset, canPushOrderBy and planExpression to their custom-clause branches.
     */
    private boolean hasCustomClauses;
    /**
     * State properties, read with ColumnRef keys for alias mappings and with BinaryExpression keys
     * for OpaqueValue entries.
     */
    private Hashtable<Object, Object> properties;
    /**
     * Alias mappings keyed by buildKey(column, ""), so column "Id" is stored under "##id".
     */
    private Hashtable<String, AliasMapping> columnMapping;
    private ParamMapper paramMapper;
    private SqlDialect dialect;
    private PlannerConfig config;
    /**
     * Set by checkOrderByNesting when at least one leading ORDER BY item comes before the first
     * one tied to an OrderBy clause item.
     */
    private boolean orderByPartial;
    private final QueryContext context;
    /**
     * Pairs of prefixed column keys, stored in both directions by registerAlias.
     */
    private Hashtable<String, String> aliasMap;
    private HashSet<String> nestedKeys;
    private boolean groupingPushed;

    public QueryPlanner(final QueryInfo source, final PlannerConfig planner, final SqlDialect dialect, final QueryContext context) {
        this.currentClause = ClauseLevel.Full;
        this.clauseMap = new Hashtable<ClauseLevel, List<Object>>();
        this.pushdownMode = PushdownMode.None;
        this.query = source.getQuery();
        this.source = source;
        this.paramMapper = new ParamMapper(planner, context);
        this.dialect = dialect;
        this.config = planner;
        this.context = context;
    }
    
    /**
     * Must run before any query method, and its steps are ordered. Items are classified before
     * promotion, and the select list is split before levels are read. ORDER BY items are added
     * before updateClauseLevel looks at the keys, and currentClause is settled before
     * promoteWhereToGrouping tests it.
     */
    void load(final QueryState state, boolean addWhere) throws Exception {
        this.clauseMap = state.getClauseMap();
        final List items = state.getItems();
        this.pushdownMode = state.getPushdownMode();
        this.properties = state.getProperties();
        this.hasCustomClauses = (this.clauseMap != null);
        if (!this.hasCustomClauses) {
            this.clauseMap = new Hashtable<ClauseLevel, List<Object>>();
            // Without custom clauses, any pushdown mode except None, and except Partial with a
            // null item list, gets an empty Offset list that keeps currentClause at or before
            // Offset. The other cases force the WHERE marker list instead; for example, Partial
            // with null items leads to currentClause Where.
            if (this.pushdownMode != PushdownMode.None && (this.pushdownMode != PushdownMode.Partial || items != null)) {
                this.clauseMap.put(ClauseLevel.Offset, new ArrayList<Object>());
            }
            else {
                addWhere = true;
            }
        }
        if (addWhere) {
            // An existing Where list is kept; the marker list is only created when the level has
            // none.
            if (!this.clauseMap.containsKey(ClauseLevel.Where)) {
                final List list = new ArrayList();
                list.add(ClauseMarkers.WHERE);
                this.clauseMap.put(ClauseLevel.Where, list);
            }
        }
        // classifyClause walks getSession().getNextJoin(), so a query without a session gets a
        // DummyTable added and the query is re-read from source.
        if (this.query.getSession() == null) {
            QueryInfo.addTables(this.source, this.config, NameList.of(new String[] { "DummyTable" }));
            this.query = this.source.getQuery();
        }
        this.addObjects(items);
        // Custom select-list and Having items are re-classified; an item whose own level comes
        // earlier is also added at that level and stays in its original list.
        if (this.hasCustomClauses) {
            this.promoteClauses(ClauseLevel.SelectListItem);
            this.promoteClauses(ClauseLevel.Having);
        }
        this.moveNoTableItems(this.query.getColumns());
        this.checkOrderByNesting();
        this.updateClauseLevel();
        this.promoteWhereToGrouping();
        this.registerColumnMappings();
    }
    
    private void addObjects(final List<Object> list) {
        if (list == null) {
            return;
        }
        for (final Object e : list) {
            this.addClause(e, this.classifyClause(e));
        }
    }
    
    /**
     * Rebuilds the SelectListItem list without NoTableItem entries, which are appended to
     * NoTableSelectListItem instead.
     */
    private void moveNoTableItems(final ItemList<ColumnValue> list) {
        final List<Object> lst = this.clauseMap.get(ClauseLevel.SelectListItem);
        if (lst != null) {
            final List<Object> clause = new ArrayList<Object>();
            for (final Object next : lst) {
                if (next instanceof NoTableItem) {
                    this.addClause(next, ClauseLevel.NoTableSelectListItem);
                }
                else {
                    clause.add(next);
                }
            }
            this.clauseMap.put(ClauseLevel.SelectListItem, clause);
        }
    }
    
    private void promoteWhereToGrouping() {
        // Relies on updateClauseLevel having run; when Where is the stopping level and
        // GroupingRules allows it, Grouping becomes the stopping level and isGroupingPushed
        // reports true.
        if (this.getClauseLevel() == ClauseLevel.Where && GroupingRules.canPushGrouping(this)) {
            this.groupingPushed = true;
            this.currentClause = ClauseLevel.Grouping;
        }
    }
    
    private void checkOrderByNesting() {
        if (!(this.query instanceof SelectQuery)) {
            return;
        }
        final ItemList orderItems = ((SelectQuery)this.query).getOrderBy();
        if (orderItems == null || orderItems.size() == 0) {
            return;
        }
        final List items = this.getClauseItems(ClauseLevel.OrderBy);
        if (items == null || items.size() == 0) {
            return;
        }
        // n counts the leading ORDER BY items before the first one that is, or whose expression
        // contains, an OrderBy clause item; from that item on, every sort item is added to
        // OrderBy. For ORDER BY a, b, c with an item inside b, a leaves n at 1, b and c are added,
        // and orderByPartial becomes true. With the item inside a, n ends at 0.
        boolean b = true;
        int n = 0;
        for (final SortItem sortItem : (ItemList<SortItem>)orderItems) {
            if (!b) {
                this.addClause(sortItem, ClauseLevel.OrderBy);
            }
            else {
                ++n;
                final FilterCondition expression = sortItem.getExpression();
                final Iterator<Object> iterator2 = items.iterator();
                while (iterator2.hasNext()) {
                    final Object next2 = iterator2.next();
                    if (sortItem == next2 || expression == next2 || findNestingInExpression(expression, next2) != Nesting.NotNested) {
                        b = false;
                        // A sort item that is itself the clause item is already in the list and is
                        // not added again.
                        if (sortItem != next2) {
                            this.addClause(sortItem, ClauseLevel.OrderBy);
                        }
                        --n;
                        break;
                    }
                }
            }
        }
        this.orderByPartial = (n > 0);
    }
    
    /**
     * Creates the level's list on first use and appends without checking for duplicates.
     */
    public void addClause(final Object obj, final ClauseLevel level) {
        List<Object> lst = this.getClauseItems(level);
        if (lst == null) {
            lst = new ArrayList<Object>();
            this.clauseMap.put(level, lst);
        }
        lst.add(obj);
    }
    
    private void updateClauseLevel() {
        // Picks the earliest-declared level among the map's keys, starting from Full; for example,
        // keys Where and OrderBy give whichever of the two comes first in ClauseLevel.
        // currentClause is only lowered here, never raised.
        ClauseLevel clauseLevel = ClauseLevel.Full;
        for (final ClauseLevel clauseLevel2 : this.clauseMap.keySet()) {
            if (clauseLevel.compareTo(clauseLevel2) > 0) {
                clauseLevel = clauseLevel2;
            }
        }
        if (this.currentClause.compareTo(clauseLevel) > 0) {
            this.currentClause = clauseLevel;
        }
    }
    
    private void registerColumnMappings() {
        if (this.properties == null) {
            return;
        }
        // Only ColumnRef keys mapped to an AliasMapping with both alias and source name set are
        // registered. Each gets its alias pair, a back-reference to the column, a columnMapping
        // entry and a nestedKeys marker.
        for (final Object next : this.properties.keySet()) {
            if (!(next instanceof ColumnRef)) {
                continue;
            }
            final Object value = this.properties.get(next);
            if (!(value instanceof AliasMapping)) {
                continue;
            }
            final AliasMapping mapping = (AliasMapping)value;
            if (StringUtils.isNullOrEmpty(mapping.getAlias()) || StringUtils.isNullOrEmpty(mapping.getSourceName())) {
                continue;
            }
            final ColumnRef key = (ColumnRef)next;
            this.registerAlias(key, mapping.getAlias(), mapping.getSourceName());
            mapping.setColumn(key);
            if (this.columnMapping == null) {
                this.columnMapping = new Hashtable<String, AliasMapping>();
            }
            this.columnMapping.put(this.buildKey(key, ""), mapping);
            if (this.nestedKeys == null) {
                this.nestedKeys = new HashSet<String>();
            }
            // the "&&&" key marks a column that has an alias mapping
            this.nestedKeys.add(this.buildKey(key, "&&&"));
        }
    }
    
    /**
     * Checks run in a fixed order and the first match wins, so an item found in WHERE is Where
     * even if it also appears elsewhere. Having and select-list hits map Nested to their own level
     * but Aggregated to Grouping; for example, a FilterCondition inside an aggregate call in the
     * select list becomes Grouping.
     */
    private ClauseLevel classifyClause(final Object obj) {
        if (obj == ClauseMarkers.WHERE) {
            return ClauseLevel.Where;
        }
        if (obj == ClauseMarkers.GROUPING) {
            return ClauseLevel.Grouping;
        }
        if (findNestingInExpression(this.query.getWhere(), obj) != Nesting.NotNested) {
            return ClauseLevel.Where;
        }
        if (this.query instanceof SelectQuery) {
            final Nesting findNestingInOrder = findNestingInExpression(((SelectQuery)this.query).getHaving(), obj);
            if (findNestingInOrder != Nesting.NotNested) {
                return (findNestingInOrder == Nesting.Nested) ? ClauseLevel.Having : ClauseLevel.Grouping;
            }
        }
        if (obj instanceof SelectItem || obj instanceof SubQueryFilter || obj instanceof ExistsFilter) {
            return ClauseLevel.SubSelect;
        }
        if (obj instanceof JoinClause) {
            return ClauseLevel.Join;
        }
        SelectItem joinedTable;
        // Follows the join chain from the session through each joined table's next join, and
        // classifies the item as Join if any join condition contains it.
        for (JoinClause joinClause = this.query.getSession().getNextJoin(); joinClause != null; joinClause = joinedTable.getNextJoin()) {
            joinedTable = joinClause.getTable();
            if (findNestingInExpression(joinClause.getCondition(), obj) != Nesting.NotNested) {
                return ClauseLevel.Join;
            }
        }
        // Unary expressions not placed by an earlier check go to None before the select-list
        // search below.
        if (obj instanceof UnaryExpression) {
            return ClauseLevel.None;
        }
        if (obj instanceof FilterCondition) {
            final Iterator<ColumnValue> iterator2 = this.query.getColumns().iterator();
            while (iterator2.hasNext()) {
                final Nesting findNestingInExpression = findNestingInExpression(iterator2.next(), obj);
                if (findNestingInExpression != Nesting.NotNested) {
                    return (findNestingInExpression == Nesting.Nested) ? ClauseLevel.SelectListItem : ClauseLevel.Grouping;
                }
            }
        }
        if (obj instanceof SortItem) {
            return ClauseLevel.OrderBy;
        }
        // ORDER BY and GROUP BY are searched this way only for a SelectQuery; union queries check
        // their own limit, offset and ORDER BY below.
        if (this.query instanceof SelectQuery) {
            if (((SelectQuery)this.query).getLimit() == obj) {
                return ClauseLevel.Limit;
            }
            if (((SelectQuery)this.query).getOffset() == obj) {
                return ClauseLevel.Offset;
            }
            final Nesting findNestingInOrder2 = this.findNestingInOrder(((SelectQuery)this.query).getOrderBy(), obj);
            if (findNestingInOrder2 != Nesting.NotNested) {
                return (findNestingInOrder2 == Nesting.Nested) ? ClauseLevel.OrderBy : ClauseLevel.Grouping;
            }
            final ItemList groupBy = ((SelectQuery)this.query).getGroupBy();
            if (groupBy != null) {
                final Iterator<FilterCondition> iterator3 = groupBy.iterator();
                while (iterator3.hasNext()) {
                    if (findNestingInExpression(iterator3.next(), obj) != Nesting.NotNested) {
                        return ClauseLevel.Grouping;
                    }
                }
            }
        }
        if (this.query instanceof UnionQuery) {
            if (((UnionQuery)this.query).getLimit() == obj) {
                return ClauseLevel.Limit;
            }
            if (((UnionQuery)this.query).getOffset() == obj) {
                return ClauseLevel.Offset;
            }
            final Nesting findNestingInOrder3 = this.findNestingInOrder(((UnionQuery)this.query).getOrderBy(), obj);
            if (findNestingInOrder3 != Nesting.NotNested) {
                return (findNestingInOrder3 == Nesting.Nested) ? ClauseLevel.OrderBy : ClauseLevel.Grouping;
            }
        }
        return ClauseLevel.None;
    }
    
    private void promoteClauses(final ClauseLevel clauseLevel) {
        final List lst = this.clauseMap.get(clauseLevel);
        if (lst == null) {
            return;
        }
        // Adding while iterating does not touch this list, because an item is only added at a
        // strictly earlier level, which has its own list.
        for (final Object next : lst) {
            final ClauseLevel classifyClause = this.classifyClause(next);
            if (clauseLevel.compareTo(classifyClause) > 0) {
                this.addClause(next, classifyClause);
            }
        }
    }
    
    /**
     * Returns the result for the first sort item whose expression contains obj.
     */
    private Nesting findNestingInOrder(final ItemList<SortItem> list, final Object obj) {
        if (list != null) {
            for (final SortItem sortItem : list) {
                final Nesting setting = findNestingInExpression(sortItem.getExpression(), obj);
                if (setting != Nesting.NotNested) {
                    return setting;
                }
            }
        }
        return Nesting.NotNested;
    }
    
    private PlanNode buildPlan(final TableFunction builder, final SubQueryListener listener) throws Exception {
        return builder.build(listener);
    }
    
    private void releasePlan(final PlanNode plan) {
    }
    
    /**
     * At the stopping level itself, a non-empty list gives AllowedPartially except for Limit and
     * Offset, and an absent or empty list gives Forbidden; earlier levels are Allowed and later
     * ones Forbidden.
     */
    private Permission getPermission(final ClauseLevel obj) {
        if (this.currentClause.compareTo(obj) == 0) {
            final List items = this.getClauseItems(obj);
            if (items == null) {
                return Permission.Forbidden;
            }
            if (items.size() > 0 && obj != ClauseLevel.Limit && obj != ClauseLevel.Offset) {
                return Permission.AllowedPartially;
            }
            return Permission.Forbidden;
        }
        else {
            if (this.currentClause.compareTo(obj) > 0) {
                return Permission.Allowed;
            }
            return Permission.Forbidden;
        }
    }
    
    /**
     * Paging below the current level is pushable only when its own list is empty, the level is
     * exactly Where, and every Where item is either a SelectItem or a VariableRef. A VariableRef
     * counts only when it is the right side of a BinaryExpression property key whose value is an
     * OpaqueValue.
     */
    private boolean canPushPaging(final ClauseLevel clauseLevel) {
        if (clauseLevel != ClauseLevel.Offset && clauseLevel != ClauseLevel.Limit) {
            return false;
        }
        // Paging at a level before the stopping level is pushable without further checks.
        if (this.currentClause.compareTo(clauseLevel) > 0) {
            return true;
        }
        final List clauseItems = this.getClauseItems(clauseLevel);
        if (clauseItems != null && clauseItems.size() > 0) {
            return false;
        }
        if (this.currentClause.compareTo(ClauseLevel.Where) != 0) {
            return false;
        }
        final List clauseItems2 = this.getClauseItems(ClauseLevel.Where);
        if (clauseItems2 == null || clauseItems2.size() == 0) {
            return false;
        }
        for (final Object next : clauseItems2) {
            if (next instanceof SelectItem) {
                continue;
            }
            if (next instanceof VariableRef) {
                // Without properties no VariableRef can be matched, so the Where list cannot
                // qualify.
                if (this.properties == null) {
                    return false;
                }
                boolean b = false;
                final Iterator<Object> iterator2 = this.properties.keySet().iterator();
                while (iterator2.hasNext()) {
                    final Object next2 = iterator2.next();
                    if (next2 instanceof BinaryExpression && this.properties.get(next2) instanceof OpaqueValue && ((BinaryExpression)next2).getRight() == next) {
                        b = true;
                        break;
                    }
                }
                if (b) {
                    continue;
                }
                return false;
            }
            else {
                return false;
            }
        }
        return true;
    }
    
    // keys are lower-cased so lookups ignore case
    private String buildKey(final ColumnRef column, final String str) {
        // For example, column "Id" with prefix "T" gives "t##id", and prefix "&&&" gives
        // "&&&##id".
        return (str + "##" + column.getName()).toLowerCase();
    }
    
    private void registerAlias(final ColumnRef column, final String s, final String s2) {
        // A case-insensitive match between alias and source name registers nothing; otherwise both
        // directions are stored. For example, alias c and source Customer for column Id map
        // "c##id" to "customer##id" and back.
        if (StringUtils.equalsIgnoreCase(s, s2)) {
            return;
        }
        final String key = this.buildKey(column, s);
        final String key2 = this.buildKey(column, s2);
        if (this.aliasMap == null) {
            this.aliasMap = new Hashtable<String, String>();
        }
        this.aliasMap.put(key, key2);
        this.aliasMap.put(key2, key);
    }
    
    public boolean hasColumnMapping(final ColumnRef column) {
        // True once registerColumnMappings has marked the column, or whenever the dialect accepts
        // unmapped columns.
        return (this.nestedKeys != null && this.nestedKeys.contains(this.buildKey(column, "&&&"))) || this.dialect.allowsUnmappedColumns();
    }
    
    /**
     * Names equal ignoring case match only once some alias exists; otherwise the column must be
     * marked in nestedKeys and the two prefixed keys must point at each other in aliasMap.
     */
    public boolean isEquivalentAlias(final ColumnRef column, final String s, final String s2) {
        if (this.aliasMap == null) {
            return false;
        }
        if (StringUtils.equalsIgnoreCase(s, s2)) {
            return true;
        }
        if (this.nestedKeys == null) {
            return false;
        }
        if (!this.nestedKeys.contains(this.buildKey(column, "&&&"))) {
            return false;
        }
        final String key = this.buildKey(column, s);
        final String key2 = this.buildKey(column, s2);
        return (this.aliasMap.containsKey(key) && StringUtils.equalsIgnoreCase(this.aliasMap.get(key), key2)) || (this.aliasMap.containsKey(key2) && StringUtils.equalsIgnoreCase(this.aliasMap.get(key2), key));
    }
    
    /**
     * Searches the tree by identity, left before right, and returns the first hit. Nested means
     * obj occurs outside any aggregate call, and an aggregate call turns a match on itself or
     * inside its arguments into Aggregated. For example, with obj x in SUM(x + 1), the
     * BinaryExpression yields Nested and SUM turns it into Aggregated.
     */
    public static Nesting findNestingInExpression(final FilterCondition condition, final Object obj) {
        if (condition == null) {
            return Nesting.NotNested;
        }
        if (obj == condition) {
        	boolean flag = condition instanceof GroupNode && AggregateUtil.isAggregate(((GroupNode)condition).getName());
        	return flag ? Nesting.Aggregated : Nesting.Nested;
        }
        if (condition instanceof LogicalCondition) {
        	LogicalCondition compound = ((LogicalCondition)condition);
            final Nesting findNestingInExpression = findNestingInExpression(compound.getLeftCondition(), obj);
            if (findNestingInExpression != Nesting.NotNested) {
                return findNestingInExpression;
            }
            return findNestingInExpression(compound.getRightCondition(), obj);
        }
        else if (condition instanceof BinaryExpression) {
        	BinaryExpression binary = ((BinaryExpression)condition);
            final Nesting findNestingInExpression2 = findNestingInExpression(binary.getLeft(), obj);
            if (findNestingInExpression2 != Nesting.NotNested) {
                return findNestingInExpression2;
            }
            return findNestingInExpression(binary.getRight(), obj);
        }
        else {
            if (condition instanceof GroupedCondition) {
                return findNestingInExpression(((GroupedCondition)condition).getInnerCondition(), obj);
            }
            // A SelectItem matches when its target is obj, without searching further into it.
            if (condition instanceof SelectItem && ((SelectItem)condition).getTarget() == obj) {
                return Nesting.Nested;
            }
            if (condition instanceof GroupNode) {
            	GroupNode function = ((GroupNode)condition);
            	boolean a = AggregateUtil.isAggregate(function.getName());
                // An aggregate call reports Aggregated for a hit anywhere in its arguments; other
                // calls pass the inner result through unchanged.
                for (final FilterCondition argument : function.getArguments()) {
                    final Nesting findNestingInExpression3 = findNestingInExpression(argument, obj);
                    if (findNestingInExpression3 != Nesting.NotNested) {
                        return a ? Nesting.Aggregated : findNestingInExpression3;
                    }
                }
            }
            else if (condition instanceof UnaryExpression) {
            	UnaryExpression r = ((UnaryExpression)condition);
                final Nesting findNestingInExpression4 = findNestingInExpression(r.getOperand(), obj);
                if (findNestingInExpression4 != Nesting.NotNested) {
                    return findNestingInExpression4;
                }
                final Nesting findNestingInExpression5 = findNestingInExpression(r.getOperand(), obj);
                if (findNestingInExpression5 != Nesting.NotNested) {
                    return findNestingInExpression5;
                }
            }
            return Nesting.NotNested;
        }
    }
    
    public boolean hasClauseOverrides() {
        return this.hasCustomClauses;
    }
    
    /**
     * Without custom clauses, a limit is pushable only in Partial mode, with no Limit items, and
     * when n is zero or less; with custom clauses canPushPaging decides and n is not consulted.
     */
    public boolean canPushLimitTo(final int n) {
        if (!this.hasCustomClauses) {
            final List clauseItems = this.getClauseItems(ClauseLevel.Limit);
            return (clauseItems == null || clauseItems.size() == 0) && this.pushdownMode == PushdownMode.Partial && n <= 0;
        }
        return this.canPushPaging(ClauseLevel.Limit);
    }
    
    /**
     * Offset is never pushed without custom clauses.
     */
    public boolean canPushOffset() {
        return this.hasCustomClauses && this.canPushPaging(ClauseLevel.Offset);
    }
    
    public boolean canPushOrderBy(final boolean b) {
        if (this.config.getBoolean("DisablePushingOrderBy", false)) {
            return false;
        }
        // An OrderBy level before the stopping level needs no further checks.
        if (this.getPermission(ClauseLevel.OrderBy) == Permission.Allowed) {
            return true;
        }
        if (this.pushdownMode == PushdownMode.None) {
            return false;
        }
        if (this.getPermission(ClauseLevel.Where) == Permission.Forbidden) {
            return false;
        }
        final List clauseItems = this.getClauseItems(ClauseLevel.OrderBy);
        if (clauseItems != null && clauseItems.size() > 0) {
            // Existing OrderBy items are tolerated only when the caller passes true and
            // checkOrderByNesting found a free leading part.
            if (!b) {
                return false;
            }
            if (!this.orderByPartial) {
                return false;
            }
        }
        // Any Grouping, Having or Join items block the push.
        final List clauseItems2 = this.getClauseItems(ClauseLevel.Grouping);
        if (clauseItems2 != null && clauseItems2.size() > 0) {
            return false;
        }
        final List clauseItems3 = this.getClauseItems(ClauseLevel.Having);
        if (clauseItems3 != null && clauseItems3.size() > 0) {
            return false;
        }
        final List clauseItems4 = this.getClauseItems(ClauseLevel.Join);
        if (clauseItems4 != null && clauseItems4.size() > 0) {
            return false;
        }
        // A partial ORDER BY on a DISTINCT query passes only for a physical, non-virtual session
        // whose name has the prefix tested below.
        if (b && this.orderByPartial && this.query.isDistinct()) {
            boolean b2 = false;
            if (this.query.getSession().isPhysical() && !this.query.getSession().isVirtual() && this.query.getSession().getName().startsWith("mj1234567890")) {
                b2 = true;
            }
            if (!b2) {
                return false;
            }
        }
        // With custom clauses the checks above are enough. The rest applies to select queries that
        // have an ORDER BY and no DISTINCT, HAVING or GROUP BY, and these pass only when the
        // query's LIMIT or OFFSET has matching clause items.
        if (this.hasCustomClauses) {
            return true;
        }
        if (!(this.query instanceof SelectQuery)) {
            return false;
        }
        final SelectQuery selectQuery = (SelectQuery)this.query;
        if (selectQuery.isDistinct()) {
            return false;
        }
        if (selectQuery.getHaving() != null) {
            return false;
        }
        final ItemList groupBy = selectQuery.getGroupBy();
        if (groupBy != null && groupBy.size() > 0) {
            return false;
        }
        final ItemList orderBy = selectQuery.getOrderBy();
        if (orderBy == null || orderBy.size() == 0) {
            return false;
        }
        if (selectQuery.getLimit() != null) {
            final List clauseItems5 = this.getClauseItems(ClauseLevel.Limit);
            if (clauseItems5 != null && clauseItems5.size() > 0) {
                return true;
            }
        }
        if (selectQuery.getOffset() != null) {
            final List clauseItems6 = this.getClauseItems(ClauseLevel.Offset);
            if (clauseItems6 != null && clauseItems6.size() > 0) {
                return true;
            }
        }
        return false;
    }
    
    public boolean canPushWhere() {
        return this.getPermission(ClauseLevel.Where) != Permission.Forbidden;
    }
    
    public List<Object> getClauseItems(final ClauseLevel key) {
        // Returns null for a level with no key, which getPermission reads as Forbidden, unlike an
        // empty list.
        return this.clauseMap.containsKey(key) ? this.clauseMap.get(key) : null;
    }
    
    /**
     * Flattens every level's list; an item added at several levels appears once per level, and the
     * order follows Hashtable key enumeration, which is unspecified.
     */
    public List<Object> getAllItems() {
        final List list = new ArrayList();
        final Enumeration<ClauseLevel> keys = this.clauseMap.keys();
        while (keys.hasMoreElements()) {
            final List list2 = this.clauseMap.get(keys.nextElement());
            if (list2 != null) {
                for (int i = 0; i < list2.size(); ++i) {
                    list.add(list2.get(i));
                }
            }
        }
        return list;
    }
    
    public PushdownMode getPushdownMode() {
        return this.pushdownMode;
    }
    
    public ColumnCollection getQuery() {
        return this.query;
    }
    
    public ClauseLevel getClauseLevel() {
        return this.currentClause;
    }
    
    /**
     * Tries the table functions in a fixed order and executes the first plan that builds, passing
     * n to execute. The column-group plans are tried only with custom clauses. The final default
     * plan is tried only with custom clauses or when the stopping level is NoTableSelectListItem;
     * otherwise null is returned. The last plan built goes to releasePlan on every exit.
     */
    public ExecState planExpression(final TableExpr table, final int n, final SubQueryListener listener, final PlannerConfig plannerConfig) throws Exception {
        PlanNode plan = null;
        try {
            final TableInfo tableInfo = plannerConfig.resolve(table.getScope().getStatement().getTableName());
            plan = this.buildPlan(new ProxyTableFunction(new PlannerDelegate(this), table, tableInfo), listener);
            if (plan != null) {
                return plan.execute(n);
            }
            plan = this.buildPlan(new SimpleTableFunction(table, tableInfo), listener);
            if (plan != null) {
                return plan.execute(n);
            }
            plan = this.buildPlan(new JoinTableFunction(table, tableInfo), listener);
            if (plan != null) {
                return plan.execute(n);
            }
            plan = this.buildPlan(new FilterTableFunction(table, tableInfo), listener);
            if (plan != null) {
                return plan.execute(n);
            }
            plan = this.buildPlan(new ValuesTableFunction(table, tableInfo), listener);
            if (plan != null) {
                return plan.execute(n);
            }
            if (this.hasCustomClauses) {
                final ColumnCollection statementQuery = table.getScope().getStatement().getQuery();
                if (statementQuery instanceof ColumnGroup) {
                    // A NestedColumnGroup statement gets GroupedColumnPlan, and any other
                    // ColumnGroup gets ColumnGroupPlan.
                    plan = this.buildPlan((statementQuery instanceof NestedColumnGroup) ? new GroupedColumnPlan(table, tableInfo, this) : new ColumnGroupPlan(table, tableInfo, this), listener);
                    if (plan != null) {
                        return plan.execute(n);
                    }
                }
            }
            if (!this.hasCustomClauses && this.currentClause != ClauseLevel.NoTableSelectListItem) {
                return null;
            }
            plan = this.buildPlan(new ProxyTableFunction(DefaultPlanSource.create(this), table, tableInfo), listener);
            if (plan == null) {
                return null;
            }
            return plan.execute(n);
        }
        finally {
            this.releasePlan(plan);
        }
    }
    
    public Object getProperty(final PropertyKey key) {
        if (this.properties != null && this.properties.containsKey(key)) {
            return this.properties.get(key);
        }
        return null;
    }
    
    public Hashtable<Object, Object> getProperties() {
        return this.properties;
    }
    
    public AliasMapping getColumnRef(final ColumnRef column) {
        if (this.columnMapping == null) {
            return null;
        }
        // Uses the same lower-cased "##name" key that registerColumnMappings stored under.
        final String key = this.buildKey(column, "");
        return this.columnMapping.containsKey(key) ? this.columnMapping.get(key) : null;
    }
    
    public List<AliasMapping> getColumnRefs() {
        // Each call returns a new list over the current mappings, or null when none were
        // registered.
        return (this.columnMapping == null) ? null : new ArrayList<AliasMapping>(this.columnMapping.values());
    }
    
    public ParamMapper getParamMapper() {
        return this.paramMapper;
    }
    
    public SqlDialect getDialect() {
        return this.dialect;
    }
    
    public PlannerConfig getConfig() {
        return this.config;
    }
    
    public QueryContext getContext() {
        return this.context;
    }
    
    public boolean isGroupingPushed() {
        return this.groupingPushed;
    }
    
    /**
     * Answer of getPermission for one clause level.
     */
    public enum Permission
    {
        Forbidden, 
        AllowedPartially, 
        Allowed;
    }
    
    /**
     * NotNested means obj is absent, Nested means it was found outside aggregate calls, and
     * Aggregated means it was found in, or equal to, an aggregate call.
     */
    public enum Nesting
    {
        NotNested, 
        Nested, 
        Aggregated;
    }
}
