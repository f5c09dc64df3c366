package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The engine's work on rows it has read, over derived tables (no HubSpot request is sent).
 */
class EngineTest {
    /**
     * T has four rows: a/1, a/3, b/5 and c/NULL. The expected values below are worked from these.
     */
    private static final String T = "(SELECT 'a' AS g, 1 AS v UNION ALL SELECT 'a', 3 UNION ALL SELECT 'b', 5 UNION ALL SELECT 'c', NULL) t";
    private static Connection connection;
    private static Statement statement;

    @BeforeAll
    static void connect() throws SQLException {
        connection = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=x");
        statement = connection.createStatement();
    }

    @AfterAll
    static void close() throws SQLException {
        connection.close();
    }

    /**
     * The rows as "v1|v2|...".
     */
    private static List<String> rows(String sql) throws SQLException {
        return Rows.joined(connection, sql);
    }

    @Test
    void groupByWithAggregatesAndHaving() throws Exception {
        // Only group a has more than one row: COUNT 2, AVG (1+3)/2 = 2.0, SUM 4, MIN 1, MAX 3.
        try (ResultSet rs = statement.executeQuery("SELECT g, COUNT(*), AVG(v), SUM(v), MIN(v), MAX(v) FROM " + T + " GROUP BY g HAVING COUNT(*) > 1")) {
            assertTrue(rs.next());
            assertEquals("a", rs.getString(1));
            assertEquals(2, rs.getInt(2));
            assertEquals(2.0, rs.getDouble(3));
            assertEquals(4, rs.getLong(4));
            assertEquals(1, rs.getInt(5));
            assertEquals(3, rs.getInt(6));
            assertFalse(rs.next());
            // AVG over integers is typed DOUBLE.
            assertEquals(Types.DOUBLE, rs.getMetaData().getColumnType(3));
        }
    }

    @Test
    void aggregatesSkipNullsAndEmptyInputGivesOneRow() throws Exception {
        // Without b the rows are a/1, a/3 and c/NULL. COUNT(*) is 3, COUNT(v) is 2 because it
        // skips the NULL, AVG is 2, and the distinct g {a, c} is 2, less 1 gives 1.
        assertEquals(Arrays.asList("3|2|2|1"), rows("SELECT COUNT(*), COUNT(v), AVG(v), COUNT(DISTINCT g) - 1 FROM " + T + " WHERE g <> 'b'"));
        // With no GROUP BY, an empty input still gives one row: COUNT 0, with SUM and AVG null.
        assertEquals(Arrays.asList("0|null|null"), rows("SELECT COUNT(*), SUM(v), AVG(v) FROM " + T + " WHERE v > 99"));
        // With GROUP BY, no input rows means no groups and no rows out.
        assertEquals(Arrays.asList(), rows("SELECT g, COUNT(*) FROM " + T + " WHERE v > 99 GROUP BY g"));
    }

    @Test
    void orderByKeepsRowsWithEqualKeys() throws Exception {
        // The added row repeats a/1, and both copies stay in the output.
        assertEquals(Arrays.asList("a|3", "a|1", "a|1", "b|5", "c|null"),
                rows("SELECT g, v FROM (SELECT g, v FROM " + T + " UNION ALL SELECT 'a', 1) u ORDER BY g, v DESC"));
    }

    @Test
    void orderByTermsOutsideTheSelectListAggregatesAndAliases() throws Exception {
        // NULLS FIRST puts c, whose v is NULL, ahead of a/1, a/3 and b/5.
        assertEquals(Arrays.asList("c", "a", "a", "b"), rows("SELECT g FROM " + T + " ORDER BY v NULLS FIRST"));
        // ORDER BY can name an aggregate and an alias. COUNT descending puts a (2) before c (1).
        assertEquals(Arrays.asList("a|2", "c|1"), rows("SELECT g, COUNT(*) AS n FROM " + T + " WHERE g <> 'b' GROUP BY g ORDER BY COUNT(*) DESC, n LIMIT 2"));
        assertEquals(Arrays.asList("c", "b", "a"), rows("SELECT DISTINCT g FROM " + T + " ORDER BY g DESC"));
        // With DISTINCT, an ORDER BY term must be in the select list, and v is not.
        SQLException distinct = assertThrows(SQLException.class, () -> rows("SELECT DISTINCT g FROM " + T + " ORDER BY v"));
        assertTrue(distinct.getMessage().contains("select list"), distinct.getMessage());
    }

