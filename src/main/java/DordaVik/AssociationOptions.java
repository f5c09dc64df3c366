package DordaVik;

/**
 * The options of an association write of the HubSpotV4 schema (AssociationSyncHandler): its
 * batches go to the labels endpoints (batch/create, batch/labels/archive), which take each
 * association's TypeId and Category and whose answers name the records by fromObjectId and
 * toObjectId.
 */
public class AssociationOptions {
    /**
     * Whether the answers name the records by fromObjectId and toObjectId (the labels endpoints),
     * not by the association spec of the default association.
     */
    public boolean usesObjectIdPaths() {
        // Always true, so callers always read the records through fromObjectId and toObjectId.
        return true;
    }
}
