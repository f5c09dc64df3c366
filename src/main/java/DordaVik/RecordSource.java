package DordaVik;

import java.util.List;

/**
 * Source that returns matched column values for a request context.
 */
public interface RecordSource {

  ColumnIterable<ColumnValue> fetchRecords(RequestContext context, FetchOptions options, ColumnCollection columns) throws Exception;

  /** The rows kept for a table, as a write request. */
  WriteRequest read(String key) throws Exception;

  List<ConnectorConfig> getRecords(String key) throws Exception;

  void add(String key, ConnectorConfig record) throws Exception;

  void clear(String key) throws Exception;
}