    @Test
    void rowNumberOverPartitionsAndTies() throws Exception {
        // Numbering restarts in each partition, and c's NULL v still gets 1.
        assertEquals(Arrays.asList("a|1|1", "a|3|2", "b|5|1", "c|null|1"),
                rows("SELECT g, v, ROW_NUMBER() OVER (PARTITION BY g ORDER BY v) AS r FROM " + T + " ORDER BY g, r"));
        // The two a rows tie on g but still get distinct numbers, so the output is 1 to 4.
        assertEquals(Arrays.asList("1", "2", "3", "4"), rows("SELECT ROW_NUMBER() OVER (ORDER BY g) AS r FROM " + T + " ORDER BY r"));
    }

    @Test
    void scalarSubqueryGivesOneValueAndRefusesTwoRows() throws Exception {
        // The WHERE keeps a/1, a/3 and b/5. The sub-query reads all of T, so MAX is 5 in every
        // group.
        assertEquals(Arrays.asList("a|5", "b|5"), rows("SELECT g, (SELECT MAX(v) FROM " + T + ") FROM " + T + " WHERE v < 4 OR g = 'b' GROUP BY g ORDER BY g"));
        // A scalar sub-query with no rows gives NULL, not an error.
        assertEquals(Arrays.asList("null"), rows("SELECT (SELECT v FROM " + T + " WHERE v > 99)"));
        // Group a has two rows, so the sub-query returns two values and fails.
        SQLException twoRows = assertThrows(SQLException.class, () -> rows("SELECT (SELECT v FROM " + T + " WHERE g = 'a')"));
        assertTrue(twoRows.getMessage().startsWith("Cardinality violation: scalar sub-query returns more than one row."), twoRows.getMessage());
    }

    @Test
    void inAndNotInSubqueryWithNulls() throws Exception {
        String ids = "(SELECT 1 AS id UNION ALL SELECT 5) s";
        assertEquals(Arrays.asList("a", "b"), rows("SELECT g FROM " + T + " WHERE v IN (SELECT id FROM " + ids + ") ORDER BY g"));
        // For NOT IN {1, 5}, only a/3 passes. c's NULL v makes the test unknown, so c is dropped.
        assertEquals(Arrays.asList("a"), rows("SELECT g FROM " + T + " WHERE v NOT IN (SELECT id FROM " + ids + ")"));
        // The sub-query's set is {5, NULL}. Because of the NULL, 3 NOT IN it is never true, and no
        // row comes back.
        assertEquals(Arrays.asList(), rows("SELECT g FROM " + T + " WHERE 3 NOT IN (SELECT v FROM " + T + " WHERE g <> 'a')"));
        // Against an empty sub-query NOT IN holds for every row, so all four rows come back.
        assertEquals(4, rows("SELECT g FROM " + T + " WHERE v NOT IN (SELECT v FROM " + T + " WHERE v > 99) OR v IS NULL").size());
        assertEquals(Arrays.asList("c|true"), rows("SELECT g, EXISTS (SELECT 1 FROM " + ids + ") FROM " + T + " WHERE g = 'c'"));
    }

    @Test
    void innerAndLeftJoins() throws Exception {
        String names = "(SELECT 'a' AS g, 'Ann' AS name UNION ALL SELECT 'b', 'Bo' UNION ALL SELECT 'b', 'Ben') n";
        // b matches two names, so b/5 appears twice.
        assertEquals(Arrays.asList("a|1|Ann", "a|3|Ann", "b|5|Ben", "b|5|Bo"),
                rows("SELECT t.g, t.v, n.name FROM " + T + " INNER JOIN " + names + " ON t.g = n.g ORDER BY t.g, t.v, n.name"));
        assertEquals(Arrays.asList("b|Ben", "b|Bo", "c|null"),
                rows("SELECT t.g, n.name FROM " + T + " LEFT JOIN " + names + " ON n.g = t.g WHERE t.g > 'a' ORDER BY t.g, n.name"));
        // The ON condition t.v > 99 matches nothing, yet every t row is kept with null n. The
        // WHERE then leaves only c.
        assertEquals(Arrays.asList("c"), rows("SELECT t.g FROM " + T + " LEFT JOIN " + names + " ON n.g = t.g AND t.v > 99 WHERE t.v IS NULL"));
    }

    @Test
    void dateMinusIntervalSelectsTheRightRows() throws Exception {
        // 2 and 29 days ago fall inside the 30-day window; 40 days ago falls outside it.
        assertEquals(Arrays.asList("1", "3"), rows("SELECT n FROM (SELECT 1 AS n, CURRENT_TIMESTAMP - INTERVAL '2' DAY AS d UNION ALL SELECT 2, CURRENT_TIMESTAMP - INTERVAL '40' DAY"
                + " UNION ALL SELECT 3, CURRENT_TIMESTAMP - INTERVAL '29' DAY) t WHERE d > CURRENT_TIMESTAMP - INTERVAL '30' DAY ORDER BY n"));
    }
}
