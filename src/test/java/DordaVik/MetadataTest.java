/*
 * Checks the metadata of a connection with no Schema property. getTables reports every table under
 * HubSpotV3, including property, pipeline, owner and custom-object tables, and leaves hidden
 * tables out. getColumns gives the JDBC type of fixed columns and of properties, and
 * getPrimaryKeys names Id. A token the service refuses surfaces as an SQLException on the first
 * metadata call. HubSpotStandIn is started and reset once, and each test opens and closes its own
 * connection.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

class MetadataTest {
    static final String URL = "jdbc:hubspot:PrivateAppToken=test-token";

    @BeforeAll
    static void startStandIn() {
        HubSpotStandIn.start("test-token").reset();
    }

    @Test
    void tablesListTheObjectTypesAndWhatDerivesFromThem() throws Exception {
        Set<String> tables = new HashSet<String>();
        try (Connection connection = DriverManager.getConnection(URL); ResultSet rs = connection.getMetaData().getTables(null, null, "%", null)) {
            while (rs.next()) {
                // Without a Schema property the schema reported is HubSpotV3.
                assertEquals("HubSpotV3", rs.getString("TABLE_SCHEM"));
                tables.add(rs.getString("TABLE_NAME"));
            }
        }
        for (String table : new String[] { "Contacts", "Companies", "Deals", "ContactProperties", "ContactPropertyGroups", "DealPipelines", "Owners", "Cars__c" }) {
            assertTrue(tables.contains(table), table + " is missing from " + tables);
        }
        assertFalse(tables.contains("EventTypes"), "hidden tables stay out");
    }

    @Test
    void columnsComeFromTheFixedDefinitionsAndTheProperties() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL)) {
            DatabaseMetaData metaData = connection.getMetaData();
            Map<String, Integer> contacts = columns(metaData, "Contacts");
            assertEquals(Types.VARCHAR, contacts.get("Id"));
            assertEquals(Types.TIMESTAMP, contacts.get("CreatedAt"));
            assertEquals(Types.VARCHAR, contacts.get("Email"));
            // Custom properties appear as columns named after their labels, so VIP and DateOfBirth
            // carry their property types over as BOOLEAN and DATE.
            assertEquals(Types.BOOLEAN, contacts.get("VIP"), "a custom property of the seed, by its label");
            assertEquals(Types.DATE, contacts.get("DateOfBirth"));
            Map<String, Integer> cars = columns(metaData, "Cars__c");
            assertEquals(Types.VARCHAR, cars.get("VIN"));
            assertEquals(Types.DECIMAL, cars.get("Year"));
            try (ResultSet keys = metaData.getPrimaryKeys(null, null, "Contacts")) {
                assertTrue(keys.next());
                assertEquals("Id", keys.getString("COLUMN_NAME"));
            }
        }
    }

    /**
     * Maps each column name to its java.sql.Types code; a repeated name would overwrite the
     * earlier entry.
     */
    private static Map<String, Integer> columns(DatabaseMetaData metaData, String table) throws SQLException {
        Map<String, Integer> columns = new HashMap<String, Integer>();
        try (ResultSet rs = metaData.getColumns(null, null, table, null)) {
            while (rs.next()) {
                columns.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
            }
        }
        return columns;
    }

    @Test
    void aTokenHubSpotRefusesIsAnAuthenticationError() throws Exception {
        // Opening the connection with a refused token succeeds; the authentication error comes
        // from getTables, the first call that reaches the service.
        try (Connection connection = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=wrong-token")) {
            SQLException e = assertThrows(SQLException.class, () -> connection.getMetaData().getTables(null, null, "%", null));
            assertTrue(e.getMessage().contains("not valid or has expired"), e.getMessage());
        }
    }
}
