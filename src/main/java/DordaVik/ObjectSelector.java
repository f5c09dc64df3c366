package DordaVik;

/**
 * Selects the rows of an object table as they come from HubSpot.
 */
public class ObjectSelector {
}
