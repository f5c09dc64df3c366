package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows kept in memory by table: the rows of the running write statement, which the writers read
 * back (all at once, or as a write request) and regroup, and the result records a write puts out.
 * Keys are table names, without regard to case.
 */
public class RecordStore implements RecordSource {
    private final Hashtable<String, List<ConnectorConfig>> rows = new Hashtable<String, List<ConnectorConfig>>();
    private final Hashtable<String, Set<String>> columns = new Hashtable<String, Set<String>>();

    /**
     * The kept rows are read through read and getRecords; no values are matched for a request.
     */
    @Override
    public ColumnIterable<ColumnValue> fetchRecords(RequestContext context, FetchOptions options, ColumnCollection columns) {
        // Always an empty iterable, whatever the request.
        return new ColumnIterable<ColumnValue>();
    }

    private static String key(String key) {
        // Every map access goes through this, so all methods agree on one form of the table name.
        return ObjectKey.of(key).getKey();
    }

    /**
     * The rows kept for a table as a write request, with the columns they were given under.
     */
    @Override
    public WriteRequest read(String key) {
        Set<String> names = columns.get(key(key));
        return new WriteRequest(names == null ? new ArrayList<String>() : new ArrayList<String>(names), getRecords(key));
    }

    @Override
    public List<ConnectorConfig> getRecords(String key) {
        List<ConnectorConfig> list = rows.get(key(key));
        // A copy: changes to the returned list do not reach the store, and later adds do not reach
        // the list.
        return list == null ? new ArrayList<ConnectorConfig>() : new ArrayList<ConnectorConfig>(list);
    }

    /**
     * Keeps a row; the names it sets become columns of the table's rows.
     */
    @Override
    public void add(String key, ConnectorConfig record) {
        String k = key(key);
        // rows and columns gain and lose a table together, so columns.get(k) below is never null.
        if (!rows.containsKey(k)) {
            rows.put(k, new ArrayList<ConnectorConfig>());
            columns.put(k, new LinkedHashSet<String>());
        }
        rows.get(k).add(record);
        // Names keep the order they were first seen in, without repeats.
        columns.get(k).addAll(record.getNames().keySet());
    }

    @Override
    public void clear(String key) {
        rows.remove(key(key));
        columns.remove(key(key));
    }
}
