package DordaVik;

import java.util.Hashtable;

/**
 * The HubSpot account a connection reaches: its portal id and the domain of its web UI.
 */
public class PortalInfo extends Hashtable<String, Object> {
}
