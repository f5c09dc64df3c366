package DordaVik;

/**
 * An item of FROM: a table ([catalog.][schema.]table) or a derived table, with its alias and the
 * chain of joins that follow it.
 */
public class SelectItem extends QueryNode implements Session, TableSource {
    private String catalog;
    private String schema;
    private String tableName;
    String alias;
    private boolean distinct;
    private JoinClause join;
    private SelectItem subquery;
    SelectStatement statement;
    private Object groupBy;
    private Object orderBy;
    private Integer limit;
    private Integer offset;
    /**
     * True only for a table whose statement named no schema; derived tables clear it.
     */
    boolean defaultSchema;

    SelectItem(String catalog, String schema, String tableName, String alias) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.alias = alias;
        // A null schema means the connection's schema applies.
        this.defaultSchema = schema == null;
        this.source = tableName;
    }

    public static Builder builder(String catalog, String schema, String tableName) {
        return new Builder(new SelectItem(catalog, schema, tableName, null));
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The name the statement refers to the item by: its alias, else its table name.
     */
    public String getName() {
        // Both may be null for a derived table built by of().
        return alias != null ? alias : tableName;
    }

    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public JoinClause getJoin() {
        return join;
    }

    /**
     * The same join as getJoin; the chain goes on through each join's table.
     */
    public JoinClause getNextJoin() {
        return join;
    }

    void setJoin(JoinClause join) {
        this.join = join;
    }

    public SelectItem getSubquery() {
        return subquery;
    }

    /**
     * The SELECT of a derived table, or null for a table.
     */
    public SelectStatement getStatement() {
        return statement;
    }

    public boolean isSubquery() {
        return statement != null;
    }

    public Object getGroupBy() {
        return groupBy;
    }

    public Object getOrderBy() {
        return orderBy;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    /**
     * Whether the item reads a table of the source rather than a derived table.
     */
    public boolean isPhysical() {
        // Always the opposite of isSubquery.
        return statement == null;
    }

    /**
     * Whether the item's table is a view made by the driver rather than one of HubSpot's.
     */
    public boolean isVirtual() {
        // Always false: no item here is marked virtual.
        return false;
    }

    /**
     * The node a derived table stands for: its SELECT.
     */
    public Object getTarget() {
        // Null for a table item; the same holds for getRowMetadata.
        return statement;
    }

    public String getTable() {
        return tableName;
    }

    /**
     * The block of a derived table, whose select list describes its rows.
     */
    public TableMetadata getRowMetadata() {
        return statement;
    }

    /**
     * Whether the statement left the schema out, so the connection's schema applies.
     */
    public boolean usesDefaultSchema() {
        return defaultSchema;
    }

    /**
     * Builds a FROM item that copies another one's parts.
     */
    public static class Builder {
        /**
         * Each with-method writes straight into this item. build returns it, not a copy, so later
         * builder calls still change the built item.
         */
        private final SelectItem item;

        Builder(SelectItem item) {
            this.item = item;
        }

        public Builder withDistinct(boolean distinct) {
            item.distinct = distinct;
            return this;
        }

        public Builder withJoins(JoinClause join) {
            item.join = join;
            return this;
        }

        public Builder withSubquery(SelectItem subquery) {
            item.subquery = subquery;
            return this;
        }

        public Builder withGroupBy(Object groupBy) {
            item.groupBy = groupBy;
            return this;
        }

        public Builder withOrderBy(Object orderBy) {
            item.orderBy = orderBy;
            return this;
        }

        public Builder withLimit(Integer limit) {
            item.limit = limit;
            return this;
        }

        public Builder withOffset(Integer offset) {
            item.offset = offset;
            return this;
        }

        public SelectItem build() {
            return item;
        }

        /**
         * Makes the item a derived table of the block.
         */
        public Builder source(SelectStatement statement) {
            item.statement = statement;
            // A derived table has no schema, so the default-schema rule no longer applies.
            item.defaultSchema = false;
            return this;
        }

        public Builder table(String tableName) {
            item.tableName = tableName;
            // source follows the table name, so the item's text stays in step.
            item.source = tableName;
            return this;
        }

        /**
         * The nested content of the item; an item of the statements' parser nests none.
         */
        public Builder withLeft(QueryNode left) {
            // The argument is ignored.
            return this;
        }
    }

    /**
     * A builder of an item known by the alias.
     */
    public static Builder builder(String alias) {
        // With no table name, source is null and getName returns the alias.
        return new Builder(new SelectItem(null, null, null, alias));
    }

    /**
     * A builder of a copy of the item: its name, alias, table or derived table, and join.
     */
    public static Builder builder(SelectItem item) {
        // Builder calls change the clone, not the item passed in.
        SelectItem copy = (SelectItem) item.clone();
        return new Builder(copy);
    }

    /**
     * A derived table as the item it stands for: the subquery's block and its rows.
     */
    static SelectItem of(SelectStatement statement) {
        // statement must not be null, since its source text becomes the item's.
        SelectItem item = new SelectItem(null, null, null, null);
        item.statement = statement;
        item.defaultSchema = false;
        item.source = statement.getSource();
        return item;
    }

    @Override
    public SelectItem getSession() {
        // The item acts as its own session.
        return this;
    }

    /**
     * An item is read under no settings of its own.
     */
    @Override
    public Object getSettings() {
        // FALSE marks no settings; ScalarResult does not keep the value it is given.
        return Boolean.FALSE;
    }

    /**
     * Whether the item is a parenthesised join whose chain starts at getLeft(); the statements'
     * parser makes none, so an item is never nested.
     */
    public boolean isNested() {
        return false;
    }

    /**
     * The first item of a nested join; null, as no item is nested.
     */
    @Override
    public SelectItem getLeft() {
        return null;
    }
}
