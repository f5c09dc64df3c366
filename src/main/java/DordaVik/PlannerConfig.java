package DordaVik;

/**
 * The planner's view of the connection: the tables it resolves names to, and its settings.
 */
public class PlannerConfig {
    private final ConnectionHandle connection;
    private final SelectStatement block;

    public PlannerConfig(ConnectionHandle connection, SelectStatement block) {
        this.connection = connection;
        this.block = block;
    }

    /**
     * The table the block reads, by its name as written: the DummyTable that the planner gives a
     * SELECT without FROM, a derived table, or a table of the connection.
     */
    public TableInfo resolve(String tableName) throws Exception {
        // The name is not read. The block's single FROM item is resolved whatever name is asked
        // for.
        SelectItem item = block.getSelect();
        // With no FROM item, or with the DummyTable, the table is flagged as the dummy one.
        return new TableInfo(connection, item, item == null || isDummy(item));
    }

    /**
     * Whether a FROM item is the DummyTable that the planner gives a SELECT without FROM.
     */
    static boolean isDummy(SelectItem item) {
        // The name is compared with case, and a subquery aliased DummyTable does not count.
        return "DummyTable".equals(item.getTableName()) && !item.isSubquery();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(connection.getProperty(name), defaultValue);
    }
}
