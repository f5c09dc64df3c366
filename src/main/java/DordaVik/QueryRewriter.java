/*
 * Rewrites the table qualifiers of a parsed query according to a mode. Modes 1 and 2 strip or
 * shift catalog and schema through convertTable, while modes 3 to 5 add a catalog or the default
 * schema through convertTableWithSchema. rewrite walks joined tables, select lists, FROM items,
 * HAVING and WHERE. rewriteSelectItem handles subqueries and join chains, rewriting each subquery
 * inside a fresh SelectStatement. Expression trees go through a NodeRewriter that matches column
 * references.
 */
package DordaVik;

final class QueryRewriter extends BaseRewriter
{
	private int mode;
	private NodeRewriter converter;
	private String schemaName = null;
	private String schema = "DefaultSchema";
		
	public QueryRewriter(BaseRewriter visitor, int mode)
	{
		super(visitor, null);
		this.mode = mode;
		// Modes 1 and 2 give the expression converter the same mode; every other mode uses mode 6
		// for expressions.
		if (mode == 1 || mode == 2)
			this.converter = new NodeRewriter(mode);
		else
			this.converter = new NodeRewriter(6);
	}
	
	public QueryRewriter setSchema(String schema)
	{
		// Updates this rewriter's schema and the converter's default together and returns this for
		// chaining; the converter's default stays null until this is called.
		this.schema = schema;
		converter.setDefaultSchema(schema);
		return this;
	}

	@Override
	public void rewrite(ColumnCollection table, Options options, RewriteContext context) throws Exception
	{
		// Both sides of a join are rewritten independently through this same method.
		if (table instanceof JoinedTable)
		{
			rewrite(((JoinedTable)table).getLeft(), options, context);
			rewrite(((JoinedTable)table).getRight(), options, context);
		}
		else if (table instanceof TableMetadata || table.getSelect() == null)
		{
			// ChildVisitor runs over the table first, and a table without a select stops right
			// after that visit.
			ChildVisitor visitor = new ChildVisitor(this, parent, options, context);
			visitor.visit(table);
			if (table.getSelect() == null)
				return;
			SelectStatement select = (SelectStatement)table;
			ColumnIterable<ColumnValue> columns = select.getColumns();
			ColumnIterable<ColumnValue> newColumns = new ColumnIterable<ColumnValue>();
			// Select-list expressions are rewritten only in modes 1 and 2, and they are replaced
			// as a new list.
			if (mode == 1 || mode == 2) 
			{
				for (ColumnValue column : columns)
				{
					ColumnValue newColumn = (ColumnValue) RewriteUtils.rewriteTree(column, null, converter);
					newColumns.add(newColumn);
				}
				select.setColumns(newColumns);			
			}
			// Each FROM item is rewritten in place, and the first one also becomes the statement's
			// main select.
			for (int i = 0; i < select.getTables().size(); i++)
			{
				SelectItem item = rewriteSelectItem(select.getTables().get(i));
				select.getTables().set(i, item);
				if (0 == i)
					select.setSelect(item);
			}
			if (select.getHaving() != null)
			{
				FilterCondition newFilter = RewriteUtils.rewriteTree(select.getHaving(), null, converter);
				// The setter runs only when rewriteTree hands back a different object from the
				// current clause.
				if (newFilter != select.getHaving())
					select.setHaving(newFilter);
			}
			if (select.getWhere() != null)
			{
				FilterCondition newFilter = RewriteUtils.rewriteTree(select.getWhere(), null, converter);
				if (newFilter != select.getWhere())
					select.setWhere(newFilter);
			}
		}
		else
		{
			// Other tables get their main select converted. For a SelectableTable with items,
			// every item is rewritten into a new list; an empty or null item list is left alone.
			if (mode != 1 && mode != 2)
				table.setSelect(NodeRewriter.convertTableWithSchema(mode, table.getSelect(), schemaName, schema));
			else
				table.setSelect(NodeRewriter.convertTable(mode, table.getSelect()));
			if (table instanceof SelectableTable)
			{
				ColumnIterable<SelectItem> items = ((SelectableTable)table).getItems();
				if (items != null && items.size() > 0)
				{
					ColumnIterable<SelectItem> newItems = new ColumnIterable<SelectItem>();
					for (SelectItem item : items)
						newItems.add(rewriteSelectItem(item));
					((SelectableTable)table).setItems(newItems);
				}
			}
		}
	}

