/*
 * Planner rule that rewrites a single-table SELECT into an outer plan reading from a nested plan
 * over the same query, then decides how much of the ORDER BY the nested plan may keep. createPlan
 * builds both plans, moves projected columns through pushColumns, and calls pushOrderBy.
 * pushOrderBy trims the nested ORDER BY to its longest pushable leading run and returns remapped
 * copies of every item for the outer plan. When only part is pushed, the pushed positions are
 * recorded in the statement properties.
 */
package DordaVik;

import java.util.Hashtable;
import java.util.List;

public class OrderByPushdown extends PushdownRule {
   public OrderByPushdown(QueryPlanner queryplanner) {
      super(queryplanner);
   }

   @Override
   public boolean isSortable() {
      return false;
   }

   /**
    * Matches by reference: the same sort item, or another sort item holding the identical
    * expression object.
    */
   private static boolean isSameColumn(SortItem orderByItem, Object obj) {
      if (obj == orderByItem) {
         return true;
      } else if (obj instanceof SortItem) {
         return ((SortItem)obj).getExpression() == orderByItem.getExpression();
      } else {
         return false;
      }
   }

   public static ItemList<SortItem> pushOrderBy(boolean allowPushdown,
         QueryPlanner queryplanner, QueryContext statement,
         ItemList<SortItem> orderByColumns,
         SelectItem endpoint,
         ItemList<ColumnValue> projectedColumns,
         ItemList<ColumnValue> selectedColumns,
         Hashtable<String, String> selectedTables,
         ItemList<ColumnValue> connectorColumns) throws Exception {
      ItemList<SortItem> pushedOrderBy = new ItemList<>();
      // A null or empty list returns an empty result and leaves everything unchanged.
      if (orderByColumns != null && orderByColumns.size() != 0) {
         List inputOrderBy = queryplanner.getClauseItems(ClauseLevel.OrderBy);
         ItemList notPushedOrderBy = new ItemList<>();
         int pushCount = 0;

         for (SortItem orderByItem : orderByColumns) {
            int i = 0;

            // Pushdown stops at the first item that matches any planner ORDER BY clause item or
            // whose expression cannot be pushed; once false it stays false, so pushCount is the
            // length of the pushable leading run.
            while (allowPushdown && i < inputOrderBy.size()) {
               allowPushdown = !isSameColumn(orderByItem, inputOrderBy.get(i));
               ++i;
            }

            boolean pushdownAllowed =
                  canPushExpression(orderByItem.getExpression(), inputOrderBy, notPushedOrderBy, queryplanner, true);
            allowPushdown = pushdownAllowed && allowPushdown;
            if (allowPushdown) {
               ++pushCount;
            }
         }

         // The name mapping built here is what remapExpression applies to each item below.
         Hashtable<String, String> selectedColumnNames = buildColumnMapping(statement, queryplanner, notPushedOrderBy,
               endpoint, projectedColumns, selectedColumns, selectedTables, connectorColumns, ClauseLevel.OrderBy);

         int i = 0;
         // With nothing pushable, the outer plan gets every item and the nested ORDER BY is
         // emptied.
         if (pushCount == 0) {
            for (SortItem orderByItem2 : orderByColumns) {
               FilterCondition fc = remapExpression(orderByItem2.getExpression(), selectedColumnNames);
               pushedOrderBy.add(new SortItem( fc, orderByItem2.getDirection(), orderByItem2.getNullsPosition(),
                     orderByItem2.getCollation()));
            }
            orderByColumns.clear();
         } else {
            // Example: three items with the first two pushable record "0,1," and leave the nested
            // list with two items, while the outer plan still sorts by all three.
            String pushedOrderByIndices = "";
            for (SortItem orderByItem2 : orderByColumns) {
               FilterCondition fc = remapExpression(orderByItem2.getExpression(), selectedColumnNames);
               pushedOrderBy.add(new SortItem( fc, orderByItem2.getDirection(), orderByItem2.getNullsPosition(),
                     orderByItem2.getCollation()));
               if (i < pushCount) {
                  pushedOrderByIndices = pushedOrderByIndices + i + ",";
               }
               i++;
            }
            statement.getProperties().put("__partially_pushed_order_by_items__", pushedOrderByIndices);

            while (orderByColumns.size() > pushCount) {
               orderByColumns.removeAt(orderByColumns.size() - 1);
            }
         }
      }
      return pushedOrderBy;
   }

