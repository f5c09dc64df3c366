/*
 * Writes the column metadata of one table to a pretty-printed JSON file and reports Success in one
 * result row. execute checks both inputs, reads the columns through the request's connection and
 * builds one JSON object per column. Only then does it open the output file and write the whole
 * array in a single call, so a failure while reading columns leaves no file written.
 */
package DordaVik;

import java.io.OutputStream;
import java.util.Map;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Writes the columns of a table (input TableName) to a schema file (input FileName) in the form
 * of the column definition files: a JSON list of column rows (ColumnName, DataTypeName, IsKey,
 * IsReadOnly, IsRequired, ColumnSize, Description and the other:* attributes).
 */
public class CreateSchemaOperation implements Action {
    @Override
    public void execute(ActionRequest request) throws ActionException {
        String table = request.getString("TableName");
        String file = request.getString("FileName");
        if (StringUtils.isNullOrEmpty(table) || StringUtils.isNullOrEmpty(file)) {
            throw ArgumentException.missingArgument("{0} must be specified to execute this stored procedure.", "TableName and FileName");
        }
        ConnectionHandle connection = request.getConnection();
        ArrayNode rows = JsonParser.MAPPER.createArrayNode();
        // Columns are looked up in the connection's current catalog and schema.
        for (ColumnDescriptor2 column : connection.getColumnList(connection.getCatalog(), connection.getSchema(), table, true)) {
            ObjectNode row = rows.addObject();
            row.put("ColumnName", column.getName());
            row.put("DataTypeName", TypeMapper.getTypeName(column.getType()));
            // Flags and the size are stored as strings; a key column, for example, gives "IsKey":
            // "true".
            row.put("IsKey", String.valueOf(column.isKey()));
            row.put("IsReadOnly", String.valueOf(column.isReadOnly()));
            // IsRequired is the inverse of nullability, so a nullable column gives "false".
            row.put("IsRequired", String.valueOf(!column.isNullable()));
            row.put("ColumnSize", String.valueOf(column.getPrecision()));
            if (column.getDescription() != null) {
                row.put("Description", column.getDescription());
            }
            for (Map.Entry<String, String> attribute : column.getAttributes().entrySet()) {
                // Only attributes whose key starts with other: and whose value is not null are
                // copied, keeping the prefixed key unchanged.
                if (attribute.getKey().startsWith("other:") && attribute.getValue() != null) {
                    row.put(attribute.getKey(), attribute.getValue());
                }
            }
        }
        request.getConnection().logActivity("diskio", "CreateSchema");
        // Try-with-resources closes the stream even when writing fails, and any IOException
        // becomes an ActionException that names the file.
        try (OutputStream out = FileStreams.openOutput(request, file, 2, false)) {
            JsonParser.MAPPER.writerWithDefaultPrettyPrinter().writeValue(out, rows);
        }
        catch (java.io.IOException e) {
            throw new ActionException("io", "The schema file " + file + " cannot be written: " + e.getMessage(), e);
        }
        request.put("Success", "true");
        request.commitRow();
    }

    @Override
    public String getName() {
        return "";
    }
}
