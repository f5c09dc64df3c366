package DordaVik;

/**
 * An error that HubSpot's answer describes field by field.
 */
public class ConnectorException extends ServiceException {
    /**
     * The status and message go to ServiceException unchanged.
     */
    public ConnectorException(int status, String message) {
        super(status, message);
    }
}
