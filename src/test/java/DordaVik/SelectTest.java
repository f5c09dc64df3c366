/*
 * Tests queries on one connection shared by every test in the class. The connection is opened
 * through DriverManager with a jdbc:hubspot URL after HubSpotStandIn has been started with the
 * same token and reset. Each test sends SQL and checks the rows, counts, Java types or the exact
 * error text that come back. The cases cover pushed filters and sorts, reads by id or email,
 * aggregates, conditions checked again on fetched rows, unknown names, a window function and a
 * connection property out of range. Most checks go through column, which keeps only the first
 * column of each row.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

class SelectTest {
    private static Connection connection;

    /**
     * Runs once for the class, before any connection exists; the URL carries the token passed to
     * start. The fixed counts asserted below, such as 12 contacts, depend on the data in place
     * after this reset.
     */
    @BeforeAll
    static void connect() throws Exception {
        HubSpotStandIn.start("test-token").reset();
        connection = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;PageSize=5");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    private static List<String> column(String sql) throws SQLException {
        return Rows.firstColumn(connection, sql);
    }

    @Test
    void aWholeTableIsReadOverItsPagesWithTypedColumns() throws Exception {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT * FROM Contacts")) {
            // PageSize=5 in the URL means the 12 rows arrive as pages of 5, 5 and 2, and this
            // counter spans all of them.
            int rows = 0;
            while (rs.next()) {
                rows++;
                // Only the record with Id 1 is checked field by field; getObject must return Java
                // types, a Timestamp and a Boolean, rather than text.
                if ("1".equals(rs.getString("Id"))) {
                    assertEquals(Timestamp.valueOf("2024-01-15 09:30:00"), rs.getObject("CreatedAt"));
                    assertEquals(Boolean.TRUE, rs.getObject("VIP"));
                    assertEquals("ann.berg@example.com", rs.getString("Email"));
                }
            }
            assertEquals(12, rows, "12 contacts in pages of 5");
            // Metadata is read after the last row: CreatedAt must report TIMESTAMP, which matches
            // the Timestamp that getObject returned.
            assertEquals(java.sql.Types.TIMESTAMP, rs.getMetaData().getColumnType(rs.findColumn("CreatedAt")));
        }
    }

    @Test
    void filtersAndTheSortGoToHubSpot() throws Exception {
        // Both parameters are bound as strings, including the date compared with CreateDate; the
        // two matching rows must come back sorted by Email.
        try (PreparedStatement statement = connection.prepareStatement("SELECT Id, Email FROM Contacts WHERE LastName = ? AND CreateDate > ? ORDER BY Email")) {
            statement.setString(1, "Berg");
            statement.setString(2, "2024-01-20");
            List<String> emails = new ArrayList<String>();
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    emails.add(rs.getString("Email"));
                }
            }
            assertEquals(List.of("bo.berg@example.com", "eva.berg@example.com"), emails);
        }
        assertEquals(List.of("grace.okafor@example.com", "hiro.tanaka@example.jp", "ines.duarte@example.com"),
                column("SELECT Email FROM Contacts WHERE CreateDate > '2024-01-01' ORDER BY Email LIMIT 3 OFFSET 6"), "paged search, pages read in parallel");
        assertEquals(List.of("eva.berg@example.com", "bo.berg@example.com", "ann.berg@example.com"), column("SELECT Email FROM Contacts WHERE LastName = 'Berg' ORDER BY Email DESC"));
        assertEquals(3, column("SELECT Email FROM Contacts WHERE City IN ('Lagos', 'Osaka')").size());
        // The IN list is one condition ANDed with the other two, so the result is a subset of the
        // 3 rows that the IN alone gives; 2 of them remain.
        assertEquals(2, column("SELECT Email FROM Contacts WHERE City IN ('Lagos', 'Osaka') AND LastName = 'Okafor' AND VIP IS NULL").size(), "IN before AND");
        assertEquals(2, column("SELECT Email FROM Contacts WHERE VIP = true").size());
        assertEquals(5, column("SELECT Email FROM Contacts WHERE CompanyName IS NULL").size());
        assertEquals(3, column("SELECT Email FROM Contacts WHERE City = 'Lagos' OR City = 'Dublin'").size());
    }

    @Test
    void oneRecordIsReadByIdOrEmail() throws Exception {
        assertEquals(List.of("clara.okafor@example.org"), column("SELECT Email FROM Contacts WHERE Id = '3'"));
        assertEquals(List.of(), column("SELECT Email FROM Contacts WHERE Id = '999'"));
        // Ids 1 and 3 both come back, in that order, even though the message says an IN of ids is
        // not treated as a read by id.
        assertEquals(List.of("ann.berg@example.com", "clara.okafor@example.org"), column("SELECT Email FROM Contacts WHERE Id IN ('1', '3')"), "an IN of ids is no read by id");
        assertEquals(List.of("Eva"), column("SELECT FirstName FROM Contacts WHERE Email = 'eva.berg@example.com'"));
    }

    @Test
    void countAndMaxAreAnsweredByHubSpot() throws Exception {
        // COUNT(*) comes back as one row whose first column reads as the text 5.
        assertEquals(List.of("5"), column("SELECT COUNT(*) FROM Deals WHERE Amount > 100"));
        assertEquals(List.of("3500"), column("SELECT MIN(Amount) FROM Deals"), "MIN of a filterable property is the engine's");
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT MAX(Amount) AS top FROM Deals")) {
            assertTrue(rs.next());
            // compareTo is used instead of equals so that BigDecimal scale is ignored: 85000.5 and
            // 85000.50 both pass.
            assertEquals(0, new BigDecimal("85000.5").compareTo(rs.getBigDecimal("top")));
            // The aggregate yields exactly one row.
            assertFalse(rs.next());
        }
    }

    @Test
    void aConditionHubSpotAnswersInexactlyIsCheckedOnTheRowsToo() throws Exception {
        // Of the 12 contacts, 5 have no CompanyName, so re-checking the condition on the returned
        // rows leaves 12 minus 5, which is 7.
        assertEquals(7, column("SELECT Email FROM Contacts WHERE CompanyName <> 'x'").size(), "HubSpot's <> gives the records without the property too");
        // The same re-check applies under COUNT(*): 4 deals have a stage other than closedwon.
        assertEquals(List.of("4"), column("SELECT COUNT(*) FROM Deals WHERE DealStage <> 'closedwon'"));
        assertEquals(List.of("5"), column("SELECT COUNT(*) FROM Contacts WHERE CompanyName IS NULL"));
    }

    @Test
    void anAggregateInsideAnExpressionIsTheEngines() throws Exception {
        // COUNT(*) + 1 is an expression wrapped around an aggregate; Deals holds 5 records, so the
        // result is 6.
        assertEquals(List.of("6"), column("SELECT COUNT(*) + 1 FROM Deals"));
    }

    @Test
    void whatHubSpotCannotFilterIsFilteredOnTheRows() throws Exception {
        // LOWER cannot be sent as a filter, so the rows are fetched and the condition is applied
        // to each one.
        assertEquals(List.of("ann.berg@example.com"), column("SELECT Email FROM Contacts WHERE LOWER(FirstName) = 'ann'"));
        assertEquals(List.of("clara.okafor@example.org", "grace.okafor@example.com"), column("SELECT Email FROM Contacts WHERE Email LIKE '%okafor%'"));
        // AND binds tighter than OR, so this reads as (City = 'Lagos' AND LOWER(FirstName) = 'x')
        // OR LastName = 'Berg'. The first branch matches nothing, which leaves the three rows with
        // that LastName.
        assertEquals(List.of("ann.berg@example.com", "bo.berg@example.com", "eva.berg@example.com"),
                column("SELECT Email FROM Contacts WHERE City = 'Lagos' AND LOWER(FirstName) = 'x' OR LastName = 'Berg'"), "an AND inside an OR that HubSpot takes only in part");
    }

    @Test
    void namesTheTableDoesNotHaveEndInTheEnginesMessages() throws Exception {
        // Each failure must surface as an SQLException whose message equals the engine's text
        // exactly, so the whole string is compared.
        assertEquals("The column 'NoSuchColumn' was not found.", assertThrows(SQLException.class, () -> column("SELECT NoSuchColumn FROM Contacts")).getMessage());
        assertEquals("The function DATEADD is not supported.", assertThrows(SQLException.class, () -> column("SELECT FirstName FROM Contacts WHERE CreateDate > DATEADD(day, -1, CURRENT_TIMESTAMP)")).getMessage());
        // Both EXEC calls name a table that does not exist and fail with the same message.
        assertEquals("The table 'Nope' was not found in the schema HubSpotV3.", assertThrows(SQLException.class, () -> column("EXEC UpdateCustomObject @TableName = 'Nope', @ObjectLabelPlural = 'X'")).getMessage());
        assertEquals("The table 'Nope' was not found in the schema HubSpotV3.", assertThrows(SQLException.class, () -> column("EXEC DeleteCustomObject @TableName = 'Nope'")).getMessage());
        List<String> rows = new ArrayList<String>();
        // ROW_NUMBER restarts at 1 within each City and follows FirstName order; the outer ORDER
        // BY City, rn then lists the cities alphabetically, one partition after another.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(
                "SELECT City, FirstName, ROW_NUMBER() OVER (PARTITION BY City ORDER BY FirstName) AS rn FROM Contacts WHERE City IN ('Stockholm', 'Lagos', 'Dublin') ORDER BY City, rn")) {
            while (rs.next()) {
                rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt("rn"));
            }
        }
        assertEquals(List.of("Dublin Liam 1", "Lagos Clara 1", "Lagos Grace 2", "Stockholm Ann 1", "Stockholm Bo 2"), rows);
    }

    @Test
    void maxThreadsAboveTheRuleIsRefused() {
        // The refusal happens in getConnection itself, before any query is run; only parts of the
        // message are checked, and the full message is shown when the check fails.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;MaxThreads=9"));
        assertTrue(e.getMessage().contains("The value '9' of the connection property MaxThreads") && e.getMessage().contains("1 to 5"), e.getMessage());
    }
}
