/*
 * Turns a parsed SQL statement into HubSpot API requests. prepareQuery first runs the base
 * preparation. It then walks the WHERE tree, sorting each comparison into URL or query parameters
 * (`parameters`), search filter groups (`filterGroups`), or an issue left for the engine, and
 * finally calls buildQuery to pick a URL for the operation. The body builders (buildSearchBody,
 * buildListBody, buildJsonBody) read that same state, along with sortSpec, limit and offset, and
 * write JSON through RecordBatch paths, so they depend on the preparation having run first. On
 * association tables, EQUAL and IN comparisons are held back and later turned into pathBase and
 * pathSuffix. UPSERT skips the WHERE analysis entirely through runQuery and prepareUpsert.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * The fields below fill up over one statement's preparation, and this class never resets them, so
 * an instance serves a single statement.
 */
public class HubspotSearchQuery extends AbstractQueryBuilder {

	/**
	 * Maps a lowercase table alias, or the table name when there is no alias, to the lowercase
	 * property names referenced through it, with no duplicates; getAliases reads it.
	 */
	private final Hashtable<String, ArrayList<String>> propertyColumns = new Hashtable();
	/**
	 * Each inner list holds the comparisons for the search body's filterGroups[g]. addToGroup
	 * fills the lists, and hasRoomInGroup caps each one at four comparisons and group indexes at
	 * three.
	 */
	private final ArrayList<ArrayList<FilterComparison>> filterGroups = new ArrayList();
	/**
	 * Counts the ORDER BY items that were eligible for sorting; setSort keeps only the first one.
	 */
	private int sortCount = 0;

	/**
	 * When set, buildQuery returns the batch URL whatever the operation is.
	 */
	protected boolean customMode = false;
	/**
	 * Gates setSort and filter grouping, and decides which operator rules addPropertyFilter
	 * applies; analyzeFilter turns it off when the WHERE tree was not fully handled or an id match
	 * was found.
	 */
	private boolean sortable = true;
	/**
	 * When set, addPropertyFilter refuses every search filter except on the table named Threads;
	 * isThreads returns this flag.
	 */
	private boolean ignoreUnfilterable;
	/**
	 * analyzeFilter passes this field as the tree walk's sortedFilters flag; when it is false, no
	 * comparison takes the server-side path.
	 */
	private boolean allowFilters = true;
	private SortItem sortSpec;
	/**
	 * Set when an EQUAL on a key Id or Name column is accepted outside an OR in a SELECT; after
	 * that, only path-parameter columns can add more filters.
	 */
	private boolean singleIdMatch;
	private PropertyFilter idFilter;
	private PropertyFilter emailFilter;
	/**
	 * Passed to every URL builder. isV3ObjectPath returns its negation, it lets DELETE run on
	 * association tables, and it lets addDeferredFilters build pathBase from an id.
	 */
	private boolean includeArchived = false;
	private boolean countEnabled = true;
	/**
	 * Set by analyzeFilter from the table type; while it is on, EQUAL and IN comparisons go to
	 * deferredFilters instead of being analyzed.
	 */
	protected boolean associationMode = false;
	/**
	 * Association comparisons held back during the walk. addDeferredFilters takes the type filter
	 * out when it becomes the path, and raises an issue for every filter still left.
	 */
	protected final ArrayList<FilterComparison> deferredFilters = new ArrayList();
	/**
	 * Keyed by lowercase "lhs_to_objecttype_name"; buildAssociationName looks names up here before
	 * falling back to table properties.
	 */
	private Hashtable associationLabels = new Hashtable();
	/**
	 * Maps association names to other names; resolveAssociationName applies it, and analyzeFilter
	 * loads it from the table's customAssociationMaps property.
	 */
	private Hashtable idMappings = new Hashtable();
	/**
	 * Set by applyHubApiPath; getSelectPaths then returns only "/json".
	 */
	protected boolean hubApi = false;
	protected boolean fromAssociation;
	protected String pathBase;
	protected String pathSuffix;
	/**
	 * When set on an association table, getAssociationOverrides marks this filter, and toFilter
	 * below, with an Ultimate override.
	 */
	protected FilterComparison fromFilter;
	protected FilterComparison toFilter;
	private boolean limitReached = false;
	private boolean sortIgnored = false;
	/**
	 * Set by firstAggregateProperty to the name of the property behind a MIN or MAX projection.
	 */
	private String searchProperty;
	/**
	 * For UPSERT, the column whose value is written as inputs[0]/id and whose internal name
	 * becomes idProperty.
	 */
	private String idProperty;
	/**
	 * When on, buildJsonBody maps option labels to values through each column's optionvalues
	 * property.
	 */
	private boolean optionTranslation = false;

	@Override
	public String buildQuery() throws ActionException {
		// useCustomBaseURL is read once here and passed to every URL builder; a missing property
		// means false.
		boolean useCustomBaseUrl = StringUtils.toBoolean(table.getProperty("other:useCustomBaseURL"), false);
		// The branch order matters: customMode wins over the operation. UPDATE on an association
		// table, and DELETE on one without includeArchived, fall through to the unsupported error.
		if (customMode)
			return HubSpotEndpoints.buildBatchUrl(this, useCustomBaseUrl, table, operation, fromAssociation, includeArchived);
		else if (operation == OperationType.UPDATE && !AssociationsTable.isAssociationsTable(table))
			return HubSpotEndpoints.buildUpdateUrl(table, parameters, useCustomBaseUrl, includeArchived);
		else if (operation == OperationType.SELECT) {
			// This has to run before the select URL is built, because it may cut the offset down.
			applyHubApiPath();
			return HubSpotEndpoints.buildSelectUrl(this, useCustomBaseUrl, includeArchived);
		} else if (operation == OperationType.INSERT)
			return HubSpotEndpoints.buildInsertOrDeleteUrl(this, table, parameters, OperationType.INSERT, useCustomBaseUrl, fromAssociation, includeArchived);
		else if (operation == OperationType.DELETE && (!AssociationsTable.isAssociationsTable(table) || includeArchived))
			return HubSpotEndpoints.buildInsertOrDeleteUrl(this, table, parameters, OperationType.DELETE, useCustomBaseUrl, fromAssociation, includeArchived);
		else if (operation == OperationType.UPSERT)
			return HubSpotEndpoints.buildBatchUrl(this, useCustomBaseUrl, table, operation, fromAssociation, includeArchived);
		else
			throw ArgumentException.create("Operation is not supported."); 
	}

	@Override
	public void runQuery() throws ActionException {
		// UPSERT goes through prepareUpsert, which builds parameters and the URL without the WHERE
		// analysis and unique-column step that prepareQuery runs.
		if (operation == OperationType.UPSERT)
			prepareUpsert();
		else
			super.runQuery();
	}

	protected void applyHubApiPath() {
		// For an association table whose offset contains "hubapi", only the text before the first
		// "|" is kept, so "abc|hubapi" becomes "abc", and the select paths switch to "/json".
		if (AssociationsTable.isAssociationsTable(table) && StringUtils.contains(offset, "hubapi", true)) {
			offset = StringUtils.split(offset, "|")[0];
			hubApi = true;
		}
	}

	@Override
	public void applyProjection(ColumnIterable<ColumnValue> var) throws ActionException {
		// Projection is delegated only when the table declares supportsProjection; otherwise the
		// base projection step is skipped entirely.
		if (StringUtils.toBoolean(table.getProperty("other:supportsProjection"), false))
			super.applyProjection(var);
	}

	@Override
	public boolean addProperty(ColumnValue op) {
		// A StopNode is rejected and never indexed; every other column is recorded.
		if (op instanceof StopNode)
			return false;
		indexProperty(op);
		return true;
	}

	public void indexProperty(ColumnValue op) {
		// group node
		if (op instanceof GroupNode)
			indexGroup((GroupNode) op);
		else {
			// For "c.Email" with alias c, propertyColumns["c"] gets "email"; without an alias, the
			// key is the lowercase table name.
			String pos = op.getName().toLowerCase();
			String column = StringUtils.ifEmpty(op.getTableAlias(), tableName).toLowerCase();
			if (propertyColumns.containsKey(column)) {
				ArrayList variables = (ArrayList) propertyColumns.get(column);
				if (!variables.contains(pos))
					variables.add(pos);
			} else {
				ArrayList aliases = new ArrayList();
				aliases.add(pos);
				propertyColumns.put(column, aliases);
			}
		}
	}

