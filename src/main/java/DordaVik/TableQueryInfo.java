package DordaVik;

/**
 * A query block, as the push-down code reads its joins, unions and paging.
 */
public interface TableQueryInfo extends TableMetadata {
}
