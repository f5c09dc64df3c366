/*
 * Runs a SQL query on a given connection and turns its rows into a list of strings, either all of
 * a row's columns joined with a bar or just its first column. Each call opens and closes its own
 * Statement and ResultSet, so every row has been read before the list is returned.
 */
package DordaVik;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests read of a query's rows.
 */
final class Rows {
    private Rows() {
    }

    /** Each row's columns joined with "|". */
    static List<String> joined(Connection connection, String sql) throws SQLException {
        List<String> rows = new ArrayList<String>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // JDBC columns count from 1, and the bar goes before every column but the
                    // first, so a row of a, b and c gives a|b|c; a SQL NULL is appended as the
                    // text null.
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The first column of each row. */
    static List<String> firstColumn(Connection connection, String sql) throws SQLException {
        List<String> values = new ArrayList<String>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }
}