	/**
	 * Recurses into nested functions. Arguments of count, min and max are skipped by the
	 * function's own name, so in UPPER(MAX(x)) the inner MAX is visited but x is not indexed.
	 * Arguments that are not columns, such as literals, are ignored.
	 */
	private void indexGroup(GroupNode op) {
		for (FilterCondition var : op.getArguments()) {
			// skip aggregation items, it does not make any sense to parse those to input_paramaters
			if (!StringUtils.equalsIgnoreCase(op.getName(), "count") && !StringUtils.equalsIgnoreCase(op.getName(), "min") &&  !StringUtils.equalsIgnoreCase(op.getName(), "max") && var instanceof ColumnValue) {
				ColumnValue colVal = (ColumnValue) var;
				if (colVal instanceof GroupNode)
					indexGroup((GroupNode) colVal);
				else
					indexProperty(colVal);
			}
		}
	}

	@Override
	public boolean setSort(SortItem e) throws ActionException {
		// Only the first item that passes both the sortable flag and the column's supportsSorting
		// property is kept. For ORDER BY a, b with both eligible, a is stored, while b returns
		// false and sets sortIgnored.
		if (sortable && StringUtils.toBoolean(columns.getColumn(e.getColumnName()).getProperty("other:supportsSorting"), false)) {
			sortCount++;
			if (sortCount > 1) {
				sortIgnored = true;
				return false;
			}
			sortSpec = (SortItem) e.clone();
			return true;
		} else {
			sortIgnored = true;
			return false;
		}
	}

	@Override
	public void prepareQuery() throws ActionException {
		// The order is required: WHERE analysis fills parameters and filterGroups,
		// moveUniqueToFront rewrites parameters, prepareParameters then runs, and buildQuery reads
		// the result.
		super.prepare(true);
		ArrayList aliases = null;
		if (statement.getWhere() != null) {
			aliases = new ArrayList();
			analyzeFilter(statement.getWhere(), aliases, false);
		}
		moveUniqueToFront();
		prepareParameters();
		requestUrl = buildQuery();
	}

	/**
	 * Moves the first parameter whose column is not a key but has hasUniqueValue under the key
	 * "idpropertycdata". The loop stops after one match; which match comes first follows Hashtable
	 * key order, which is unspecified.
	 */
	private void moveUniqueToFront() throws ActionException {
		if (parameters == null || parameters.size() == 0)
			return;
		Enumeration prefs = parameters.keys();
		while (prefs.hasMoreElements()) {
			String s = (String) prefs.nextElement();
			FilterValue tmp = parameters.get(s);
			if (!tmp.getColumn().isKey() && StringUtils.toBoolean(tmp.getColumn().getProperty("other:hasUniqueValue"), false)) {
				parameters.put("idpropertycdata", tmp);
				parameters.remove(s);
				break;
			}
		}
	}

	private void prepareUpsert() throws ActionException {
		prepareParameters();
		requestUrl = buildQuery();
	}

	@Override
	public void formatDateValue(FilterValue var) throws ActionException {
		String val = var.getValue();
		int type = var.getColumn().getDataType();

		if (val != null && (type == 91 || type == 93)) {
			// format into iso8601 date-time
			boolean dateOnlyIso = type == 91;
			val = DateParser.parseTypedLenient(val, dateOnlyIso, true).format("yyyy-MM-dd'T'HH:mm:ss.fffZ");
		}
		var.setValue(val);
	}

	@Override
	public boolean analyzeFilter(FilterCondition root, ArrayList<FilterValue> aliases, boolean allowFilters) throws ActionException {
		// associationMode must be set before the walk, because the walk defers association
		// comparisons based on it.
		setAssociationMode(AssociationsTable.isAssociationsTable(table));
		boolean sortable = analyzeFilterTree(root, this.allowFilters, true);
		if (associationMode) {
			// association idMappings
			setIdMappings(ObjectBatchWriter.parseMap(table.getProperty("customAssociationMaps")));
			addDeferredFilters();
		}

		// An id match survives only when the sortable field is off or exactly one parameter
		// remains; WHERE Id='5' leaves one parameter, so it stays.
		singleIdMatch = singleIdMatch && (!this.sortable || parameters.size() == 1);
		// Here the local sortable is the tree's result, while this.sortable is the field;
		// searching stays enabled only if both hold and no id match is in force.
		this.sortable = this.sortable && sortable && !singleIdMatch;
		// Returns true only when the issues list is empty, including any issues recorded before
		// this call.
		return issues.size() == 0;
	}

	public boolean analyzeFilterTree(FilterCondition root, boolean sortable, boolean filterable) throws ActionException {
		// The walk starts with an empty accepted-comparisons list, at group 0, raising issues, and
		// not inside an OR.
		return analyzeFilterNode(root, new ArrayList<FilterComparison>(), 0, sortable, filterable, true, false);
	}

