/*
 * Checks a connection opened with Schema=HubSpotV4 and PageSize=5: which tables its metadata
 * lists, how reads spanning several pages add up, and how the v4 views take their required filters
 * from the WHERE clause and refuse queries that lack them. These views are association labels,
 * properties history, and subscription types and preferences. As in the other suites,
 * HubSpotStandIn is started with the URL's token and reset, and one connection is shared and
 * closed after all tests. Queries go through rows, which reads only the named columns. The error
 * helper returns the message of the SQLException a query must raise.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

class HubSpotV4Test {
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        HubSpotStandIn.start("test-token").reset();
        // PageSize=5 makes a read of the twelve contacts span three pages; the assertion messages
        // below that mention pages of 5 rely on it.
        connection = java.sql.DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;Schema=HubSpotV4;PageSize=5");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    /** The rows of a query, each as its columns' values joined by "|". */
    private static List<String> rows(String sql, String... columns) throws SQLException {
        // Only the columns the caller names are read, by name, so a test can SELECT * and still
        // compare a fixed subset in a fixed order.
        List<String> rows = new ArrayList<String>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                List<String> values = new ArrayList<String>();
                for (String column : columns) {
                    // String.valueOf turns SQL NULL into the text null, and a Timestamp into its
                    // toString form, which is why expected timestamps end in .0.
                    values.add(String.valueOf(rs.getObject(column)));
                }
                rows.add(String.join("|", values));
            }
        }
        return rows;
    }

    private static String error(String sql) {
        // Returns the message of the SQLException that running sql must raise; assertThrows fails
        // the test if none is thrown.
        return assertThrows(SQLException.class, () -> rows(sql, "1")).getMessage();
    }

    @Test
    void theV4TablesAndViewsAreListedAndContactsAreReadOverTheV4Pages() throws Exception {
        Set<String> tables = new HashSet<String>();
        // Every table must be reported under the HubSpotV4 schema. The v4 tables and views below
        // must all be present, while the v3 tables and the internal SharedColumns must be absent.
        try (ResultSet rs = connection.getMetaData().getTables(null, null, "%", null)) {
            while (rs.next()) {
                assertEquals("HubSpotV4", rs.getString("TABLE_SCHEM"));
                tables.add(rs.getString("TABLE_NAME"));
            }
        }
        for (String table : new String[] { "Contacts", "Deals", "Cars__c", "AssociationsLabels", "ContactPropertiesHistory", "OrderPropertiesHistory", "SubscriptionTypes", "SubscriptionPreferences" }) {
            assertTrue(tables.contains(table), table + " is missing from " + tables);
        }
        assertFalse(tables.contains("Owners") || tables.contains("ContactProperties") || tables.contains("SharedColumns"), "v3 and internal tables stay out: " + tables);
        // With pages of 5, the twelve contacts need three pages, so a count of 12 shows the read
        // keeps following the paging until no page is left.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT * FROM Contacts")) {
            int count = 0;
            while (rs.next()) {
                count++;
                // Contact 2 is checked field by field as well; CreatedAt must arrive as a
                // java.sql.Timestamp.
                if ("2".equals(rs.getString("Id"))) {
                    assertEquals("bo.berg@example.com", rs.getString("Email"));
                    assertEquals(Timestamp.valueOf("2024-02-03 14:05:00"), rs.getObject("CreatedAt"));
                }
            }
            assertEquals(12, count, "12 contacts in pages of 5, followed by offset and hasMore");
        }
    }

    @Test
    void associationLabelsAreReadForTheTwoObjectTypesTheQueryNames() throws Exception {
        // Labels are read for the ordered pair of object types that the WHERE clause names. The
        // first pair yields both HUBSPOT_DEFINED types, one of them with a null label, and the
        // user-defined one. For the reverse pair, 'Companies' is echoed back as written, and the
        // Category condition narrows the result to one row. Naming only FromObjectType is refused
        // with a message naming both required columns.
        assertEquals(List.of("1|HUBSPOT_DEFINED|Primary", "279|HUBSPOT_DEFINED|null", "35|USER_DEFINED|Billing contact"),
                rows("SELECT * FROM AssociationsLabels WHERE FromObjectType = 'contacts' AND ToObjectType = 'companies'", "TypeId", "Category", "Label"));
        assertEquals(List.of("Companies|contacts|36|Billing contact"), rows("SELECT * FROM AssociationsLabels WHERE FromObjectType = 'Companies' AND ToObjectType = 'contacts' AND Category = 'USER_DEFINED'", "FromObjectType", "ToObjectType", "TypeId", "Label"));
        assertTrue(error("SELECT * FROM AssociationsLabels WHERE FromObjectType = 'contacts'").contains("FromObjectType and ToObjectType"));
    }

    @Test
    void oneRecordsAssociationsOfATypeCarryTheirLabels() throws Exception {
        try (Statement statement = connection.createStatement()) {
            // The insert adds a USER_DEFINED label 35 to the association between contact 2 and
            // company 3. The read then shows that pair twice, once per type, next to the contact's
            // type-1 association to company 1.
            assertEquals(1, statement.executeUpdate("INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId, Category) VALUES ('2', '3', 'Company', '35', 'USER_DEFINED')"));
        }
        assertEquals(List.of("2|1|1|HUBSPOT_DEFINED", "2|3|1|HUBSPOT_DEFINED", "2|3|35|USER_DEFINED"),
                rows("SELECT * FROM ContactAssociations WHERE Id = '2' AND Type = 'Company'", "Id", "AssociationId", "TypeId", "Category"));
    }

    @Test
    void subscriptionTypesAndTheSubscriptionsOfOneAddress() throws Exception {
        // SubscriptionTypes needs no filter. SubscriptionPreferences gives one row per
        // subscription type for the one address, each with its status. Without an Email condition
        // it is refused with a message naming Email.
        assertEquals(List.of("101|Monthly newsletter|false", "102|Product updates|false", "103|One to One|true"), rows("SELECT * FROM SubscriptionTypes", "Id", "Name", "IsDefault"));
        assertEquals(List.of("ann.berg@example.com|101|SUBSCRIBED", "ann.berg@example.com|102|NOT_SUBSCRIBED", "ann.berg@example.com|103|NOT_SPECIFIED"),
                rows("SELECT * FROM SubscriptionPreferences WHERE Email = 'ann.berg@example.com'", "Email", "Id", "Status"));
        assertTrue(error("SELECT * FROM SubscriptionPreferences").contains("Email"));
    }

    @Test
    void aPropertiesHistoryViewGivesTheVersionsOfTheNamedProperty() throws Exception {
        // The versions of one property for one contact come newest first. Without ObjectId, the
        // history covers all twelve contacts across pages of 5 and yields 14 versions, so some
        // contacts have more than one. A history view with no PropertyName condition is refused.
        assertEquals(List.of("lifecyclestage|lead|CRM_UI|2024-03-12 10:00:00.0", "lifecyclestage|subscriber|FORM|2024-02-03 14:05:00.0"),
                rows("SELECT * FROM ContactPropertiesHistory WHERE PropertyName = 'lifecyclestage' AND ObjectId = '2'", "PropertyName", "Value", "SourceType", "Timestamp"));
        assertEquals(14, rows("SELECT ObjectId FROM ContactPropertiesHistory WHERE PropertyName = 'lifecyclestage'", "ObjectId").size(), "the versions of all 12 contacts, over pages of 5 contacts");
        assertTrue(error("SELECT * FROM DealPropertiesHistory").contains("PropertyName"));
    }

    @Test
    void conditionsGoToTheV4SearchAndLoneAggregatesToTheV4List() throws Exception {
        // A condition the v4 search can take is sent as a search: the eight contacts created after
        // the given day span two pages of 5. Id equality gives one row or none. A lone COUNT or
        // MAX with no WHERE is answered over the whole list, counting all twelve contacts.
        assertEquals(8, rows("SELECT Email FROM Contacts WHERE CreateDate > '2024-06-01'", "Email").size(), "two pages of the search");
        assertEquals(List.of("clara.okafor@example.org"), rows("SELECT Email FROM Contacts WHERE Id = '3'", "Email"));
        assertEquals(List.of(), rows("SELECT Email FROM Contacts WHERE Id = '99'", "Email"));
        assertEquals(List.of("12"), rows("SELECT COUNT(*) AS n FROM Contacts", "n"));
        assertEquals(List.of("85000.5"), rows("SELECT MAX(Amount) AS top FROM Deals", "top"));
    }

    @Test
    void anOrderByANameThatIsNoPropertyFollowsASearch() throws Exception {
        // fn is an alias, not a property, so the descending sort is applied to the search's rows
        // afterwards. An unknown ORDER BY name is refused with the same not-found message the
        // engine gives.
        assertEquals(List.of("Grace", "Clara"), rows("SELECT FirstName AS fn FROM Contacts WHERE City = 'Lagos' ORDER BY fn DESC", "fn"));
        assertEquals("The column 'NoSuch' was not found.", error("SELECT FirstName FROM Contacts WHERE City = 'Lagos' ORDER BY NoSuch"));
    }

    @Test
    void anOrTheSearchCannotTakeWholeIsLeftToTheEngine() throws Exception {
        // An OR the search cannot express whole, here an OR with a LIKE on another column or an
        // AND nested inside an OR, is evaluated over the rows read, and the result must match
        // plain SQL meaning.
        assertEquals(List.of("Clara", "Grace", "Karin"), rows("SELECT FirstName FROM Contacts WHERE City = 'Lagos' OR FirstName LIKE 'K%' ORDER BY FirstName", "FirstName"));
        assertEquals(List.of("Grace", "Karin"), rows("SELECT FirstName FROM Contacts WHERE (City = 'Lagos' AND FirstName = 'Grace') OR City = 'Lyon' ORDER BY FirstName", "FirstName"));
    }
}
