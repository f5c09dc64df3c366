package DordaVik;

/**
 * Source that returns matched column values for a request context.
 */
public interface RecordSource {

  ColumnIterable<ColumnValue> fetchRecords(RequestContext context, FetchOptions options, ColumnCollection columns) throws Exception;
}
