/*
 * Drives the JDBC driver against a HubSpotStandIn server started once for the whole class, through
 * one shared connection. Each test resets the server and then runs SQL. It checks the rows that
 * come back and also the request lines the server recorded, which fixes which HubSpot endpoints a
 * query reaches, how often, and with which query parameters. setLegacyPageCap shrinks page sizes
 * so that paging has to happen with only a few records. Writes go through both plain and prepared
 * statements and are read back with SELECTs in the same test.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

/**
 * The legacy schema HubSpot: its tables read through CrmDataSource on the v1/v2 API, its
 * UPDATE and its procedure.
 */
class LegacySchemaTest {
    private static HubSpotStandIn standIn;
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        // The server is started with the same token that the connection URL sends as
        // PrivateAppToken.
        standIn = HubSpotStandIn.start("test-token");
        // One connection serves every test, so anything it keeps between statements carries over
        // from test to test; recentChangesAreReadSinceATimeWhenFewEnough opens its own connection
        // for that reason.
        connection = DriverManager.getConnection("jdbc:hubspot:AuthScheme=PrivateAppToken;PrivateAppToken=test-token;Schema=HubSpot");
    }

    @BeforeEach
    void reset() {
        standIn.reset();
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    /**
     * The values of the columns of each row, joined with |.
     */
    private static List<String> rows(String sql) throws SQLException {
        return Rows.joined(connection, sql);
    }

    /**
     * Counts recorded request lines that start with the given text, so a prefix that includes the
     * query string pins down the path and the parameters together.
     */
    private static long requests(String start) {
        return standIn.requests().stream().filter(r -> r.startsWith(start)).count();
    }

    @Test
    void contactsAreReadOverTheirPagesAndByVidOrEmailInBatches() throws Exception {
        // At most 5 contacts a page, so the 12 contacts take three pages.
        standIn.setLegacyPageCap(5);
        List<String> all = rows("SELECT VID, Email FROM Contacts");
        assertEquals(12, all.size());
        assertEquals("12|liam.walsh@example.org", all.get(11));
        // Each list request is reduced to the vidOffset it sent: the first page sends none, and
        // the next two send 5 and 10.
        assertEquals(List.of("", "vidOffset=5&", "vidOffset=10&"), standIn.requests().stream().filter(r -> r.startsWith("GET /contacts/v1/lists/all/contacts/all?"))
                .map(r -> r.replaceAll(".*?(vidOffset=\\d+&)?count=100", "$1").replace("null", "")).toList());
        assertEquals(List.of("3|Clara"), rows("SELECT VID, [First Name] FROM Contacts WHERE VID = 3"));
        // An address that differs only in letter case still finds contact 12, and an unknown
        // address simply gives no row.
        assertEquals(List.of("2", "12"), rows("SELECT VID FROM Contacts WHERE Email IN ('bo.berg@example.com', 'LIAM.walsh@example.org', 'nobody@example.com')"));
        // One batch lookup by VID for the VID = 3 query, and one by email for the IN list, with
        // the three addresses in the given order and @ encoded as %40.
        assertEquals(1, requests("GET /contacts/v1/contact/vids/batch"));
        assertEquals(1, requests("GET /contacts/v1/contact/emails/batch?email=bo.berg%40example.com&email=LIAM.walsh%40example.org&email=nobody%40example.com&"));
    }

    @Test
    void pagedObjectListsGiveTheirRecords() throws Exception {
        assertEquals("2|Okafor & Daughters|Lagos", rows("SELECT CompanyId, [Company name], City FROM Companies").get(1));
        // The engine sorts by City DESC and keeps the first row; only a slice of the joined row is
        // checked, so the columns around it may change without breaking the test.
        assertTrue(rows("SELECT TOP 1 * FROM Companies ORDER BY City DESC").get(0).contains("|Stockholm|nordlicht.example.com|Nordlicht AB|"), "* with a sort the engine does");
        // AND binds tighter than OR, so this reads Amount > 80000 OR (existingbusiness AND Amount
        // < 20000); several associated ids come back comma-joined, as in 1,2.
        assertEquals(List.of("1|1|1,2|Nordlicht renewal", "3|3|8|Tanaka robot arms"), rows("SELECT DealId, AssociatedCompanyIds, AssociatedVids, [Deal Name] FROM Deals WHERE Amount > 80000 OR [Deal Type] = 'existingbusiness' AND Amount < 20000"));
        // One row for each record associated with deal 1: one company and two contacts.
        assertEquals(List.of("1|COMPANY", "1|CONTACT", "2|CONTACT"), rows("SELECT AssociatedId, AssociationType FROM DealAssociations WHERE DealId = 1"));
        standIn.setLegacyPageCap(2);
        // With 2 deals a page, the five deals need three pages, followed for as long as a page
        // reports more.
        assertEquals(5, rows("SELECT DealId FROM Deals").size(), "the deals' pages say hasMore");
        assertEquals("3|contractsent", rows("SELECT DealId, DealStage FROM DealStages").get(2));
        assertEquals(List.of("1|Login fails after update|HIGH", "2|Invoice address change|LOW"), rows("SELECT Id, [Ticket name], Priority FROM Tickets"));
        assertEquals(List.of("ARM-6|17000"), rows("SELECT Sku, Price FROM Products WHERE Id = 2"));
        assertEquals(List.of("Workshop day|4"), rows("SELECT Name, Quantity FROM LineItems WHERE ProductId = '3'"));
        assertEquals(List.of("NOTE", "CALL", "NOTE"), rows("SELECT Type FROM Engagements"));
    }

    @Test
    void listsAtTheRootOfTheAnswerGiveOneRowEach() throws Exception {
        // Each element of a list answered at the top level becomes one row.
        assertEquals(List.of("Newsletter signup", "Contact us"), rows("SELECT Name FROM Forms"));
        assertEquals(List.of("202|false"), rows("SELECT Id, Enabled FROM Workflows WHERE Id = 202"));
        // Only the seventh property, at index 6, is checked, so the order in which properties come
        // back matters here.
        assertEquals("dealstage|enumeration|Deal Stage", rows("SELECT Name, Type, Label FROM DealProperties").get(6));
        assertEquals(List.of("contactinformation|Contact information", "sales_properties|Sales properties"), rows("SELECT Name, DisplayName FROM ContactPropertyGroups"));
        // Stages is a nested list returned as JSON text, so the test only looks for a fragment of
        // it.
        assertTrue(rows("SELECT Stages FROM DealPipelines WHERE PipelineId = 'default'").get(0).contains("\"stageId\":\"closedwon\""));
    }

    @Test
    void contentObjectsAreFilteredByHubSpot() throws Exception {
        assertEquals(List.of("351|Nordlicht blog"), rows("SELECT Id, Name FROM Blogs"));
        assertEquals(List.of("1001|Hello, world", "1002|Robots in retail"), rows("SELECT Id, Name FROM BlogPosts WHERE State = 'PUBLISHED'"));
        // The State filter travels to HubSpot as state=PUBLISHED, in a single request.
        assertEquals(1, requests("GET /content/api/v2/blog-posts?&state=PUBLISHED"));
    }

    @Test
    void formSubmissionsGiveOneRowPerSubmittedValue() throws Exception {
        // Each submission gives one row per submitted field, in order: the first has only an
        // email, and the next two each have an email and a first name.
        assertEquals(List.of("email|eva.berg@example.com", "email|bo.berg@example.com", "firstname|Bo", "email|ann.berg@example.com", "firstname|Ann"),
                rows("SELECT Name, Value FROM FormSubmissions WHERE FormGuid = '0a1b2c3d-0000-4000-8000-000000000001'"));
        assertEquals(List.of("0a1b2c3d-0000-4000-8000-000000000001|email|true"), rows("SELECT FormGuid, Name, Required FROM FormFields WHERE FormGuid = '0a1b2c3d-0000-4000-8000-000000000001' AND Name = 'email'"));
    }

    @Test
    void emailCampaignsAreReadOneByOneAndTheirEventsByCampaign() throws Exception {
        // Two campaigns take two requests, one per campaign; a statistic missing from a campaign's
        // answer reads as null.
        assertEquals(List.of("100001|Spring newsletter|2|2|1", "100002|Autumn offer|1|1|null"), rows("SELECT Id, Name, NumIncluded, Sent, Opened FROM EmailCampaigns"));
        assertEquals(2, requests("GET /email/public/v1/campaigns/"));
        assertEquals(List.of("100002|Autumn offer"), rows("SELECT Id, Name FROM EmailCampaigns WHERE LastUpdatedTime > '2024-06-01'"));
        assertEquals(List.of("eva.berg@example.com|SENT", "eva.berg@example.com|BOUNCE"), rows("SELECT Recipient, Type FROM EmailCampaignEvents WHERE EmailCampaignId = 100002"));
        // Events are requested once, by campaignId.
        assertEquals(1, requests("GET /email/public/v1/events?&campaignId=100002"));
    }

    @Test
    void analyticsAreReadByDimensionAndGranularity() throws Exception {
        assertEquals(List.of("direct|150", "organic|50"), rows("SELECT Sources, Visits FROM AnalyticsBreakdowns WHERE StartDate = '2025-01-01' AND EndDate = '2025-01-31'"));
        // The columns come back in SELECT order, and the Granularity and StartDate filter values
        // are repeated on every row.
        assertEquals(List.of("desktop|2025-01-01|90|daily|2025-01-01", "mobile|2025-01-02|80|daily|2025-01-01"), rows("SELECT Sessions, BreakdownDate, Visits, Granularity, StartDate FROM AnalyticsSessions WHERE Granularity = 'daily' AND StartDate = '2025-01-01' AND EndDate = '2025-01-31'"));
        // The dates go out as start and end in digits-only form, and the granularity becomes part
        // of the path.
        assertTrue(standIn.requests().stream().anyMatch(r -> r.startsWith("GET /analytics/v2/reports/sessions/daily?") && r.contains("start=20250101") && r.contains("end=20250131")));
    }

    @Test
    void crmAssociationsGiveOneRowPerAssociatedRecord() throws Exception {
        // One row per associated object: definition 3 gives two rows here, and definition 2 gives
        // three.
        assertEquals(List.of("1|3|1", "1|3|2"), rows("SELECT FromObjectId, DefinitionId, ToObjectId FROM CrmAssociations WHERE FromObjectId = 1 AND DefinitionId = 3"));
        assertEquals(List.of("1|2|1", "1|2|2", "1|2|5"), rows("SELECT FromObjectId, DefinitionId, ToObjectId FROM CrmAssociations WHERE FromObjectId = 1 AND DefinitionId = 2"));
    }

    @Test
    void propertiesHistoryGivesTheVersionsOfTheAskedProperties() throws Exception {
        // Changing the first name adds a version, so the history below lists the new value first
        // with source API, followed by the older value from IMPORT.
        try (PreparedStatement update = connection.prepareStatement("UPDATE Contacts SET [First Name] = ? WHERE VID = ?")) {
            update.setString(1, "Annie");
            update.setInt(2, 1);
            assertEquals(1, update.executeUpdate());
        }
        assertEquals(List.of("1|First Name|Annie|API", "1|First Name|Ann|IMPORT"), rows("SELECT VID, PropertyName, Value, SourceType FROM ContactPropertiesHistory WHERE VID = 1 AND PropertyName = 'First Name'"));
        // VID IN (2, 3) gives one history row per contact.
        assertEquals(List.of("2|Email|bo.berg@example.com", "3|Email|clara.okafor@example.org"), rows("SELECT VID, PropertyName, Value FROM ContactPropertiesHistory WHERE PropertyName = 'Email' AND VID IN (2, 3)"));
        // Without a VID filter, each of the 12 contacts gives its Email row.
        assertEquals(12, rows("SELECT Value FROM ContactPropertiesHistory WHERE PropertyName IN ('Email')").size());
        // The history request names only the asked property, email, so firstname never appears in
        // it.
        assertTrue(standIn.requests().stream().anyMatch(r -> r.startsWith("GET /contacts/v1/lists/all/contacts/all?propertyMode=value_and_history&count=100&property=email") && !r.contains("firstname")));
    }

    @Test
    void updatesChangeTheRecords() throws Exception {
        // Three placeholders filled in order: the two SET values first, then the key.
        try (PreparedStatement update = connection.prepareStatement("UPDATE Contacts SET [First Name] = ?, City = ? WHERE VID = ?")) {
            update.setString(1, "Bob");
            update.setString(2, "Malmö");
            update.setInt(3, 2);
            assertEquals(1, update.executeUpdate());
        }
        try (Statement statement = connection.createStatement()) {
            assertEquals(1, statement.executeUpdate("UPDATE Companies SET City = 'Kyoto', [Number of Employees] = 320 WHERE CompanyId = 3"));
            // The close date carries a time, which reads back as an ISO instant with milliseconds
            // and a Z suffix.
            assertEquals(1, statement.executeUpdate("UPDATE Deals SET Amount = 4000, [Close Date] = '2025-12-01 15:30:00' WHERE DealId = 4"));
        }
        assertEquals(List.of("2|Bob|Malmö"), rows("SELECT VID, [First Name], City FROM Contacts WHERE VID = 2"));
        assertEquals(List.of("3|Kyoto|320"), rows("SELECT CompanyId, City, [Number of Employees] FROM Companies WHERE CompanyId = 3"));
        assertEquals(List.of("4|4000|2025-12-01T15:30:00.000Z"), rows("SELECT DealId, Amount, [Close Date] FROM Deals WHERE DealId = 4"), "a timestamp keeps its time");
    }

    @Test
    void theAddressesOfAnEmailInAreEncoded() throws Exception {
        try (Statement statement = connection.createStatement()) {
            // A + in a query string reads as a space, so it has to go out encoded for contact 2 to
            // be found by its new address.
            statement.executeUpdate("UPDATE Contacts SET Email = 'p+s@example.com' WHERE VID = 2");
        }
        // ORDER BY VID fixes the order in which the two matches are compared.
        assertEquals(List.of("1", "2"), rows("SELECT VID FROM Contacts WHERE Email IN ('p+s@example.com', 'ann.berg@example.com') ORDER BY VID"));
    }

    @Test
    void otherComparisonsOnAContactsEmailAreTheEngines() throws Exception {
        // LIKE is not sent to the email lookup but is applied by the engine to the rows read, and
        // ORDER BY fixes the order of the two matches.
        assertEquals(List.of("Clara", "Grace"), rows("SELECT [First Name] FROM Contacts WHERE Email LIKE '%okafor%' ORDER BY [First Name]"));
        // <> leaves out one of the 12 contacts, leaving 11.
        assertEquals(11, rows("SELECT VID FROM Contacts WHERE Email <> 'grace.okafor@example.com'").size());
    }

    @Test
    void searchTermsAreSentToTheContactSearchAndItsPagesFollowed() throws Exception {
        // A cap of 1 puts the two matches on separate pages, so the second search request carries
        // offset=1.
        standIn.setLegacyPageCap(1);
        assertEquals(List.of("Clara", "Grace"), rows("SELECT [First Name] FROM Contacts WHERE SearchTerms = 'okafor' ORDER BY [First Name]"));
        assertTrue(standIn.requests().stream().anyMatch(r -> r.startsWith("GET /contacts/v1/search/query?q=okafor") && r.contains("offset=1")));
    }

    @Test
    void anUpdateWithoutItsKeyIsRefusedWithTheKeysName() throws Exception {
        try (Statement statement = connection.createStatement()) {
            // Without VID in WHERE the update is refused, and the message names the key column.
            SQLException e = assertThrows(SQLException.class, () -> statement.executeUpdate("UPDATE Contacts SET [First Name] = 'X'"));
            assertEquals("VID should be specified for this operation!", e.getMessage());
            // A WHERE clause on some other column does not count; only the key column does.
            e = assertThrows(SQLException.class, () -> statement.executeUpdate("UPDATE Companies SET City = 'X' WHERE City = 'Lagos'"));
            assertEquals("CompanyId should be specified for this operation!", e.getMessage());
        }
    }

    @Test
    void recentChangesAreReadSinceATimeWhenFewEnough() throws Exception {
        try (Statement statement = connection.createStatement()) {
            // The update makes company 3 the only recently modified company.
            statement.executeUpdate("UPDATE Companies SET City = 'Kyoto' WHERE CompanyId = 3");
        }
        // One hour back, in java.sql.Timestamp's text form, bound below with setString.
        String since = new java.sql.Timestamp(System.currentTimeMillis() - 3600000L).toString();
        // A new connection: the probe's answer is kept for the table between a connection's statements.
        try (Connection fresh = DriverManager.getConnection("jdbc:hubspot:AuthScheme=PrivateAppToken;PrivateAppToken=test-token;Schema=HubSpot");
                PreparedStatement select = fresh.prepareStatement("SELECT CompanyId, City FROM Companies WHERE [Last Modified Date] > ?")) {
            select.setString(1, since);
            try (ResultSet rs = select.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("Kyoto", rs.getString("City"));
                assertFalse(rs.next());
            }
        }
        assertEquals(1, standIn.requests().stream().filter(r -> r.startsWith("GET /companies/v2/companies/recent/modified?&since=") && r.endsWith("&count=1")).count(), "the size probe");
        // After the probe with count=1, one read with count=250 fetches the changes, so the whole
        // query costs two recent-modified requests.
        assertEquals(1, standIn.requests().stream().filter(r -> r.startsWith("GET /companies/v2/companies/recent/modified?&since=") && r.endsWith("&count=250")).count());
    }

    @Test
    void contactStatisticsGiveTheCountAndTheLastNewContact() throws Exception {
        // The procedure and the table of the same name must give the same single row.
        for (String sql : List.of("EXEC ContactStatistics", "SELECT * FROM ContactStatistics")) {
            try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
                assertTrue(rs.next());
                assertEquals(12, rs.getLong("Contacts"));
                assertEquals(java.sql.Timestamp.valueOf("2025-10-08 13:25:00"), rs.getTimestamp("LastNewContactAt"));
                assertFalse(rs.next(), sql);
            }
        }
    }

    @Test
    void everyTableAnswersASelectOrNamesTheFilterItNeeds() throws Exception {
        // Tables that refuse a query unless it filters on the named column.
        java.util.Map<String, String> needs = java.util.Map.of("CrmAssociations", "FromObjectId", "FormFields", "FormGuid", "FormSubmissions", "FormGuid");
        // Tables given a filter here so that their SELECT returns rows.
        java.util.Map<String, String> filters = java.util.Map.of("EmailSubscriptions", "Email = 'ann.berg@example.com'", "Enrollments", "Id = '1'");
        List<String> tables = new ArrayList<String>();
        try (ResultSet rs = connection.getMetaData().getTables(null, null, "%", null)) {
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME"));
            }
        }
        // The schema lists 59 tables, so adding or dropping a table changes this count.
        assertEquals(59, tables.size());
        for (String table : tables) {
            // Every Analytics table except AnalyticsViews gets a date range; other tables get
            // their filter from the map or no WHERE at all.
            String where = table.startsWith("Analytics") && !table.equals("AnalyticsViews") ? " WHERE StartDate = '2025-01-01' AND EndDate = '2025-01-31'" : filters.containsKey(table) ? " WHERE " + filters.get(table) : "";
            if (needs.containsKey(table)) {
                // For these three tables the refusal has to name the filter that is missing.
                SQLException e = assertThrows(SQLException.class, () -> rows("SELECT TOP 2 * FROM [" + table + "]"));
                assertEquals("The query must filter on " + needs.get(table) + " in the WHERE clause.", e.getMessage());
            } else {
                assertFalse(rows("SELECT TOP 2 * FROM [" + table + "]" + where).isEmpty(), table);
            }
        }
    }

    @Test
    void recordsAreReadByTheirId() throws Exception {
        for (String[] read : new String[][] { { "Blogs", "Id", "351" }, { "BlogPosts", "Id", "1001" }, { "BlogAuthors", "Id", "8101" }, { "BlogTopics", "Id", "8301" },
                { "Comments", "Id", "5001" }, { "Domains", "Id", "8401" }, { "Pages", "Id", "8501" }, { "Templates", "Id", "6001" }, { "UrlMappings", "Id", "8701" },
                { "Files", "Id", "3001" }, { "Folders", "Id", "4001" }, { "Engagements", "Id", "4600001" },
                { "SocialMediaChannels", "ChannelGuid", "c7a1e0c2-0000-4000-8000-000000000001" }, { "SocialMediaMessages", "BroadcastGuid", "b7a1e0c2-0000-4000-8000-000000000001" } }) {
            // A lookup by key must return exactly that one key.
            assertEquals(List.of(read[2]), rows("SELECT " + read[1] + " FROM " + read[0] + " WHERE " + read[1] + " = '" + read[2] + "'"), read[0]);
        }
        // One request per lookup, each ending in a numeric id or a 36-character GUID: 14 requests
        // for the 14 tables.
        assertEquals(14, standIn.requests().stream().filter(r -> r.matches("GET /.*/(\\d+|[0-9a-f-]{36})")).count());
    }

    @Test
    void extraUrlParametersGoIntoTheRequest() throws Exception {
        // ExtraUrlParameters is not a column filter; its text is appended to the request, here to
        // the VID batch lookup.
        assertEquals(List.of("4"), rows("SELECT VID FROM Contacts WHERE ExtraUrlParameters = 'propertyMode=value_only' AND VID = 4"));
        assertEquals(1, standIn.requests().stream().filter(r -> r.contains("/vids/batch") && r.contains("&propertyMode=value_only")).count());
        // Each comma-separated piece must be a name=value pair; 'c' has no =, so the query fails
        // before anything is read.
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT VID FROM Contacts WHERE ExtraUrlParameters = 'a=b,c'"));
        assertEquals("The input for ExtraUrlParameters is incorrect. The input 'c' is not a valid name=value pair.", e.getMessage());
    }
}