	private SelectItem rewriteSelectItem(SelectItem select) throws Exception
	{
		SelectItem next = (mode == 1 || mode == 2) ? NodeRewriter.convertTable(mode, select) : NodeRewriter.convertTableWithSchema(mode, select, schemaName, schema);
		if (next.getSubquery() != null)
		{
			// A subquery is rewritten by making it the select of a throwaway SelectStatement with
			// an empty column list and recursing. The item is rebuilt only if the wrapped select
			// came back as a different object.
			SelectStatement select2 = new SelectStatement(null);
			select2.setSelect(next.getSubquery());
			select2.setColumns(new ColumnIterable<ColumnValue>());
			rewrite(select2, null, RewriteContext.of(select2));
			if (next.getSubquery() != select2.getSelect())
				next = SelectItem.builder(null, null, next.getTableName())
						  .withDistinct(next.isDistinct())
						  .withJoins(next.getJoin())
						  .withSubquery(select2.getSelect())
						  .withGroupBy(null)
						  .withOrderBy(null)
						  .withLimit(next.getLimit())
						  .withOffset(next.getOffset()).build();
		}
		// The chain is followed through the original join objects, each join's table leading to
		// the next join, even after a join has been replaced in next.
		for (JoinClause join = next.getJoin(); join != null; join = join.getTable().getJoin())
		{
			SelectItem joined = join.getTable();
			FilterCondition filter = join.getCondition();
			FilterCondition newFilter = RewriteUtils.rewriteTree(filter, null, converter);
			SelectItem newTable = (mode == 1 || mode == 2) ? NodeRewriter.convertTable(mode, joined) : NodeRewriter.convertTableWithSchema(mode, joined, schemaName, schema);
			JoinClause current = join;
			// The join is swapped only when its table or condition changed. current tracks the
			// join now in next, so a later subquery replacement finds it.
			if (newTable != joined || newFilter != filter)
			{
				JoinClause newJoin = new JoinClause(join.getJoinType(), newTable, newFilter, join.getUsing(), join.getHint());
				next = RewriteUtils.replaceJoin(next, join, newJoin);
				current = newJoin;
			}
			if (joined.getSubquery() != null)
			{
				SelectStatement select2 = new SelectStatement(null);
				select2.setColumns(new ColumnIterable<ColumnValue>());
				select2.setSelect(joined.getSubquery());
				rewrite(select2, null, RewriteContext.of(select2));
				if (joined.getSubquery() != select2.getSelect())
				{
					SelectItem newTable2 = SelectItem.builder(null, null, joined.getTableName())
							.withDistinct(joined.isDistinct())
							.withJoins(joined.getJoin())
							.withSubquery(select2.getSelect())
							.withGroupBy(null)
							.withOrderBy(null)
							.withLimit(joined.getLimit())
							.withOffset(joined.getOffset()).build();
					JoinClause newJoin = new JoinClause(join.getJoinType(), newTable2, newFilter, join.getUsing(), join.getHint());
					next = RewriteUtils.replaceJoin(next, current, newJoin);
				}
			}
		}
		return next;
	}
	
	static class NodeRewriter implements RewriteRule
	{
		private String schemaName = null;
		private String defaultSchema = null;
		private int mode;

		public NodeRewriter(int mode)
		{
			this.mode = mode;
		}
		
		public void setDefaultSchema(String defaultSchema)
		{
			this.defaultSchema = defaultSchema;
		}

		/**
		 * Modes 1 and 2 match any column reference that has a table, mode 3 only one with neither
		 * catalog nor schema, and mode 4 one missing either. Every other mode, including 5 and the
		 * 6 that the constructor gives modes 3 to 5, matches nothing, so their expression trees
		 * keep their qualifiers.
		 */
		@Override
		public boolean matches(FilterCondition newNode, FilterCondition parent)
		{
			if (newNode instanceof PropertyNode)
			{
				SelectItem item = ((PropertyNode)newNode).getTable();
				boolean partlyQualified = (mode == 4 && item != null && (item.getCatalog() == null || item.getSchema() == null));
				boolean unqualified = (mode == 3 && item != null && item.getCatalog() == null && item.getSchema() == null);
				if (partlyQualified)
					return true;
				else if (unqualified)
					return true;
				else if (item != null && (mode == 1 || mode == 2))
					return true;
			}
			return false;
		}