   @Override
   protected TableMetadata createPlan(QueryPlanner queryplanner, QueryContext statement) throws Exception {
      ColumnCollection column = queryplanner.getQuery();
      // Returns null, producing no plan, for non-SELECT queries, for anything other than exactly
      // one table, and for a subquery source.
      if (!(column instanceof SelectQuery)) {
         return null;
      } else {
         ItemList<SelectItem> inputColumnList = ((SelectQuery)column).getTables();
         SelectItem firstColumn = inputColumnList.size() > 0 ? inputColumnList.get(0) : null;
         if (inputColumnList.size() > 1 || firstColumn == null || firstColumn.isSubquery()) {
            return null;
         }
         Object property = queryplanner.getProperty((TableSource)column.getSelect());
         SelectPlan resultTableInfo = new SelectPlan((SelectQuery)column);
         SelectPlan nestedTableInfo;
         // Sources demanding immediate execution get a nested plan in immediate mode; the outer
         // plan always uses the default constructor.
         if (property instanceof SourceDescriptor && ((SourceDescriptor)property).requiresImmediate()
               || property instanceof ImmediateSource) {
            nestedTableInfo = new SelectPlan((SelectQuery)column, true, SelectPlan.ExecutionMode.Immediate);
         } else {
            nestedTableInfo = new SelectPlan((SelectQuery)column);
         }
         // The nested plan drops WHERE and HAVING while the outer plan drops LIMIT, OFFSET and
         // GROUP BY items, keeping the nested grouping mode.
         nestedTableInfo.setWhere((FilterCondition)null);
         nestedTableInfo.setHaving((FilterCondition)null);
         resultTableInfo.setLimit((LimitClause)null);
         resultTableInfo.setOffset((LimitClause)null);
         resultTableInfo.setGroupBy(new ItemList<FilterCondition>(), nestedTableInfo.getGroupByMode());
         String nestedTableAlias = column.getAlias();
         String nestedTableName = column.getSelect().getName();
         // The nested plan becomes the outer FROM under the query's alias and table name.
         SelectItem nestedTableColumn =
               ((SelectItem.builder(nestedTableAlias)).source(nestedTableInfo))
                     .table(nestedTableName).build();
         resultTableInfo.setFrom(nestedTableColumn);
         ItemList<ColumnValue> nestedProjectedColumns = nestedTableInfo.getColumns();
         ItemList<ColumnValue> newProjectedColumns = new ItemList<>();
         // The outer plan receives fresh column lists, and the nested plan's columns are replaced
         // by a list that pushColumns and pushOrderBy fill; if pushColumns fails, no plan is
         // produced.
         resultTableInfo.setColumns(newProjectedColumns);
         ItemList<ColumnValue> nestedOrderByItems = new ItemList<>();
         nestedTableInfo.setColumns(nestedOrderByItems);
         if (!pushColumns(statement, queryplanner,
                     nestedProjectedColumns, nestedTableColumn,
                     newProjectedColumns, nestedOrderByItems, null,
                     resultTableInfo.getConnectorColumns())) {
            return null;
         }

         ItemList<SortItem> nestedOrderBy = nestedTableInfo.getOrderBy();
         // The outer ORDER BY is the remapped full list, while the nested list is cut down in
         // place.
         ItemList<SortItem> resultTableOrderBy = pushOrderBy(queryplanner.canPushOrderBy(true), queryplanner,
               statement, nestedOrderBy, nestedTableColumn, newProjectedColumns, nestedOrderByItems, null,
               resultTableInfo.getConnectorColumns());
         resultTableInfo.setOrderBy(resultTableOrderBy);
         registerColumns(nestedOrderByItems, statement);
         return resultTableInfo;
      }
   }
}
