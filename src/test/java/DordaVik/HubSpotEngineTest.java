/*
 * Checks SQL features that the engine evaluates over rows read from HubSpot tables: grouping with
 * HAVING, multi-key and positional ORDER BY, ROW_NUMBER, scalar and IN subqueries, inner and left
 * joins, and interval arithmetic on timestamps. One connection is opened in connect, after
 * HubSpotStandIn is started with the token the URL carries and reset, and is closed in close;
 * every test shares it. Every test here only runs SELECT queries through rows, and the assertions
 * compare each row as its column values joined by '|'.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

/**
 * The engine's steps over rows read from HubSpot's tables.
 */
class HubSpotEngineTest {
    /**
     * Shared by all tests, so a test must not close or reconfigure it; it is set in connect and
     * closed in close.
     */
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        // Started with the same token the connection URL below carries, and reset, before the
        // connection is opened.
        HubSpotStandIn.start("test-token").reset();
        // No Schema property is given here, unlike the second connection in
        // groupByWithoutAnAggregateGroupsInEverySchema, which names Schema=HubSpot and AuthScheme
        // explicitly.
        connection = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    /**
     * Delegates to Rows.joined on the shared connection; the expected lists show each row as its
     * values joined by '|', with SQL NULL as the text null.
     */
    private static List<String> rows(String sql) throws SQLException {
        return Rows.joined(connection, sql);
    }

    @Test
    void groupByWithAggregatesAndHaving() throws Exception {
        // Only one pipeline has more than one deal, so HAVING COUNT(*) > 1 leaves a single group
        // of five deals averaging 32500.1. With the bound raised to 5 that group drops out as
        // well, since 5 > 5 is false, and the result is an empty list, not an error.
        assertEquals(List.of("default|32500.1|5"), rows("SELECT Pipeline, AVG(Amount), COUNT(*) FROM Deals GROUP BY Pipeline HAVING COUNT(*) > 1"));
        assertEquals(List.of(), rows("SELECT Pipeline FROM Deals GROUP BY Pipeline HAVING COUNT(*) > 5"));
    }

    @Test
    void groupByWithoutAnAggregateGroupsInEverySchema() throws Exception {
        // Grouping with no aggregate acts like DISTINCT and yields nine cities, whether Contacts
        // is read through a derived table or directly; an unknown grouping column fails with the
        // not-found message.
        List<String> cities = rows("SELECT City FROM (SELECT City FROM Contacts) t GROUP BY City");
        assertEquals(9, cities.size());
        assertEquals(cities, rows("SELECT City FROM Contacts GROUP BY City"));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT City FROM Contacts GROUP BY NoSuch"));
        assertEquals("The column 'NoSuch' was not found.", e.getMessage());
        // A connection naming Schema=HubSpot must also group to nine rows, so grouping without an
        // aggregate works in that schema too.
        try (Connection legacy = DriverManager.getConnection("jdbc:hubspot:AuthScheme=PrivateAppToken;PrivateAppToken=test-token;Schema=HubSpot");
                Statement statement = legacy.createStatement(); ResultSet rs = statement.executeQuery("SELECT City FROM Contacts GROUP BY City")) {
            int groups = 0;
            while (rs.next()) {
                groups++;
            }
            assertEquals(9, groups);
        }
    }

    @Test
    void orderByTwoTermsKeepsEqualKeys() throws Exception {
        // LastName ascending with ties broken by FirstName descending: the three contacts sharing
        // the first surname come first, in reverse first-name order, before the next surname.
        List<String> names = rows("SELECT FirstName, LastName FROM Contacts ORDER BY LastName, FirstName DESC");
        assertEquals(12, names.size());
        assertEquals(List.of("Eva|Berg", "Bo|Berg", "Ann|Berg", "Ines|Duarte"), names.subList(0, 4));
    }