		@Override
		public FilterCondition rewriteNode(FilterCondition newNode, FilterCondition parent)
		{
			PropertyNode param = (PropertyNode)newNode;
			// A new PropertyNode is built only when conversion returned a different table, keeping
			// name, alias, qualifier and index.
			SelectItem newTable = (mode == 1 || mode == 2) ? convertTable(mode, param.getTable()) : convertTableWithSchema(mode, param.getTable(), schemaName, defaultSchema);
			if (newTable != param.getTable())
			{
				return new PropertyNode(newTable, param.getColumnName(), param.getAlias(), param.getQualifier(), param.getIndex());
			}
			return newNode;
		}

		public static SelectItem convertTable(int mode, SelectItem select)
		{
			// Mode 1 drops catalog and schema whenever either is set. Mode 2 moves a catalog into
			// the schema slot and drops the old schema, so cat.sch.T becomes cat.T, and it leaves
			// schema-only names alone. Rebuilt items keep distinct, joins, limit and offset but
			// lose subquery, GROUP BY and ORDER BY.
			if (select.getCatalog() != null || select.getSchema() != null)
			{
				if (select.getCatalog() != null)
				{
					if (mode == 1)
						return SelectItem.builder(null, null, select.getTableName())
			    				.withDistinct(select.isDistinct())
			    				.withJoins(select.getJoin())
			    				.withSubquery(null)
			    				.withGroupBy(null)
			    				.withOrderBy(null)
			    				.withLimit(select.getLimit())
			    				.withOffset(select.getOffset()).build();
					else if (mode == 2)
					{
						return SelectItem.builder(null, select.getCatalog(), select.getTableName())
			    				.withDistinct(select.isDistinct())
			    				.withJoins(select.getJoin())
			    				.withSubquery(null)
			    				.withGroupBy(null)
			    				.withOrderBy(null)
			    				.withLimit(select.getLimit())
			    				.withOffset(select.getOffset()).build();
					}
				}
				else
				{
					if (select.getSchema() != null)
					{
						if (mode == 1)
							return SelectItem.builder(null, null, select.getTableName())
			    				.withDistinct(select.isDistinct())
			    				.withJoins(select.getJoin())
			    				.withSubquery(null)
			    				.withGroupBy(null)
			    				.withOrderBy(null)
			    				.withLimit(select.getLimit())
			    				.withOffset(select.getOffset()).build();
					}
				}
			}
			return select;
		}
		
		public static SelectItem convertTableWithSchema(int mode, SelectItem select, String schemaName, String defaultSchema)
		{
			// An item with a schema but no catalog gets schemaName as its catalog in modes 4 and
			// 5. An item with neither that uses the default schema gets defaultSchema as its
			// schema in modes 3 and 4, and mode 4 also adds schemaName as catalog. Anything else
			// is returned unchanged.
			if (select.getCatalog() == null && select.getSchema() != null)
			{
				if (mode == 4)
				{
					return SelectItem.builder(schemaName, select.getSchema(), select.getTableName())
		    				.withDistinct(select.isDistinct())
		    				.withJoins(select.getJoin())
		    				.withSubquery(null)
		    				.withGroupBy(null)
		    				.withOrderBy(null)
		    				.withLimit(select.getLimit())
		    				.withOffset(select.getOffset()).build();
				}
				else if (mode == 5)
				{
					return SelectItem.builder(schemaName, select.getSchema(), select.getTableName())
		    				.withDistinct(select.isDistinct())
		    				.withJoins(select.getJoin())
		    				.withSubquery(null)
		    				.withGroupBy(null)
		    				.withOrderBy(null)
		    				.withLimit(select.getLimit())
		    				.withOffset(select.getOffset()).build();
				}
			}
			else if (select.getCatalog() == null && select.getSchema() == null && select.usesDefaultSchema())
			{
				if (mode == 4)
				{
					return SelectItem.builder(schemaName, defaultSchema, select.getTableName())
		    				.withDistinct(select.isDistinct())
		    				.withJoins(select.getJoin())
		    				.withSubquery(null)
		    				.withGroupBy(null)
		    				.withOrderBy(null)
		    				.withLimit(select.getLimit())
		    				.withOffset(select.getOffset()).build();
				}
				else if (mode == 3)
				{
					return SelectItem.builder(null, defaultSchema, select.getTableName())
		    				.withDistinct(select.isDistinct())
		    				.withJoins(select.getJoin())
		    				.withSubquery(null)
		    				.withGroupBy(null)
		    				.withOrderBy(null)
		    				.withLimit(select.getLimit())
		    				.withOffset(select.getOffset()).build();
				}
			}
			return select;
		}
	}
}
