package DordaVik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Tells the planner how the rows of a table link to another table's (a column whose values are
 * those of a column of the other table), for joins over the tables of the legacy schema. prepare
 * notes the conditions the query's WHERE puts on single columns (filters); getLinks gives a
 * table's links, none by default.
 */
public class AssociationResolver {
    /**
     * A link: the column of the table whose values are those of a column of another table, with
     * the condition that goes with the link (or null).
     */
    public static class Link {
        final String column;
        final String table;
        final String targetColumn;
        final FilterCondition condition;

        public Link(String column, String table, String targetColumn) {
            this(column, table, targetColumn, null);
        }

        public Link(String column, String table, String targetColumn, FilterCondition condition) {
            this.column = column;
            this.table = table;
            this.targetColumn = targetColumn;
            this.condition = condition;
        }
    }

    /**
     * The conditions of a WHERE on single columns, by column name without regard to case.
     */
    public static class Filters extends LinkedHashMap<String, FilterSpec> {
        /**
         * Keys are stored lower-cased, so anything put in directly must be lower-cased too. A null
         * column throws NullPointerException.
         */
        public boolean contains(String column) {
            return containsKey(column.toLowerCase());
        }

        public FilterSpec get(String column) {
            return super.get(column.toLowerCase());
        }
    }

    /**
     * The connection's settings, by name.
     */
    public class Settings {
        public String get(String name) {
            // An inner class, so it reads the context of the resolver that made it.
            return context.getProperty(name);
        }
    }

    protected final ExecutionContext context;
    protected final SchemaConnection metadata;
    protected final Filters filters = new Filters();
    protected final Settings options = new Settings();

    public AssociationResolver(ExecutionContext context, SchemaConnection metadata) {
        this.context = context;
        this.metadata = metadata;
    }

    public ArrayList<Link> getLinks(String table) throws ActionException {
        // No links unless a subclass overrides this.
        return new ArrayList<Link>();
    }

    /**
     * Notes the conditions that the query's WHERE, a chain of ANDs, puts on single columns: a
     * column compared with a value or IN a list of values.
     */
    public void prepare(TableMetadata query, TableInfo table) throws ActionException {
        // Cleared first, so filters of an earlier query do not carry over. A null WHERE leaves no
        // filters.
        filters.clear();
        collect(query.getWhere());
    }

    /**
     * Only ANDs are followed. A condition under OR is not noted, since it does not hold for every
     * row. For WHERE a IN (1, 2) AND b = 'x', a gets [1, 2] and b gets [x].
     */
    private void collect(FilterCondition node) {
        if (node instanceof GroupedCondition) {
            collect(((GroupedCondition) node).getInnerCondition());
        }
        else if (node instanceof LogicalCondition && ((LogicalCondition) node).getLogicalOperator() == LogicalOperator.And) {
            collect(((LogicalCondition) node).getLeftCondition());
            collect(((LogicalCondition) node).getRightCondition());
        }
        else if (node instanceof FilterComparison && ((FilterComparison) node).getLeft() instanceof PropertyNode) {
            FilterComparison term = (FilterComparison) node;
            List<String> values = new ArrayList<String>();
            FilterCondition[] items = term.getRight() instanceof ValueList ? ((ValueList) term.getRight()).getItems() : new FilterCondition[] { term.getRight() };
            for (FilterCondition item : items) {
                if (!(item instanceof DataValue)) {
                    // Any item that is not a plain value drops this whole comparison. Other terms
                    // are still collected.
                    return;
                }
                values.add(((DataValue) item).getText());
            }
            String column = ((PropertyNode) term.getLeft()).getColumnName();
            // A later comparison on the same column replaces an earlier one: with a = 1 AND a = 2,
            // only a = 2 is kept.
            filters.put(column.toLowerCase(), new FilterSpec(column, term.getOperator(), values));
        }
    }
}