	/**
	 * Returns true when the node is fully handled by the request. aliases collects the comparisons
	 * accepted directly under an AND, so an id match can undo them. sortedFilters gates the server
	 * path, groupedFilters puts accepted comparisons into groups, and processFilters false means a
	 * silent probe that raises no issue and indexes nothing.
	 */
	public boolean analyzeFilterNode(FilterCondition node, ArrayList<FilterComparison> aliases, int groupId, boolean sortedFilters, boolean groupedFilters, boolean processFilters, boolean insideOrBranch) throws ActionException {
		if (node instanceof LogicalCondition) {
			LogicalCondition filJoin = (LogicalCondition) node;
			LogicalOperator filLogOp = filJoin.getLogicalOperator();
			boolean leftOrBranch = false; // an OR operator is under this operator
			boolean rightOrBranch = false;
			boolean isanded = false;
			if (filLogOp == LogicalOperator.Or) {
				// The group count and a copy of parameters are taken before the probe, so the
				// rollback below can undo whatever the probe added.
				int groupCount = filterGroups.size();
				Hashtable<String, FilterValue> probed = new Hashtable<String, FilterValue>(parameters);
				// filterGroups.size() is read at each call, so each side of an OR gets its own
				// group. For a=1 OR b=2 with no groups yet, a goes into group 0, then b sees size
				// 1 and goes into group 1.
				boolean a = analyzeFilterNode(((LogicalCondition) node).getLeftCondition(), aliases, filterGroups.size(), sortedFilters, groupedFilters, false, true);
				boolean b = analyzeFilterNode(((LogicalCondition) node).getRightCondition(), aliases, filterGroups.size(), sortedFilters, groupedFilters, false, true);
				isanded = a && b;
				// An OR the request cannot carry whole filters nothing: the filters its probe added
				// would keep only the rows of the sides it can carry.
				if (!isanded) {
					filterGroups.subList(groupCount, filterGroups.size()).clear();
					parameters.clear();
					parameters.putAll(probed);
				}
				// A nested probe (processFilters false) just reports false. At the top level, if
				// neither side was carried, one issue covers the whole OR; if only one side was,
				// both sides are walked again with the server path off, so each comparison raises
				// its own issue and has its properties indexed.
				if (!isanded && processFilters) {
					if (!a && !b) {
						addErrorIfEnabled(new QueryIssue(node, ErrorLocation.Where), true);
						return false;
					} else {
						analyzeFilterNode(((LogicalCondition) node).getLeftCondition(), aliases, filterGroups.size(), false, false, true, true);
						analyzeFilterNode(((LogicalCondition) node).getRightCondition(), aliases, filterGroups.size(), false, false, true, true);
					}
				}
			} else if (filLogOp == LogicalOperator.And) {
				// An OR directly under an AND is walked with sortedFilters off, so it can never be
				// sent and always falls to the engine; only a direct OR child is detected here.
				if (((LogicalCondition) node).getRightCondition() instanceof LogicalCondition) {
					LogicalCondition rNode = (LogicalCondition) ((LogicalCondition) node).getRightCondition();
					if (rNode.getLogicalOperator() == LogicalOperator.Or)
						rightOrBranch = true;
				}
				if (((LogicalCondition) node).getLeftCondition() instanceof LogicalCondition) {
					LogicalCondition rNode = (LogicalCondition) ((LogicalCondition) node).getLeftCondition();
					if (rNode.getLogicalOperator() == LogicalOperator.Or)
						leftOrBranch = true;
				}

				// Comparisons accepted directly under an AND are recorded in aliases, so a later
				// id match can remove their parameters.
				boolean a = analyzeFilterNode(((LogicalCondition) node).getLeftCondition(), aliases, groupId, !leftOrBranch && sortedFilters, groupedFilters, processFilters, false);
				if (a && ((LogicalCondition) node).getLeftCondition() instanceof FilterComparison)
					aliases.add((FilterComparison) ((LogicalCondition) node).getLeftCondition());
				boolean b = analyzeFilterNode(((LogicalCondition) node).getRightCondition(), aliases, groupId, !rightOrBranch && sortedFilters, groupedFilters, processFilters, false);
				if (b && ((LogicalCondition) node).getRightCondition() instanceof FilterComparison)
					aliases.add((FilterComparison) ((LogicalCondition) node).getRightCondition());

				// An AND counts as handled if either side was handled; the unhandled side has
				// already raised its own issue for client-side evaluation. While an OR is probed
				// no issue is raised, so both sides must then be handled.
				isanded = processFilters ? (b || a) : (a && b);
			}
			return isanded;
		} else if (node instanceof GroupedCondition) {
			// A parenthesised condition is walked with the server path off and with issues raised,
			// so every comparison inside it goes to the engine, even during an OR probe.
			return analyzeFilterNode(((GroupedCondition) node).getInnerCondition(), aliases, filterGroups.size(), false, true, true, false);
		} else if (node instanceof FilterComparison) {
			// normal node

			FilterComparison fil = (FilterComparison) node;
			// IN first asks the allowFilter hook, which returns true in this class.
			if (fil.getOperator() == FilterOperator.IN && !allowFilter(fil))
				return false;
			// A comparison whose left operand is a function skips the server path and falls
			// through to indexing and an issue.
			if (!(fil.getLeftOperand() instanceof GroupNode)) {
				FilterOperator op = fil.getOperator();
				FilterField lookup = new FilterField();
				FilterField rookup = new FilterField();
				// In association mode, EQUAL and IN return true before any other check, so an
				// enclosing AND counts them as handled; addDeferredFilters decides later whether
				// they become the path or an issue.
				if (associationMode && (op == FilterOperator.EQUAL || op == FilterOperator.IN)) {
					deferredFilters.add(fil);
					return true;
				} else if (sortedFilters && ColumnLookup.resolveComparison(fil, lookup, rookup, columns, op, "other:internalname") && op != FilterOperator.CUSTOM
						&& (!singleIdMatch || StringUtils.parseBoolean(lookup.column.getProperty("other:isPathParameter"), false))) {
					boolean isObjectId = StringUtils.equalsIgnoreCase(tableName, "WebAnalytics") && StringUtils.equalsIgnoreCase(lookup.getColumn().getName(), "ObjectId");
					// On the WebAnalytics table, ObjectId is stored as a parameter, an issue is
					// recorded for the whole WHERE, and the comparison is reported as unhandled.
					if (isObjectId) {
						parameters.put(lookup.column.getName().toLowerCase(), new FilterValue(lookup.value, rookup.value, fil.getOperator(), lookup.column));
						issues.add(new QueryIssue(ConstantCondition.ALL, ErrorLocation.Where));
						return false;
					} else if (!sortable || hasRoomInGroup(groupId) || !groupedFilters) {
						// A comparison on the Archived property adds no parameter; it counts as
						// handled on writable objects, or when there is no table, and raises an
						// issue otherwise.
						if (StringUtils.equalsIgnoreCase(lookup.value, "Archived")) {
							boolean isWriteObject = table == null || ObjectBatchWriter.isWritableObject(table);
							if (!isWriteObject)
								issues.add(new QueryIssue(node, ErrorLocation.Where));
							return isWriteObject;
						} else if (tryAddPropertyFilter(op, lookup, rookup, false, fil)) {
							// With the sortable field off, a comparison inside an OR reports false
							// even though its parameter was added, so the OR's rollback removes
							// that parameter again.
							if (!sortable && insideOrBranch)
								return false;
							if (sortable && groupedFilters)
								addToGroup(fil, groupId);
							String supportedOperators = lookup.column.getProperty("other:supportedoperators");
							// The id and email captures apply only outside an OR, in a SELECT, and
							// for EQUAL or an operator listed in the column's supportedoperators.
							if (!insideOrBranch && operation == OperationType.SELECT && (fil.getOperator() == FilterOperator.EQUAL || (!StringUtils.isNullOrEmpty(supportedOperators) && ColumnLookup.supportsOperator(supportedOperators, fil.getOperator())))) {
								if (StringUtils.equalsIgnoreCase(table.getName(), HubSpotEndpoints.CONTACTS_TABLE) && StringUtils.equalsIgnoreCase("Email", lookup.column.getName())) {
									emailFilter = new PropertyFilter(StringUtils.toLowerCase(lookup.column.getName()), rookup.getValue());
								}
								if (lookup.column.isKey() && StringUtils.isOneOf(lookup.column.getName(), new String[] { "Id", "Name" })) {
									idFilter = new PropertyFilter(StringUtils.toLowerCase(lookup.column.getName()), rookup.getValue());
									singleIdMatch = true;
									// we have a match, so remove any filters that need to be added on top of this; a
									// path parameter (ThreadMessages' ThreadId) stays, as the record's URL is built under it
									for (FilterComparison tmp : aliases) {
										if (StringUtils.parseBoolean(columns.getColumn(((PropertyNode) tmp.getLeftOperand()).getName()).getProperty("other:isPathParameter"), false))
											continue;
										// Each earlier comparison gets an issue and loses its
										// parameter, leaving it for the engine; path-parameter
										// columns are kept.
										addErrorIfEnabled(new QueryIssue(tmp, ErrorLocation.Where), processFilters);
										parameters.remove(((PropertyNode) tmp.getLeftOperand()).getName().toLowerCase());
									}
								}
							}
							return true;
						}
					}
				}
			}
			// An unhandled comparison gets its columns indexed, so they are fetched for the
			// engine, and an issue is raised; both steps are skipped during a probe.
			indexFilterProperties(fil, processFilters);
			addErrorIfEnabled(new QueryIssue(fil, ErrorLocation.Where), processFilters);
		} else {
			// Any other condition (a NOT ...) is left to the engine.
			addErrorIfEnabled(new QueryIssue(node, ErrorLocation.Where), processFilters);
		}
		return false;
	}

	/**
	 * A hook for IN comparisons; here it accepts every one.
	 */
	protected boolean allowFilter(FilterCondition node) throws ActionException {
		return true;
	}

	/**
	 * For WHERE Id='101' AND Type='deals', when not fromAssociation, both counts are 1. pathSuffix
	 * becomes "deals" after id mapping, and with includeArchived pathBase becomes "101". Only the
	 * type filter leaves deferredFilters, so the Id filter still raises an issue. Two Type filters
	 * block the path, and then every deferred filter raises an issue.
	 */
	protected void addDeferredFilters() throws ActionException {
		FilterSummary analysis = analyzeFilters();
		if (analysis.idCount <= 1 && analysis.typeCount <= 1 && !fromAssociation && (analysis.typeEqualFilter != null || analysis.typeInFilter != null)) {
			// build path directly based on filters: with v4 (includeArchived), one record's
			// associations with their labels when the id is given
			if (includeArchived && analysis.idEqualFilter != null)
				pathBase = getPathFromFilter(analysis.idEqualFilter, false);
			if (analysis.typeEqualFilter != null) {
				deferredFilters.remove(analysis.typeEqualFilter);
				pathSuffix = getPathFromFilter(analysis.typeEqualFilter, true);
			} else {
				deferredFilters.remove(analysis.typeInFilter);
				pathSuffix = getPathFromFilter(analysis.typeInFilter, true);
			}
		}
		for (FilterComparison op : deferredFilters)
			issues.add(new QueryIssue(op, ErrorLocation.Where));
	}

