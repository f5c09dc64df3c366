/*
 * Checks how the JDBC driver evaluates SELECT statements built from literals, function calls, CASE
 * and IF, bound parameters and a derived table, and what errors it reports for bad text. Each test
 * opens its own connection through connect and closes everything with try-with-resources, so no
 * state carries between tests.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class SqlStatementTest {
    /**
     * Every test gets its connection here, so changing this URL changes them all.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:hubspot:AuthScheme=PrivateAppToken;PrivateAppToken=t");
    }

    @Test
    void selectWithoutFromComputesTheFunctions() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT ABS(-2.5), POWER(2, 10), ISNULL(NULL, 'x'), ACOS(1), ASCII('A'), CONCAT('a', 'b', 1) AS joined")) {
            assertTrue(rs.next());
            // ABS keeps the decimal literal exact, so 2.5 comes back as a BigDecimal and column 1
            // is typed DECIMAL, while ACOS(1) gives 0.0 typed DOUBLE.
            assertEquals(new BigDecimal("2.5"), rs.getBigDecimal(1));
            assertEquals(1024, rs.getInt(2));
            assertEquals("x", rs.getString(3));
            assertEquals(0.0, rs.getDouble(4));
            assertEquals(65, rs.getInt(5));
            // The alias makes the sixth column readable by label, and CONCAT turns the integer 1
            // into text, giving "ab1".
            assertEquals("ab1", rs.getString("joined"));
            // A SELECT without FROM yields exactly one row.
            assertFalse(rs.next());
            ResultSetMetaData meta = rs.getMetaData();
            assertEquals(6, meta.getColumnCount());
            assertEquals(Types.DECIMAL, meta.getColumnType(1));
            assertEquals(Types.INTEGER, meta.getColumnType(2));
            assertEquals(Types.VARCHAR, meta.getColumnType(3));
            assertEquals(Types.DOUBLE, meta.getColumnType(4));
            assertEquals(Types.INTEGER, meta.getColumnType(5));
            assertEquals(Types.VARCHAR, meta.getColumnType(6));
            assertEquals("joined", meta.getColumnLabel(6));
        }
    }

    @Test
    void caseAndIf() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT CASE WHEN 1 < 2 THEN 'yes' ELSE 'no' END, CASE 3 WHEN 3 THEN 'three' END, CASE 4 WHEN 3 THEN 'three' END, IF(1 = 2, 'a', 'b')")) {
            assertTrue(rs.next());
            assertEquals("yes", rs.getString(1));
            assertEquals("three", rs.getString(2));
            // A simple CASE with no matching WHEN and no ELSE yields SQL NULL, so getString
            // returns null.
            assertNull(rs.getString(3));
            assertEquals("b", rs.getString(4));
        }
    }

    @Test
    void parametersReachTheFunctions() throws Exception {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("SELECT CONCAT(?, ?)")) {
            ps.setString(1, "x");
            ps.setInt(2, 7);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("x7", rs.getString(1));
            }
            // Only parameter 1 is rebound, and parameter 2 keeps its 7 from the earlier run, so
            // the result is "y7".
            ps.setString(1, "y");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("y7", rs.getString(1));
            }
        }
        // Parameters are numbered in the order of the text, and TOP takes its bound value.
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(
                "SELECT TOP ? CONCAT(?, d.v) FROM (SELECT ? AS v UNION ALL SELECT 'c' UNION ALL SELECT 'z') d WHERE d.v <> ? ORDER BY 1")) {
            // The union yields rows b, c and z, the WHERE drops z, ORDER BY 1 puts "ab" before
            // "ac", and TOP 1 keeps only "ab".
            ps.setInt(1, 1);
            ps.setString(2, "a");
            ps.setString(3, "b");
            ps.setString(4, "z");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("ab", rs.getString(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void mistakesAreReported() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // An unbalanced parenthesis must give a syntax error whose message states its position
            // as line and column.
            SQLException syntax = assertThrows(SQLException.class, () -> s.executeQuery("SELECT ABS(1 FROM"));
            assertTrue(syntax.getMessage().contains("line 1, column"), syntax.getMessage());
            SQLException unknown = assertThrows(SQLException.class, () -> s.executeQuery("SELECT NOSUCH(1)"));
            assertTrue(unknown.getMessage().contains("NOSUCH"), unknown.getMessage());
            // Too few arguments to a known function must give this exact message, while too many
            // arguments need only match its start.
            SQLException arguments = assertThrows(SQLException.class, () -> s.executeQuery("SELECT ABS()"));
            assertEquals("Invalid ABS expression.", arguments.getMessage());
            SQLException tooMany = assertThrows(SQLException.class, () -> s.executeQuery("SELECT ASCII('a', 'b')"));
            assertTrue(tooMany.getMessage().startsWith("Invalid ASCII expression"), tooMany.getMessage());
        }
    }
}
