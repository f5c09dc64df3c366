package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

/**
 * SELECT from the fixed-endpoint tables of the HubSpotV3 schema (owners, forms, CMS, lists,
 * conversations ...), whose columns come from their column definition files.
 */
class FixedTableTest {
    /**
     * One connection is shared by every test in the class.
     */
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        // Resetting before connecting starts the data from its known state.
        HubSpotStandIn.start("test-token").reset();
        // PageSize=5 makes most tables span more than one page.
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
    void eachTableIsReadOverItsPagesWithItsColumns() throws Exception {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT * FROM Owners")) {
            List<String> ids = new ArrayList<String>();
            while (rs.next()) {
                ids.add(rs.getString("Id"));
                if (ids.size() == 1) {
                    assertEquals("maja.lind@example.com", rs.getString("Email"));
                    assertEquals(9001L, rs.getLong("UserId"));
                    assertEquals("[{\"id\":\"11\",\"name\":\"Sales\",\"primary\":true}]", rs.getString("Teams"));
                    assertEquals(Timestamp.valueOf("2023-01-10 08:00:00"), rs.getTimestamp("CreatedAt"));
                }
            }
            // Six owners at five per page means the second page must be followed.
            assertEquals(List.of("101", "102", "103", "104", "105", "106"), ids, "two pages of five, the archived owner left out");
            // The owners table has 11 columns.
            assertEquals(11, rs.getMetaData().getColumnCount());
        }
        Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
        for (String table : new String[] { "Roles", "Teams", "UserProvisioning", "Lists", "Forms", "Files", "Folders", "Campaigns", "MarketingEmails", "MarketingEvents",
                "Blogs", "BlogAuthors", "BlogPosts", "BlogTags", "Domains", "SitePages", "LandingPages", "URLRedirects", "Workflows", "Threads", "EventTypes" }) {
            rows.put(table, column("SELECT * FROM " + table).size());
        }
        assertEquals(Map.ofEntries(Map.entry("Roles", 2), Map.entry("Teams", 2), Map.entry("UserProvisioning", 3), Map.entry("Lists", 3), Map.entry("Forms", 5), Map.entry("Files", 3),
                Map.entry("Folders", 2), Map.entry("Campaigns", 2), Map.entry("MarketingEmails", 3), Map.entry("MarketingEvents", 2), Map.entry("Blogs", 1), Map.entry("BlogAuthors", 2),
                Map.entry("BlogPosts", 3), Map.entry("BlogTags", 2), Map.entry("Domains", 2), Map.entry("SitePages", 2), Map.entry("LandingPages", 1), Map.entry("URLRedirects", 2),
                Map.entry("Workflows", 2), Map.entry("Threads", 2), Map.entry("EventTypes", 4)), rows);
        assertEquals(List.of("Spring launch", "Autumn webinar"), column("SELECT Name FROM Campaigns"), "campaign properties are asked for by name");
        assertEquals(List.of("Ten tips for lamps"), column("SELECT Name FROM BlogPosts WHERE Id = '8202'"));
        // An Id that matches nothing gives an empty result, not an error.
        assertEquals(List.of(), column("SELECT Name FROM BlogPosts WHERE Id = '9999'"));
    }

    @Test
    void filtersGoToHubSpotAsUrlParameters() throws Exception {
        assertEquals(List.of("8203"), column("SELECT Id FROM BlogPosts WHERE State = 'DRAFT'"));
        assertEquals(List.of("8201", "8203"), column("SELECT Id FROM BlogPosts WHERE Created > '2024-02-01'"));
        assertEquals(List.of("Website checkout", "Exit pop-up"), column("SELECT Name FROM Forms WHERE FormType IN ('captured', 'flow')"));
        assertEquals(5, column("SELECT Name FROM Forms WHERE FormType IN ('hubspot', 'captured', 'flow', 'blog_comment')").size(), "every type: formTypes=all");
        assertEquals(List.of("Website checkout"), column("SELECT Name FROM Forms WHERE Id = 'f1a2b3c4-0003-4000-8000-000000000003'"));
        assertEquals(List.of("3001"), column("SELECT Id FROM Files WHERE Name = 'logo'"), "HubSpot matches a part of the name; the rows are checked again");
    }

    @Test
    void aLoneCountOfListsIsTheTotalOfTheListsSearch() throws Exception {
        // A lone COUNT(*) of Lists is answered from the search total: 3.
        assertEquals(List.of("3"), column("SELECT COUNT(*) FROM Lists"));
        assertEquals(List.of("1"), column("SELECT COUNT(*) FROM Lists WHERE Name = 'Big deals'"));
    }

    @Test
    void theListsSearchIsReadOverItsPages() throws Exception {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO Lists (Name, ObjectTypeId, ProcessingType) VALUES (?, '0-1', 'MANUAL')")) {
            for (int i = 1; i <= 22; i++) {
                insert.setString(1, "Bulk list " + i);
                insert.executeUpdate();
            }
            // 3 lists plus the 22 inserted gives 25, which is several pages of the search.
            assertEquals(List.of("25"), column("SELECT COUNT(Id) FROM Lists"));
            assertEquals(List.of("Bulk list 21"), column("SELECT Name FROM Lists WHERE Name = 'Bulk list 21'"));
        } finally {
            // The reset in finally removes the 22 added lists, so counts in other tests hold
            // whatever order the tests run in.
            HubSpotStandIn.start("test-token").reset();
        }
    }

    @Test
    void oneThreadMessageIsReadUnderItsThread() throws Exception {
        assertEquals(List.of("Do you ship to Norway?"), column("SELECT Text FROM ThreadMessages WHERE ThreadId = '9101' AND Id = 'm-1'"));
    }

    @Test
    void anOrOnOneUrlParameterKeepsTheRowsOfBothSides() throws Exception {
        // Both conditions are on the same URL parameter, and rows matching either side must be
        // kept.
        assertEquals(List.of("logo", "logo-dark", "price-list-2024"), column("SELECT Name FROM Files WHERE Extension = 'png' OR Extension = 'pdf' ORDER BY Name"));
        assertEquals(List.of("brand", "sales"), column("SELECT Name FROM Folders WHERE Name = 'brand' OR Name = 'sales' ORDER BY Name"));
    }

    @Test
    void tablesThatNeedAValueReadWithItAndRefuseWithoutIt() throws Exception {
        assertEquals(List.of("1", "2", "5"), column("SELECT ObjectId FROM ListMemberships WHERE ListId = '1'"));
        assertEquals(List.of("Do you ship to Norway?", "Yes, we do.", "Customer from Oslo"), column("SELECT Text FROM ThreadMessages WHERE ThreadId = '9101'"));
        // PerformanceWorkflows needs all four filters given here.
        assertEquals(List.of("11"), column("SELECT Enrolled FROM PerformanceWorkflows WHERE WorkflowId = '2001' AND StartDate = '2024-03-01' AND EndDate = '2024-03-31' AND TimePeriod = 'WEEK'"));
        assertEquals(List.of("ev-1", "ev-2", "ev-3"), column("SELECT Id FROM WebAnalytics WHERE ObjectType = 'contact' AND ObjectId = '1'"));
        // Each message spells the name as its table does (listId, ThreadId, workflowid), and the
        // text is compared exactly.
        String[][] refused = { { "ListMemberships", "listId" }, { "ThreadMessages", "ThreadId" }, { "PerformanceWorkflows", "workflowid" }, { "WebAnalytics", "EventType or ObjectType" } };
        for (String[] table : refused) {
            SQLException e = assertThrows(SQLException.class, () -> column("SELECT * FROM " + table[0]));
            assertEquals("The query must filter on " + table[1] + " in the WHERE clause.", e.getMessage());
        }
    }
}