	/**
	 * An index past the end is allowed up to 3, which gives at most four groups, 0 to 3. An
	 * existing group has room while it holds fewer than four comparisons.
	 */
	private boolean hasRoomInGroup(int g) {
		if (g >= filterGroups.size())
			return g <= 3;
		else {
			ArrayList<FilterComparison> filterGroup = filterGroups.get(g);
			return filterGroup.size() < 4;
		}

	}

	private void addToGroup(FilterComparison fil, int g) throws ActionException {
		// Any g at or past the end appends one new group, whose index is the current size; callers
		// pass filterGroups.size() for a new group, so the two agree.
		if (g >= filterGroups.size()) {
			ArrayList<FilterComparison> filterGroup = new ArrayList();
			filterGroup.add(fil);
			filterGroups.add(filterGroup);
		} else {
			ArrayList<FilterComparison> filterGroup = filterGroups.get(g);
			filterGroup.add(fil);
		}
	}

	@Override
	public boolean addPropertyFilter(FilterOperator op, FilterField lookup, FilterField rookup, boolean allowFilters) throws ActionException {
		boolean filterable = StringUtils.toBoolean(lookup.column.getProperty("other:filterable"), false);
		boolean urlParams = StringUtils.toBoolean(table.getProperty("other:supportsUrlParameters"), false);
		boolean isURLParameter = StringUtils.toBoolean(lookup.getColumn().getProperty("other:isURLParameter"), false);
		String key = lookup.column.getName().toLowerCase();
		int type = lookup.column.getDataType();
		if (!StringUtils.isNullOrEmpty(rookup.value)) {
			// Types 93 and 92 are normalised through DateParser before they are stored.
			if (type == 93 || type == 92) {
				// format date according to queries requirements
				rookup.value = StringUtils.dateToString(DateParser.parse(rookup.value).toDate());
			}
		}
		if (operation == OperationType.UPDATE || operation == OperationType.DELETE || operation == OperationType.INSERT || (urlParams && isURLParameter)) {
			if (op == FilterOperator.EQUAL) {
				// For Folders or Files, a Name value longer than 20 characters is refused, leaving
				// it to the engine; a shorter one is stored, but the whole WHERE is still
				// rechecked.
				if (StringUtils.containsItem(new String[] { "Folders", "Files" }, tableName, true) && StringUtils.equalsIgnoreCase(lookup.value, "Name")) {
					if (rookup.value.length() > 20)
						return false;
					issues.add(new QueryIssue(ConstantCondition.ALL, ErrorLocation.Where));
				}
				parameters.put(lookup.column.getName().toLowerCase(), new FilterValue(lookup.value, rookup.value, op, lookup.column));
			} else if (op == FilterOperator.IN && ColumnLookup.supportsOperator(lookup.column.getProperty("other:supportedoperators"), op)) {
				parameters.put(lookup.column.getName().toLowerCase(), new FilterValue(lookup.value, rookup.values, op, lookup.column));
			} else {
				if (!ColumnLookup.supportsOperator(lookup.column.getProperty("other:supportedoperators"), op))
					return false;
				else {
					if (StringUtils.containsItem(new String[] { "Folders", "Files" }, tableName, true) && StringUtils.containsItem(new String[] { "CreatedAt", "UpdatedAt" }, lookup.value, true) && (op == FilterOperator.BIGGER || op == FilterOperator.SMALLER))
						issues.add(new QueryIssue(ConstantCondition.ALL, ErrorLocation.Where)); // filter must be rechecked on the result
					// The key adds "_" plus the operator's text to the lowercase column name, so
					// two operators on one column do not overwrite each other.
					String propName = StringUtils.toLowerCase(lookup.column.getName() + '_' + op.toString());
					parameters.put(propName, new FilterValue(lookup.value, rookup.value, op, lookup.column));
				}
				
			}
		} else if (operation == OperationType.SELECT && StringUtils.equalsIgnoreCase(table.getProperty("other:hubspottabletype"), "properties_history") && StringUtils.equalsIgnoreCase(lookup.column.getName(), "PropertyName")) { // add filter on PropertyName
			// Only the first EQUAL or IN on PropertyName is stored. IN values are joined with
			// commas, so ["a","b"] becomes "a,b"; a repeat or any other operator returns false.
			if (!parameters.containsKey(key) && op == FilterOperator.EQUAL)
				parameters.put(key, new FilterValue(lookup.value, rookup.value, op, lookup.column));
			else if (!parameters.containsKey(key) && op == FilterOperator.IN) {
				//build a comma separated list
				String lst = StringUtils.join(",", rookup.values);
				parameters.put(key, new FilterValue(lookup.value, lst, op, lookup.column));
			}
			else
				return false;
		} else if (ignoreUnfilterable && !StringUtils.equalsIgnoreCase(tableName, "Threads") || !filterable)
			return false;
		else {
			String fieldOperators = StringUtils.ifEmpty(lookup.column.getProperty("other:supportedoperators"), null);
			String tableOperators = StringUtils.ifEmpty(table.getProperty("other:supportedoperators"), null);
			boolean hasFieldOperator = !StringUtils.isNullOrEmpty(fieldOperators) && ColumnLookup.supportsOperator(fieldOperators, op);
			boolean hasTableOperator = !StringUtils.isNullOrEmpty(tableOperators) && ColumnLookup.supportsOperator(tableOperators, op);
			// The column's operator list wins; the table's list is consulted only when the column
			// has none. If a column lists only EQUAL, then BIGGER is refused even when the table
			// allows it.
			boolean canFilter = hasFieldOperator || (StringUtils.isNullOrEmpty(fieldOperators) && hasTableOperator); // in case field operators is not set, use table operator to check correctness of operator
			boolean useFilterWithOperator = false;
			// With sorting on, IS is accepted only against NULL whatever the operator lists say,
			// and IN only with at most 100 values. With sorting off, only the first filter on each
			// key is kept.
			if (sortable) {
				if (op == FilterOperator.IS) // has no value
					useFilterWithOperator = rookup.kind == ColumnLookup.ValueKind.NULL;
				else if (op == FilterOperator.IN)
					useFilterWithOperator = canFilter && rookup.values.size() <= 100;
				else
					useFilterWithOperator = canFilter;
			} else {
				useFilterWithOperator = canFilter && !parameters.containsKey(key); // fallback to simple application filter and use first filter to match
			}
			if (useFilterWithOperator) {
				// all is good, add filter
				if (op == FilterOperator.IN)
					parameters.put(key, new FilterValue(lookup.value, rookup.getValueList(), op, lookup.column));
				else
					parameters.put(key, new FilterValue(lookup.value, rookup.getValue(), op, lookup.column));
				// A Lists name filter is sent, and the whole WHERE is also rechecked against the
				// result.
				if (StringUtils.equalsIgnoreCase(tableName, "Lists") && StringUtils.equalsIgnoreCase(key, "name")) {
					issues.add(new QueryIssue(ConstantCondition.ALL, ErrorLocation.Where));
				}
			}
			return useFilterWithOperator;
		}
		return true;

	}

	private void indexFilterProperties(FilterComparison fil, boolean processFilters) {
		// make sure that properties used in the filter are included in the input_values
		if (!processFilters)// skip
			return;
		if (fil.getLeftOperand() instanceof ColumnValue) {
			indexProperty((ColumnValue) fil.getLeftOperand());
		}
		if (fil.getRightOperand() instanceof ColumnValue) { // right hand side is property
			indexProperty((ColumnValue) fil.getRightOperand());
		}
	}

	/**
	 * Issues are recorded only when processing, so a probe of an OR branch leaves no trace.
	 */
	private void addErrorIfEnabled(QueryIssue e, boolean processFilters) {
		if (processFilters) {
			issues.add(e);
		}
	}

