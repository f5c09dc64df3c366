package DordaVik;

import java.sql.Driver;
import java.util.Properties;

/**
 * What the driver tells a new connection: the driver that made it with the Properties given
 * to connect, and the URL.
 */
public interface ConnectionHandler {
    void initialize(Driver driver, Properties info) throws ActionException;

    /**
     * The URL the connection was opened with.
     */
    void setUrl(String url);
}
