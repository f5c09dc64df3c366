package DordaVik;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The base of the JDBC driver: the first instance made (by DriverManager's service loader or by
 * hand) registers itself, and connection property names are checked here.
 */
public abstract class BaseDriver {
    private static boolean registered;

    protected BaseDriver() throws SQLException {
        // The class lock keeps two instances made at once from both registering.
        synchronized (BaseDriver.class) {
            // An instance that is not a java.sql.Driver never registers and leaves the flag false,
            // so a later Driver still can.
            if (!registered && this instanceof Driver) {
                DriverManager.registerDriver((Driver) this);
                registered = true;
            }
        }
    }

    /**
     * Refuses a property name that is neither documented nor optional.
     */
    protected void validatePropertyName(java.util.HashSet<String> allowed, String name) throws SQLException {
        // HashSet.contains uses equals, so the match is exact and case-sensitive.
        if (!allowed.contains(name)) {
            throw new SQLException("The connection property '" + name + "' is not valid. Use the novalidation: prefix to pass properties that are not documented.", "08001");
        }
    }
}