	/**
	 * Returns an empty table for non-association tables; each filter that is set maps to an
	 * Ultimate override with -1.
	 */
	protected Hashtable<Object, FilterOverride> getAssociationOverrides() {
		Hashtable<Object, FilterOverride> overrides = new Hashtable();
		if (AssociationsTable.isAssociationsTable(table)) {
			if (fromFilter != null)
				overrides.put(fromFilter, new FilterOverride(FilterOverride.OverrideType.Ultimate, -1));
			if (toFilter != null)
				overrides.put(toFilter, new FilterOverride(FilterOverride.OverrideType.Ultimate, -1));

		}

		return overrides;
	}

	public void setAllowFilters(boolean allowFilters) {
		this.allowFilters = allowFilters;
	}

	/**
	 * Lookup is case-insensitive through lowercasing; the stored list itself is returned, or null
	 * when the name was never indexed.
	 */
	public ArrayList<String> getAliases(String e) {
		String lookup = e.toLowerCase();
		if (propertyColumns.containsKey(lookup))
			return propertyColumns.get(lookup);
		else return null;
	}

	/**
	 * Builds the JSON for insert, update and upsert. Association tables write one inputs[0] entry
	 * from each column's insertXPath and then its type. All other tables convert each parameter's
	 * value by column type and write it at a path derived from its internal name. Names are sorted
	 * first, so the body order is fixed.
	 */
	public String buildJsonBody() throws ActionException {
		RecordBatch map = new RecordBatch();

		if (AssociationsTable.isAssociationsTable(table)) {
			String[] properties = collectPropertyNames(parameters);
			for (String prop : properties) {
				FilterValue value = parameters.get(prop);
				addAssociationInput(map, prop, value.getValue(), value.getColumn().getProperty("other:insertXPath"), 0);
			}
			// The association name comes from the table's associations property when
			// fromAssociation is set, and otherwise from the "type" parameter.
			String associationName = StringUtils.toLowerCase(fromAssociation ? table.getProperty("other:associations") : parameters.get("type").getValue());
			map.put("/json/inputs[0]/type", buildAssociationName(table, associationName, resolveAssociationName(associationName)), ColumnType.STRING);
		} else {
			// standard insert handling
			boolean isCustomObjectAssociation = StringUtils.equalsIgnoreCase("CustomObjectAssociations", tableName);
			boolean isProperty = StringUtils.equalsIgnoreCase(table.getProperty("other:hubspottabletype"), "properties");
			String insertPath = StringUtils.ifEmpty(table.getProperty("other:insertXPath"), "");
			String[] properties = collectPropertyNames(parameters);
			for (String prop : properties) {
				FilterValue value = parameters.get(prop);
				ColumnDescriptor2 col = value.getColumn();
				// Columns with leadAssociationId are never written into the body, and any
				// operation other than INSERT rejects them.
				if (!StringUtils.isNullOrEmpty(col.getProperty("other:leadAssociationId"))) {
					if (operation != OperationType.INSERT)
						throw ArgumentException.create("The {0} column can be used in INSERT statements only.", prop);
				} else {
					String val = value.getValue();
					if (optionTranslation && !StringUtils.isNullOrEmpty(col.getProperty("other:optionvalues")))
						val = translateOptions(val, col.getProperty("other:optionvalues"));
					// For properties tables, Type and FieldType values must be among the values
					// listed in HubSpotEndpoints, compared ignoring case.
					if (isProperty) {
						if (StringUtils.equalsIgnoreCase(col.getName(), "Type") && !StringUtils.containsItem(HubSpotEndpoints.dataTypes, val, true))
							throw ErrorFactory.wrap(ArgumentException.builder("Please specify one of the supported types: [{0}] for the attribute {1}", new Object[] { StringUtils.joinArray(", ", HubSpotEndpoints.dataTypes), "Type" })
							.withCode(393220)
							.withAuthType(AuthType.SQL)
							.build());
						else if (StringUtils.equalsIgnoreCase(col.getName(), "FieldType") && !StringUtils.containsItem(HubSpotEndpoints.fieldTypes, val, true))
							throw ErrorFactory.wrap(ArgumentException.builder("Please specify one of the supported types: [{0}] for the attribute {1}", new Object[] { StringUtils.joinArray(", ", HubSpotEndpoints.fieldTypes), "FieldType" })
							.withCode(393220)
							.withAuthType(AuthType.SQL)
							.build());
					}

					int type = col.getDataType();
					// An empty value is written as "". Type 16 becomes "true" or "false", and text
					// that is not a boolean becomes "false".
					if (StringUtils.isNullOrEmpty(val))
						val = "";
					else if (type == 93 || type == 92)
						val = StringUtils.dateToString(DateParser.parse(val).toDate());
					else if (type == 91) {
						DateParser po = DateParser.parseTypedLenient(val, true, true);
						String datVal = po.format("yyyy-MM-dd", true);
						DateParser pTmp = DateParser.parse(datVal + "T00:00:00+00:00");
						if (StringUtils.equalsIgnoreCase(tableName, "Campaigns"))
							val = DateParser.parse(val).format("yyyy-MM-dd");
						else
							val = StringUtils.dateToString(pTmp.toDate()); // 2018-02-01 => 2018-02-01T00:00:00+00:00
					} else if (type == 16)
						val = StringUtils.toBoolean(val, false) ? "true" : "false";
					int dataType = ColumnType.STRING;
					// Aggregate columns are written as arrays, and an empty value becomes "[]".
					if (!StringUtils.isNullOrEmpty(col.getProperty("other:aggregate")) || StringUtils.toBoolean(col.getProperty("other:isaggregate"), false)) {
						if (StringUtils.isNullOrEmpty(val))
							val = "[]";
						dataType = ColumnType.ARRAY;
					}
					if (!StringUtils.isNullOrEmpty(col.getProperty("other:insertformat")))
						dataType = ColumnLookup.parseJsonType(col.getProperty("other:insertformat"), ColumnType.STRING);
					// The internal name falls back to the parameter key; UPDATE and INSERT prefer
					// updateName when it is set.
					String internalName = StringUtils.ifEmpty(col.getProperty("other:internalname"), prop);
					if (operation == OperationType.UPDATE || operation == OperationType.INSERT)
						internalName = StringUtils.ifEmpty(col.getProperty("other:updateName"), internalName);
					// Dots become path steps, so "a.b" becomes "a/b". CustomObjectAssociations,
					// and DisplayOrder on a PipelineStages table, keep only the last segment, so
					// "x.displayOrder" becomes "displayOrder".
					String propertyPath = !isCustomObjectAssociation && !isPipelineStageDefaultsProperty(tableName, prop) ? StringUtils.replace(internalName, ".", "/") : internalName.substring(internalName.lastIndexOf(".") + 1);
					// ExternalIdColumn is never written to the upsert body; the idProperty column
					// goes to idProperty and id, and every other column goes under properties.
					if (operation == OperationType.UPSERT) {
						// the id property column selects the object to update
						if (StringUtils.equalsIgnoreCase(idProperty, prop)) {
							map.put("/json/inputs[0]/idProperty", internalName, ColumnType.STRING);
							map.put("/json/inputs[0]/id", val, dataType);
						} else if (!StringUtils.equalsIgnoreCase(prop, "ExternalIdColumn"))
							map.put("/json/inputs[0]/properties/" + propertyPath, val, dataType);
					} else if (StringUtils.equalsIgnoreCase(tableName, "ListMemberships") && StringUtils.equalsIgnoreCase(prop, "ObjectId")) {
						// special case
						map.put("/json[0]", val, ColumnType.STRING);
					} else {
						map.put(insertPath + propertyPath, val, dataType);
					}
				}
			}
		}

		return map.toString();
	}
	
	private boolean isPipelineStageDefaultsProperty(String table, String prop){
		return StringUtils.endsWith(table, "PipelineStages", true) && StringUtils.equalsIgnoreCase("DisplayOrder", prop);
	}

