package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the columns of a write request to the table's columns: descriptors (also named
 * columns) and columnNames by position, and the key columns: those of the request that the
 * statement does not set (an UPDATE's row carries the keys its WHERE compares; a DELETE's row is
 * all keys).
 */
public class RequestSplitter {
    final ColumnDescriptor2[] descriptors;
    final ColumnDescriptor2[] columns;
    final String[] columnNames;
    final String[] keyColumns;

    public RequestSplitter(WriteRequest request, QueryInfo operation, ConnectionHandle connection) throws ActionException {
        ColumnList table = connection.getColumnList(connection.getCatalog(), connection.getSchema(), operation.getColumns().getTable(), true);
        List<ColumnDescriptor2> found = new ArrayList<ColumnDescriptor2>();
        List<String> names = new ArrayList<String>();
        // A request column the table lacks is dropped, so descriptors and columnNames keep the
        // same length and the request's order.
        for (String name : request.getColumnNames()) {
            ColumnDescriptor2 column = table.findColumn(name);
            if (column != null) {
                found.add(column);
                names.add(name);
            }
        }
        descriptors = found.toArray(new ColumnDescriptor2[0]);
        // The same array as descriptors, not a copy.
        columns = descriptors;
        columnNames = names.toArray(new String[0]);
        List<String> keys = new ArrayList<String>();
        for (ColumnDescriptor2 column : descriptors) {
            // A request column that the statement does not name becomes a key column.
            if (!StringUtils.containsItem(operation.getColumnNames().toArray(new String[0]), column.getName(), true)) {
                keys.add(column.getName());
            }
        }
        keyColumns = keys.toArray(new String[0]);
    }
}
