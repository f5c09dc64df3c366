package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

/**
 * The tables derived from each object type: properties, property groups, property history,
 * associations, pipelines and custom objects.
 */
class DerivedTablesTest {
    private static HubSpotStandIn standIn;
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        standIn = HubSpotStandIn.start("test-token");
        standIn.reset();
        connection = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;PageSize=5");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    /** Each row's columns joined with "|". */
    private static List<String> rows(Connection connection, String sql) throws SQLException {
        return Rows.joined(connection, sql);
    }

    private static List<String> rows(String sql) throws SQLException {
        return rows(connection, sql);
    }

    @Test
    void propertiesListTheirOptions() throws Exception {
        List<String> contact = rows("SELECT Name, Type, Options FROM ContactProperties");
        assertEquals(13, contact.size());
        assertTrue(contact.stream().anyMatch(r -> r.startsWith("lifecyclestage|enumeration|[") && r.contains("\"label\":\"Marketing Qualified Lead\",\"value\":\"marketingqualifiedlead\"")), contact.toString());
        assertEquals(List.of("hs_object_id", "hs_createdate", "hs_lastmodifieddate"), rows("SELECT Name FROM GoalProperties"));
    }

    @Test
    void propertyGroups() throws Exception {
        assertEquals(List.of("contactinformation|Contact information", "sales_properties|Sales properties"), rows("SELECT Name, Label FROM ContactPropertyGroups"));
    }

    @Test
    void propertyHistoryGivesOneRowPerVersion() throws Exception {
        List<String> lifecycle = rows("SELECT ObjectId, Value, SourceType FROM ContactPropertiesHistory WHERE PropertyName = 'lifecyclestage'");
        assertEquals(14, lifecycle.size(), "12 contacts over three pages, two with an earlier version");
        assertEquals(List.of("12|other|CRM_UI", "12|lead|FORM"), lifecycle.subList(12, 14), "newest first");
        assertEquals(25, rows("SELECT Value FROM ContactPropertiesHistory WHERE PropertyName IN ('lifecyclestage', 'hs_lead_status')").size());
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT * FROM ContactPropertiesHistory WHERE Value = 'lead'"));
        assertEquals("The query must filter on PropertyName in the WHERE clause.", e.getMessage());
    }

    @Test
    void associationsFollowTheirPages() throws Exception {
        assertEquals(List.of("1|1|Company", "1|1|Deal", "1|1|p123456_cars"), rows("SELECT * FROM ContactAssociations WHERE Id = 1"));
        standIn.associationPage(1);
        try {
            assertEquals(12, rows("SELECT * FROM CompanyAssociations").size(), "all but the first association of a type come from the paging links");
            try (Connection expanded = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;PageSize=5;ExpandAssociations=true")) {
                List<String> pairs = rows(expanded, "SELECT CompaniesId, ContactsId, Type FROM CompaniesToContactsAssociations");
                pairs.sort(null);
                assertEquals(List.of("1|1|Contact", "1|2|Contact", "1|5|Contact", "2|3|Contact", "2|7|Contact", "3|8|Contact", "4|11|Contact"), pairs);
            }
        }
        finally {
            standIn.associationPage(100);
        }
    }

    @Test
    void pipelinesAndTheirStages() throws Exception {
        assertEquals(List.of("default|Sales Pipeline", "renewals|Renewals"), rows("SELECT Id, Label FROM DealPipelines"));
        assertEquals(List.of("renewals|Renewals"), rows("SELECT Id, Label FROM DealPipelines WHERE Id = 'renewals'"));
        assertEquals(List.of(), rows("SELECT Id FROM DealPipelines WHERE Id = 'none'"));
        List<String> stages = rows("SELECT PipelineId, Id, Metadata FROM DealPipelineStages");
        assertEquals(9, stages.size());
        assertEquals("renewals|renewed|{\"isClosed\":\"true\",\"probability\":\"1.0\"}", stages.get(8));
    }

    @Test
    void customObjectsDescribeTheirSchema() throws Exception {
        assertEquals(List.of("cars|p123456_cars|2-123456|Cars"), rows("SELECT Name, FullyQualifiedName, ObjectTypeId, LabelPlural FROM CustomObjects"));
        assertTrue(rows("SELECT ObjectFullyQualifiedName, Name, Type FROM CustomObjectProperties").contains("p123456_cars|year|number"));
        assertEquals(List.of("155|p123456_cars|car_to_contact|2-123456|0-1"), rows("SELECT * FROM CustomObjectAssociations"));
        assertEquals(List.of("Volvo", "Toyota", "Renault"), rows("SELECT Make FROM Cars__c"));
    }
}
