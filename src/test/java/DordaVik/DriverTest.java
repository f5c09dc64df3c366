package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {
    /**
     * The settings are read from the connection's handle, so each test sees what the driver kept
     * after parsing rather than what was passed in.
     */
    private static ConnectionSettings settingsOf(Connection connection) throws SQLException {
        return ((ConnectionHandle) DriverUtils.getConnectionHandler(connection)).getSettings();
    }

    @Test
    void connectKeepsGivenValuesAndDefaults() throws Exception {
        Properties info = new Properties();
        info.setProperty("Page_Size", "50");
        // The quoted token holds a semicolon. It must come back as t;1 and must not be split at
        // the ';'.
        try (Connection connection = DriverManager.getConnection("jdbc:hubspot:AuthScheme=PrivateAppToken;PrivateAppToken='t;1'", info)) {
            assertFalse(connection.isClosed());
            ConnectionSettings settings = settingsOf(connection);
            // Names match without regard to case or underscores: AUTHSCHEME and privateapptoken
            // find the URL's names, and Page_Size from info is read as PageSize.
            assertEquals("PrivateAppToken", settings.get("AUTHSCHEME"));
            assertEquals("t;1", settings.get("privateapptoken"));
            assertEquals("50", settings.get("PageSize"));
            // Schema and MaxThreads were not given, so these are the driver's defaults.
            assertEquals("HubSpotV3", settings.get("Schema"));
            assertEquals("5", settings.get("MaxThreads"));
        }
    }

    @Test
    void unknownPropertyIsRefusedUnlessValidationIsOff() throws Exception {
        // Without novalidation an unknown property fails the connect, and the message names it in
        // lower case.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=t;Colour=red"));
        assertTrue(e.getMessage().contains("colour"), e.getMessage());
        try (Connection connection = DriverManager.getConnection("jdbc:hubspot:novalidation:PrivateAppToken=t;Colour=red")) {
            assertEquals("red", settingsOf(connection).get("Colour"));
        }
    }

    @Test
    void foreignUrlIsPassedOver() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:hubspot:");
        assertTrue(driver instanceof HubSpotDriver);
        assertFalse(driver.acceptsURL("jdbc:postgresql://localhost/db"));
        // For another driver's URL, connect returns null rather than throwing, so DriverManager
        // can try the next driver.
        assertNull(driver.connect("jdbc:postgresql://localhost/db", new Properties()));
    }

    @Test
    void propertyInfoDescribesTheProperties() throws Exception {
        Properties info = new Properties();
        info.setProperty("pagesize", "25");
        // The URL gives schema and info gives pagesize; both are reported together.
        DriverPropertyInfo[] properties = new HubSpotDriver().getPropertyInfo("jdbc:hubspot:schema=HubSpotV4", info);
        DriverPropertyInfo schema = find(properties, "Schema");
        assertEquals("HubSpotV4", schema.value);
        assertTrue(schema.required);
        assertArrayEquals(new String[] { "HubSpot", "HubSpotV3", "HubSpotV4" }, schema.choices);
        assertFalse(schema.description.isEmpty());
        assertEquals("HubSpotV4", find(new HubSpotDriver().getPropertyInfo("jdbc:hubspot:Schema=HubSpotV4", new Properties()), "Schema").value, "a URL property written in mixed case");
        // The info name "pagesize" is listed as "Pagesize", with its value.
        assertEquals("25", find(properties, "Pagesize").value);
        // AuthScheme was not given, so its default OAuth is shown, and it is not required.
        assertEquals("OAuth", find(properties, "AuthScheme").value);
        assertFalse(find(properties, "AuthScheme").required);
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] properties, String name) {
        for (DriverPropertyInfo property : properties) {
            if (property.name.equals(name)) {
                return property;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
