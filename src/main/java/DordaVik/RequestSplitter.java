package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the columns of a write request to the table's columns: descriptors and columnNames
 * by position, and the key columns that the statement's WHERE names.
 */
public class RequestSplitter {
    final ColumnDescriptor2[] descriptors;
    final String[] columnNames;
    final String[] keyColumns;

    public RequestSplitter(WriteRequest request, QueryInfo operation, ConnectionHandle connection) throws ActionException {
        ColumnList table = connection.getColumnList(connection.getCatalog(), connection.getSchema(), operation.getColumns().getTable(), true);
        List<ColumnDescriptor2> found = new ArrayList<ColumnDescriptor2>();
        List<String> names = new ArrayList<String>();
        for (String name : request.getColumnNames()) {
            ColumnDescriptor2 column = table.findColumn(name);
            if (column != null) {
                found.add(column);
                names.add(name);
            }
        }
        descriptors = found.toArray(new ColumnDescriptor2[0]);
        columnNames = names.toArray(new String[0]);
        List<String> keys = new ArrayList<String>();
        SelectStatement.collectColumns(operation.getColumns().getWhere(), keys);
        keyColumns = keys.toArray(new String[0]);
    }
}