    @Test
    void orderByPositionsSortByTheSelectListsColumns() throws Exception {
        // ORDER BY 2, 1 sorts by the second select item and then the first, not by table column
        // order; in the derived table the positions refer to its own LastName, FirstName order.
        // Position 3 against a two-item list is refused with the quoted message.
        assertEquals(List.of("Karin|Moreau", "Clara|Okafor", "Grace|Okafor"), rows("SELECT FirstName, LastName FROM Contacts WHERE City IN ('Lagos','Lyon') ORDER BY 2, 1"));
        assertEquals(List.of("Moreau|Karin", "Okafor|Grace"), rows("SELECT * FROM (SELECT LastName, FirstName FROM Contacts WHERE City IN ('Lagos','Lyon')) t ORDER BY 1, 2 DESC").subList(0, 2));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT FirstName, LastName FROM Contacts ORDER BY 3"));
        assertEquals("The ORDER BY position number 3 is out of range of the number of items in the select list.", e.getMessage());
    }

    @Test
    void rowNumberOverTheSortedRows() throws Exception {
        // ROW_NUMBER counts from 1 in Email order, and the outer sort uses the same key, so the
        // first row carries 1 and the twelfth carries 12.
        List<String> numbered = rows("SELECT Email, ROW_NUMBER() OVER (ORDER BY Email) FROM Contacts ORDER BY Email");
        assertEquals("ann.berg@example.com|1", numbered.get(0));
        assertEquals("liam.walsh@example.org|12", numbered.get(11));
    }

    @Test
    void scalarSubqueryGivesOneValueAndRefusesTwoRows() throws Exception {
        // The uncorrelated scalar subquery yields one maximum, repeated on each company row. A
        // subquery returning several amounts where one value is expected raises a cardinality
        // violation instead of picking one of them.
        assertEquals(List.of("Nordlicht AB|85000.5", "Okafor & Daughters|85000.5"), rows("SELECT CompanyName, (SELECT MAX(Amount) FROM Deals) FROM Companies WHERE City IN ('Stockholm', 'Lagos') ORDER BY CompanyName"));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT CompanyName, (SELECT Amount FROM Deals WHERE Amount > 30000) FROM Companies"));
        assertTrue(e.getMessage().startsWith("Cardinality violation"), e.getMessage());
    }

    @Test
    void inAndNotInASubquery() throws Exception {
        // Two contact Ids match deals over 30000; NOT IN keeps the other ten of the twelve
        // contacts.
        assertEquals(List.of("clara.okafor@example.org", "eva.berg@example.com"), rows("SELECT Email FROM Contacts WHERE Id IN (SELECT Id FROM Deals WHERE Amount > 30000) ORDER BY Email"));
        assertEquals(10, rows("SELECT Email FROM Contacts WHERE Id NOT IN (SELECT Id FROM Deals WHERE Amount > 30000)").size());
    }

    @Test
    void innerAndLeftJoins() throws Exception {
        // The inner join keeps only pairs whose CompanyName matches. The LEFT JOIN keeps contacts
        // with no matching company and fills the company column with null.
        assertEquals(List.of("clara.okafor@example.org|Lagos", "grace.okafor@example.com|Lagos"),
                rows("SELECT c.Email, co.City FROM Contacts c INNER JOIN Companies co ON c.CompanyName = co.CompanyName WHERE co.City = 'Lagos' ORDER BY c.Email"));
        assertEquals(List.of("david@lindqvist.example.net|null", "jonas.lindqvist@example.com|null"),
                rows("SELECT c.Email, co.CompanyName FROM Contacts c LEFT JOIN Companies co ON c.CompanyName = co.CompanyName WHERE c.LastName = 'Lindqvist' ORDER BY c.Email"));
    }

    @Test
    void aDateComparedWithTheTimeLessAnInterval() throws Exception {
        // The count with a bound computed in Java (now minus 800 days) must equal the count with
        // the bound computed in SQL as CURRENT_TIMESTAMP - INTERVAL '800' DAY. A 3650-day window
        // must take in all twelve contacts.
        try (PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM Contacts WHERE CreateDate > ?")) {
            statement.setTimestamp(1, Timestamp.from(Instant.now().minus(800, ChronoUnit.DAYS)));
            try (ResultSet rs = statement.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(List.of(rs.getString(1)), rows("SELECT COUNT(*) FROM Contacts WHERE CreateDate > CURRENT_TIMESTAMP - INTERVAL '800' DAY"));
            }
        }
        assertEquals(List.of("12"), rows("SELECT COUNT(*) FROM Contacts WHERE CreateDate > CURRENT_TIMESTAMP - INTERVAL '3650' DAY"));
    }
}