	/**
	 * The Lists table has its own body shape; every other table uses the search body.
	 */
	String buildBody(QueryInfo qi, AggregateType agg) throws ActionException {
		if (StringUtils.equalsIgnoreCase(qi.getSelectStatement().getSourceTable().getName(), "Lists"))
			return buildListBody(qi);
		else
			return buildSearchBody(qi, agg);
	}

	private String buildListBody(QueryInfo qi) throws ActionException {
		RecordBatch map = new RecordBatch();
		map.put("/json/count", StringUtils.intToString(limit), ColumnType.NUMBER);
		// An empty offset is turned into null before it is written.
		map.put("/json/offset", StringUtils.nullIfEmpty(offset), ColumnType.NUMBER);
		addListParams(map);

		addAdditionalProperties(map, qi);

		return map.toString();
	}
	
	/**
	 * For internal name "additionalProperties.foo", this writes additionalProperties[0]="foo";
	 * only the second dot segment is used. Repeated columns and "count" are skipped, and idx
	 * advances only when an entry is written.
	 */
	public void addAdditionalProperties(RecordBatch map, QueryInfo qi)throws ActionException {
		int idx = 0;
        HashSet<String> usedProperties = new HashSet<String>();
        for (ColumnValue colVal : qi.getSelectStatement().getColumns()) {
        	String colName = colVal.getName().toLowerCase();
        	if (usedProperties.contains(colName) || StringUtils.equalsIgnoreCase(colName, "count"))
        		continue;
        	ColumnDescriptor2 col = columns.getColumn(colVal.getName());
        	String internalName = col.getProperty("other:internalname");
        	if (!StringUtils.isNullOrEmpty(internalName) && StringUtils.startsWith(internalName, "additionalProperties")){
        		String additionalName = StringUtils.splitOnChar(internalName,'.')[1];
        		
        		map.put("/json/additionalProperties[" + idx + "]", additionalName, ColumnType.STRING);
        		idx++;
        	}
        	usedProperties.add(colName);
        }
    }

	public void addListParams(RecordBatch map) throws ActionException {
		// The keys are lowercase column names, as stored by the filter analysis.
		addListArray(map, "processingtype", "processingTypes", ColumnType.STRING);
		addListArray(map, "id", "listIds", ColumnType.NUMBER);
		FilterValue nameFil = parameters.get("name");
		if (nameFil != null)
			map.put("/json/query", nameFil.getValue(), ColumnType.STRING);
	}

	/**
	 * A value list is written element by element; otherwise a non-empty single value goes to index
	 * 0, and nothing is written when the parameter is missing.
	 */
	private void addListArray(RecordBatch map, String propName, String field, int dataType) throws ActionException {
		FilterValue val = parameters.get(propName);
		if (val == null)
			return;
		List<String> values = val.getValues();
		if (values != null && values.size() > 0) {
			for (int i = 0; i < values.size(); i++)
				map.put("/json/" + field + "[" + i + "]", values.get(i), dataType);
		} else {
			String value = val.getValue();
			if (!StringUtils.isNullOrEmpty(value))
				map.put("/json/" + field + "[0]", value, dataType);
		}
	}

	public String buildSearchBody(QueryInfo qi, AggregateType agg) throws ActionException {
		// filters, sort, paging
		RecordBatch map = new RecordBatch();

		// This must run before addPaging, because it may shrink the limit field that is written as
		// the page size.
		clampLimit();

		addPaging(map, limit, offset);

		// create the sort clause
		addSortClause(map, sortSpec);

		// create the filters array
		addFilterGroups(map, filterGroups);

		addProjectionBody(map, qi.getSelectStatement().getColumns(), agg);

		return map.toString();
	}

	private void addPaging(RecordBatch map, int limit, String offset) throws ActionException {
		map.put("/json/limit", StringUtils.intToString(limit), ColumnType.NUMBER);
		map.put("/json/after", StringUtils.nullIfEmpty(offset), ColumnType.NUMBER);
	}

	private void addSortClause(RecordBatch map, SortItem sort) throws ActionException {
		if (sort != null) {
			String desc = sort.getDirection() == SortDirection.Asc ? "ASCENDING" : "DESCENDING";
			// The sort's property name prefers searchpropertyname and falls back to internalname.
			ColumnDescriptor2 col = columns.getColumn(sort.getColumnName());
			map.put("/json/sorts[0]", null, ColumnType.OBJECT); // just to create the index
			map.put("/json/sorts[0]/propertyName", StringUtils.ifEmpty(col.getProperty("other:searchpropertyname"), col.getProperty("other:internalname")), ColumnType.STRING);
			map.put("/json/sorts[0]/direction", desc, ColumnType.STRING);
		}
	}

	private void addFilterGroups(RecordBatch map, ArrayList<ArrayList<FilterComparison>> filterGroups) throws ActionException {
		// Writing stops at the first null group, and within a group at the first null comparison.
		for (int groupId = 0; groupId < filterGroups.size() && filterGroups.get(groupId) != null; groupId++) {
			ArrayList<FilterComparison> filterGroup = filterGroups.get(groupId);
			for (int filterId = 0; filterId < filterGroup.size() && filterGroup.get(filterId) != null; filterId++) {
				FilterComparison fil = filterGroup.get(filterId);
				addFilter(map, fil, groupId, filterId);
			}
		}
	}

	private void addFilter(RecordBatch map, FilterComparison fil, int groupId, int filterId) throws ActionException {
		// get column and value
		String[] values;
		String field;
		// The column can sit on either side: for 'x' = Col the left column is empty, so values
		// come from the left operand and the field from the right.
		if (!StringUtils.isNullOrEmpty(fil.getLeftColumn())) {
			values = collectFilterValues(fil.getRightOperand());
			field = fil.getLeftColumn();
		} else {
			values = collectFilterValues(fil.getLeftOperand());
			field = fil.getRightColumn();
		}
		ColumnDescriptor2 col = ColumnLookup.findColumn(tableName, field, columns); // retrieve column metadata
		String op = operatorName(fil.getOperator());
		
		int type = col.getDataType(); // original type defined by column for accurate conversion
		// IN values are lowercased for types 12 and -1; any other operator formats only the first
		// value, without lowercasing.
		if (fil.getOperator() == FilterOperator.IN){
			for(int i = 0; i < values.length; i++)
				values[i] = formatFilterValue(values[i], type, true);
		}
		else
			values[0] = formatFilterValue(values[0], type, false);
		
		String propName = StringUtils.ifEmpty(col.getProperty("other:searchpropertyname"), col.getProperty("other:internalname"));
		map.put("/json/filterGroups[" + groupId + "]/filters[" + filterId + "]/propertyName", propName, ColumnType.STRING);
		map.put("/json/filterGroups[" + groupId + "]/filters[" + filterId + "]/operator", op, ColumnType.STRING);
		// IS and IS_NOT carry no value in the body; IS maps to NOT_HAS_PROPERTY, and IS_NOT maps
		// to HAS_PROPERTY.
		if (fil.getOperator() == FilterOperator.IS_NOT || fil.getOperator() == FilterOperator.IS)
			;
		else if (fil.getOperator() == FilterOperator.IN){
			for(int i = 0; i < values.length; i++){
				// Every value is written as a string, including numbers and dates.
				map.put("/json/filterGroups[" + groupId + "]/filters[" + filterId + "]/values[" + i + "]", values[i], ColumnType.STRING);
			}
		}
		else
			map.put("/json/filterGroups[" + groupId + "]/filters[" + filterId + "]/value", values[0], ColumnType.STRING);
	}

	private void addProjectionBody(RecordBatch map, ColumnIterable<ColumnValue> projections, AggregateType agg) throws ActionException{
		if (agg != AggregateType.NONE)
			addAggregateBody(map, projections, agg);
		else {
			// Columns are deduplicated by lowercase name, and idx advances only for columns that
			// have an internal name, so the array has no gaps.
			ArrayList<String> usedProperties = new ArrayList();
			int idx = 0;
			for (ColumnValue var: projections) {
				String colName = var.getName();
				if (!usedProperties.contains(colName.toLowerCase())){
					ColumnDescriptor2 col = columns.getColumn(colName);
					// columns without an internal name are not requested
					if (!StringUtils.isNullOrEmpty(col.getProperty("other:internalname"))){
						map.put("/json/properties[" + idx + "]", col.getProperty("other:internalname"), ColumnType.STRING);
						idx++;
					}
					usedProperties.add(colName.toLowerCase());
				}
			}
		}
	}

