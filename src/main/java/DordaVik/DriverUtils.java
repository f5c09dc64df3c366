package DordaVik;

import java.sql.SQLException;

/**
 * Helpers that join the driver to its connections.
 */
public class DriverUtils {
    /**
     * The connection string that the settings are parsed from: the part of the URL after its
     * prefix, without leading or trailing spaces.
     */
    public static String resolveConnectionString(String key) {
        // Null gives an empty string, so the parser never sees null; for example " a=1 " gives
        // "a=1".
        return key == null ? "" : key.trim();
    }

    /**
     * The engine side of a connection, which the driver initializes with its Properties and URL.
     */
    public static Object getConnectionHandler(java.sql.Connection connection) throws SQLException {
        // Under JDBC, unwrap throws SQLException when the connection does not wrap a
        // ConnectionHandle.
        return connection.unwrap(ConnectionHandle.class);
    }

    /**
     * An SQLException passes through unchanged and SqlErrorBase converts itself; anything else is
     * wrapped as the cause.
     */
    public static SQLException toSQLException(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        if (e instanceof SqlErrorBase) {
            return ((SqlErrorBase) e).toSqlException();
        }
        // When the message is null, toString is used, so the SQLException always has a reason.
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        // Only an ActionException supplies an SQLState, its code; all others get null.
        return new SQLException(message, e instanceof ActionException ? ((ActionException) e).getCode() : null, e);
    }
}
