package DordaVik;

/**
 * The query evaluation of the HubSpotV4 schema: the v3 one, whose requests read /crm/v4.
 */
public class HubspotV4QueryFilter extends HubspotParallelPagingFilter {
}