	private void addAggregateBody(RecordBatch map, ColumnIterable<ColumnValue> projections, AggregateType agg) throws ActionException {
		// COUNT requests only id. For MIN or MAX, sorting ascending or descending puts the extreme
		// value in the first row; these writes replace any sorts[0] fields that addSortClause
		// wrote earlier.
		if (agg == AggregateType.COUNT)
			map.put("/json/properties[0]", "id", ColumnType.STRING);
		else {
			String lookup = firstAggregateProperty(projections);
			if (!StringUtils.isNullOrEmpty(lookup)) {
				map.put("/json/properties[0]" , lookup, ColumnType.STRING);
				map.put("/json/sorts[0]/propertyName", lookup, ColumnType.STRING);
				map.put("/json/sorts[0]/direction", agg == AggregateType.MIN ? "ASCENDING" : "DESCENDING", ColumnType.STRING);
			}
		}
	}

	private String firstAggregateProperty(ColumnIterable<ColumnValue> projections) throws ActionException {
		// Only the first projection is examined, and only when it is a function whose first
		// argument is a plain property; searchProperty is set as a side effect.
		if (projections.size() > 0 && projections.get(0) instanceof GroupNode) {
			GroupNode gNode = (GroupNode) projections.get(0);
			if (gNode.getArguments().size() > 0 && gNode.getArguments().get(0) instanceof PropertyNode) {
				PropertyNode pNode = (PropertyNode) gNode.getArguments().get(0);
				ColumnDescriptor2 col = columns.getColumn(pNode.getName());
				String colName = StringUtils.ifEmpty(col.getProperty("other:searchpropertyname"), col.getProperty("other:internalname"));
				if (!StringUtils.isNullOrEmpty(colName)) {
					searchProperty = colName;
					return colName;
				}
			}
		}

		return null;
	}

	public void addAssociationInput(RecordBatch map, String propName, String val, String xPath, int idx) throws ActionException {
		// The checks are ordered: /from/id and /to/id first, then the "type" property, then any
		// other xPath appended as is. An empty xPath on a column other than type writes nothing.
		if (StringUtils.equalsIgnoreCase(xPath, "/from/id")) {
			map.put("/json/inputs[" + idx + "]/from/id", val, ColumnType.STRING);
		} else if (StringUtils.equalsIgnoreCase(xPath, "/to/id")) {
			map.put("/json/inputs[" + idx + "]/to/id", val, ColumnType.STRING);
		} else if (StringUtils.equalsIgnoreCase(propName, "type")) {
			map.put("/json/inputs[" + idx + "]/type", val, ColumnType.STRING);
		} else if (!StringUtils.isEmpty(xPath)) {
			map.put("/json/inputs[" + idx + "]" + xPath, val, ColumnType.STRING);
		}
	}

	protected ColumnCollection getTable() {
		return statement;
	}

	protected String getTableName() {
		// Returns the paging offset; clampLimit parses it as a number.
		return offset;
	}

	protected int getLimit() {
		return limit;
	}

	protected boolean isThreads() {
		// Returns ignoreUnfilterable.
		return ignoreUnfilterable;
	}

