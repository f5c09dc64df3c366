package DordaVik;

/**
 * The query evaluation of the HubSpotV4 schema: the v3 one, which also takes the two object
 * types of the v4 view AssociationsLabels as the labels' path, as the v3 one takes the inputs
 * of the views it knows.
 */
public class HubspotV4QueryFilter extends HubspotParallelPagingFilter {

    /**
     * FromObjectType and ToObjectType of AssociationsLabels go into the labels' URL, and the
     * labels HubSpot gives back do not carry them, so HubSpot answers the two conditions
     * whole (an Ultimate override).
     */
    @Override
    protected Object resolveOverride(FilterComparison comparison, QueryPlan queryplan, String s) throws ActionException {
        // The view name and the column name are matched without regard to case; any other view or
        // column goes to the v3 rules below.
        if (StringUtils.equalsIgnoreCase(queryplan.getName(), "AssociationsLabels") && StringUtils.containsIgnoreCase(new String[] { "FromObjectType", "ToObjectType" }, s)) {
            return new FilterOverride(FilterOverride.OverrideType.Ultimate, -1);
        }
        return super.resolveOverride(comparison, queryplan, s);
    }
}
