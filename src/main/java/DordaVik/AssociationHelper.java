package DordaVik;

/**
 * Association rules of the object types.
 */
public class AssociationHelper {
    /**
     * Whether a table's associations are read through the v4 association labels.
     */
    public static boolean getAssociationsTable(String objectName) {
        // Only the name AssociationsLabels, in any case, answers true.
        return StringUtils.equalsIgnoreCase(objectName, "AssociationsLabels");
    }
}