	protected void setCustomMode(boolean customMode) {
		this.customMode = customMode;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setIgnoreUnfilterable(boolean ignoreUnfilterable) {
		this.ignoreUnfilterable = ignoreUnfilterable;
	}

	public String getSearchProperty() {
		return searchProperty;
	}

	public void setAssociationLabels(Hashtable associationLabels) {
		this.associationLabels = associationLabels;
	}
	
	public void setIdMappings(Hashtable mappings){
		this.idMappings = mappings;
	}

	public Hashtable getIdMappings() {
		return idMappings;
	}

	public boolean hasSingleIdMatch() {
		return singleIdMatch;
	}

	public PropertyFilter getIdFilter() {
		return idFilter;
	}
	
	public PropertyFilter getEmailFilter() {
		return emailFilter;
	}

	public TableDefinition getSourceObject() {
		return table;
	}

	public boolean isIncludeArchived() {
		return includeArchived;
	}

	public void setIncludeArchived(boolean includeArchived) {
		this.includeArchived = includeArchived;
	}

	public boolean isCountEnabled() {
		return countEnabled;
	}

	public void setCountEnabled(boolean countEnabled) {
		this.countEnabled = countEnabled;
	}

	public void setIdProperty(String idProp) {
		idProperty = idProp;
	}

	public String getIdProperty() {
		return idProperty;
	}

	public void setAssociationMode(boolean associationMode) {
		this.associationMode = associationMode;
	}

	protected boolean isFromAssociation() {
		return fromAssociation;
	}

	public void setFromAssociation(boolean associationEnd) {
		this.fromAssociation = associationEnd;
	}

	protected boolean isLimitReached() {
		return limitReached;
	}

	protected void setLimitReached(boolean limitReached) {
		this.limitReached = limitReached;
	}

	protected String getPathBase() {
		return pathBase;
	}

	protected String getPathSuffix() {
		return pathSuffix;
	}
	
	/**
	 * Counts the deferred filters on id and type columns; with fromAssociation, the id column is
	 * the one whose insertXPath is /from/id, and type is not counted. Where several filters match,
	 * the last one wins each slot. Every filter that resolves is also stored in parameters under
	 * its lowercase column name, including filters on other columns.
	 */
	protected FilterSummary analyzeFilters() throws ActionException {
		int idCount = 0;
		int typeCount = 0;
		FilterComparison idEqualFilter = null;
		FilterComparison typeEqualFilter = null;
		FilterComparison idInFilter = null;
		FilterComparison typeInFilter = null;
		for (FilterComparison fil : deferredFilters) {
			FilterField lookup = new FilterField();
			FilterOperator op = fil.getOperator();
			FilterField rookup = new FilterField();
			// Filters that cannot be resolved, or whose left side is not a property, are skipped
			// here, stay in deferredFilters, and later raise issues.
			if (!ColumnLookup.resolveComparison(fil, lookup, rookup, columns, op, "other:internalname"))
				continue;
			else if (!(fil.getLeftOperand() instanceof PropertyNode))
				continue;
			ColumnDescriptor2 property = columns.getColumn(lookup.getColumn().getName());
			if ((!fromAssociation && StringUtils.equalsIgnoreCase(property.getName(), "id")) || (fromAssociation && StringUtils.equalsIgnoreCase(property.getProperty("other:insertXPath"), "/from/id"))) {
				if (fil.getOperator() == FilterOperator.IN && fil.getRightOperand() instanceof ValueList) {
					idInFilter = fil;
				} else if (fil.getOperator() == FilterOperator.EQUAL) {
					idEqualFilter = fil;
				}
				idCount++;
			} else if (!fromAssociation && StringUtils.equalsIgnoreCase(property.getName(), "Type")) {
				if (fil.getOperator() == FilterOperator.IN && fil.getRightOperand() instanceof ValueList) {
					typeInFilter = fil;
				} else if (fil.getOperator() == FilterOperator.EQUAL) {
					typeEqualFilter = fil;
				}
				typeCount++;
			}
			// also add to input_paramaters
			parameters.put(lookup.column.getName().toLowerCase(), new FilterValue(lookup.value, rookup.value, op, lookup.column));
		}

		return new FilterSummary(idCount, typeCount, idEqualFilter, typeEqualFilter, idInFilter, typeInFilter);	
	}

	private void clampLimit() throws ActionException {
		// With offset "9950" and limit 100, the limit becomes 50; a non-numeric offset parses as
		// 0, and an offset of 10000 or more leaves a limit of zero or less.
		int objectCount = StringUtils.parseInt(getTableName(), 0);
		// keep offset plus limit within 10000 objects
		if (10000 - objectCount < limit)
			limit = 10000 - objectCount;
	}

	/**
	 * A single value is returned as is, or mapped through idMappings when useCallback is set. A
	 * value list is used only with useCallback, with each value mapped and joined by commas, so
	 * ["deals","contacts"] gives "deals,contacts"; anything else gives null.
	 */
	protected String getPathFromFilter(FilterComparison filter, boolean useCallback) throws ActionException {
		FilterField lookup = new FilterField();
		FilterField rookup = new FilterField();
		if (!ColumnLookup.resolveComparison(filter, lookup, rookup, columns, FilterOperator.IN, "other:internalname"))
			return null;
		if (!StringUtils.isNullOrEmpty(rookup.value))
			return useCallback ? resolveAssociationName(rookup.value) : rookup.value; // deduce from literal value
		else if (useCallback && rookup.values != null) {
			List<String> tmp = new ArrayList();
			for (String val : rookup.values)
				tmp.add(resolveAssociationName(val));
			rookup.values = tmp;
			return StringUtils.join(",", rookup.values);
		} else {
			return null;
		}
	}

	/**
	 * Each item is cast to ValueSource, so every operand passed here must be a literal or a list
	 * of literals.
	 */
	private static String[] collectFilterValues(FilterCondition fil) {
		String[] values;
		if (fil instanceof ValueList) {
			FilterCondition[] vList = ((ValueList) fil).getItems();
			values = new String[vList.length];
			for (int j = 0; j < vList.length; j++)
				values[j] = ((ValueSource) vList[j]).getText();
		} else {
			values = new String[1];
			values[0] = ((ValueSource) fil).getText();
		}
		return values;
	}

	/**
	 * Null or empty values are returned unchanged. Types 93, 91 and 92 are parsed, with 91 as
	 * date-only, and formatted back; lowercasing applies only when requested and only to types 12
	 * and -1; type 16 is normalised, with text that is not a boolean becoming false.
	 */
	private String formatFilterValue(String val, int type, boolean lowerCase) throws ActionException {
		if (StringUtils.isNullOrEmpty(val))
			return val;
		if (type == 93 || type == 91 || type == 92)
			val = StringUtils.dateToString(DateParser.parseTyped(val, type == 91).toDate());
		else if (lowerCase && (type == 12 || type == -1))
			val = StringUtils.toLowerCase(val);
		else if (type == 16)
			val = StringUtils.booleanToString(StringUtils.toBoolean(val, false));
		return val;
	}

	/**
	 * For objectTypeSingular "contact", objectType "Deals" and name "primary", this tries
	 * "contact_to_deals_primary", then "contact_to_deals_contact", then an internalName containing
	 * "_to_", and finally returns "contact_to_deals".
	 */
	public String buildAssociationName(TableDefinition table, String associationName, String objectType) {
		String lhs = StringUtils.toLowerCase(fromAssociation ? table.getProperty("other:objectType") : table.getProperty("other:objectTypeSingular"));
		if (StringUtils.isNullOrEmpty(lhs)) {
			lhs = StringUtils.toLowerCase(table.getName()); // fallback to table name
		}
		lhs = StringUtils.toLowerCase(lhs);
		objectType = StringUtils.toLowerCase(objectType);
		associationName = StringUtils.toLowerCase(associationName);

		String key = lhs + "_to_" + objectType + "_";

		if (associationLabels.containsKey(key + associationName))
			return (String) associationLabels.get(key + associationName);
		else if (associationLabels.containsKey(key + lhs))
			return (String) associationLabels.get(key + lhs);

		else {
			String name = table.getProperty("other:internalName");
			if (StringUtils.contains(name, "_to_", true))
				return name;

			return StringUtils.toLowerCase(table.getProperty("other:objectTypeSingular")) +  "_to_" + objectType;
		}
	}

	public String resolveAssociationName(String name) {
		// Returns the name itself when no mapping exists or the mapping is empty.
		return StringUtils.ifEmpty((String) getIdMappings().get(name), name);
	}

	public void setOptionTranslation(boolean optionTranslation) {
		this.optionTranslation = optionTranslation;
	}

	private String translateOptions(String val, String options) {
		if (StringUtils.isNullOrEmpty(val) || StringUtils.isNullOrEmpty(options))
			return val;
		// Multi-values separated by ";" are translated one by one and rejoined, so "a;b" becomes
		// translate(a) + ";" + translate(b).
		if (val.contains(";")) {
			String[] values = StringUtils.split(val, ";");
			String res = "";
			for (int i = 0; i < values.length; i++) {
				if (i > 0)
					res += ";";
				res += translateOption(values[i], options);
			}
			return res;
		} else
			return translateOption(val, options);
	}

	private String translateOption(String key, String options) {
		// Splits options with "@=" and each piece with ":="; it returns the second part of the
		// first two-part piece whose first part equals key ignoring case, and otherwise returns
		// key unchanged.
		String[] keys = StringUtils.split(options, "@=");
		for (String option : keys) {
			String[] pairs = StringUtils.split(option, ":=");
			if (pairs.length == 2 && (StringUtils.equalsIgnoreCase(pairs[0], key)))
				return pairs[1];
		}
		return key;
	}

	/**
	 * Any operator not listed gives an empty string.
	 */
	private String operatorName(FilterOperator op) {
		if (op == FilterOperator.EQUAL)
			return "EQ";
		else if (op == FilterOperator.NOT_EQUAL)
			return "NEQ";
		else if (op == FilterOperator.BIGGER)
			return "GT";
		else if (op == FilterOperator.SMALLER)
			return "LT";
		else if (op == FilterOperator.BIGGER_EQUAL)
			return "GTE";
		else if (op == FilterOperator.SMALLER_EQUAL)
			return "LTE";
		else if (op == FilterOperator.IN)
			return "IN";
		else if (op == FilterOperator.IS)
			return "NOT_HAS_PROPERTY";
		else if (op == FilterOperator.IS_NOT)
			return "HAS_PROPERTY";
		else
			return "";
	}
	
	protected String[] collectPropertyNames(Hashtable<String, FilterValue> filters){
		String res[] = new String[filters.size()];
		Enumeration keys = filters.keys();
		int idx = 0;
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			res[idx++] = key;
		}
		
		// Sorting removes the dependence on Hashtable order, so the same parameters always produce
		// the same body.
		return StringUtils.sortArray(res);
	}
	
	protected String[] getSelectPaths(){
		// The table's selectXPaths is split on commas without trimming; getRootPath trims the
		// entry it uses.
		return hubApi ? new String[] { "/json" } :
		StringUtils.split(table.getProperty("other:selectXPaths"), ",");
	}

	public boolean isSortIgnored() {
		return sortIgnored;
	}

	/**
	 * The counts include every id or type filter found, whatever its operator, while each slot
	 * holds only an EQUAL, or an IN against a value list.
	 */
	public class FilterSummary {
		public final int idCount;
		public final int typeCount;
		public final FilterComparison idEqualFilter;
		public final FilterComparison typeEqualFilter;
		public final FilterComparison idInFilter;
		public final FilterComparison typeInFilter;


		public FilterSummary(int idCount, int typeCount, FilterComparison idEqualFilter, FilterComparison typeEqualFilter, FilterComparison idInFilter, FilterComparison typeInFilter) {
			this.idCount = idCount;
			this.typeCount = typeCount;
			this.idEqualFilter = idEqualFilter;
			this.typeEqualFilter = typeEqualFilter;
			this.idInFilter = idInFilter;
			this.typeInFilter = typeInFilter;
		}
	}

	/**
	 * Makes the request an UPSERT's.
	 */
	public void setUpsert(boolean upsert) {
		// Passing false leaves the current operation unchanged.
		if (upsert)
			setOperation(OperationType.UPSERT);
	}

	/**
	 * The path the answer's rows start at: the table's first select path.
	 */
	public String getRootPath() {
		String[] paths = getSelectPaths();
		// Falls back to "/json" when there are no paths; " /json/results" becomes "/json/results".
		return paths == null || paths.length == 0 ? "/json" : paths[0].trim();
	}

	/**
	 * Whether the query's URLs are of the v3 API: its v4 flag (includeArchived) is off.
	 */
	public boolean isV3ObjectPath() {
		return !includeArchived;
	}
}
