/*
 * Builds three capability sets and registers each under its own key; each set starts from
 * CapabilityDefaults and then overrides pseudo columns, preferred date formats, the query
 * evaluation class, normalization options and other keys for its version. The constructor puts a
 * MaxThreads range rule into a class-wide static map, and getDefaultSchema picks the schema from
 * the settings.
 */
package DordaVik;

import java.util.HashMap;

/**
 * Registers the capabilities of the HubSpot connector versions.
 */
public class ConnectorCapabilities extends ConnectorBase
{
    private final static HashMap<String, ValidationRule[]> validationRules = new HashMap<String, ValidationRule[]>();

    public ConnectorCapabilities()
    {
        ValidationRule[] validationRulesForMaxThreads = { new RangeValidationRule(1, 5, false) };
        // The map is static, so every construction writes to the same map, and put replaces the
        // earlier MaxThreads entry instead of adding a second one.
        validationRules.put("MaxThreads", validationRulesForMaxThreads);
    }

    @Override
    public void registerCapabilities()
    {
        // V1 capabilities
        CapabilityBuilder hubspotOptions = new CapabilityBuilder();
        // Each version gets a fresh builder with the defaults applied, so settings made for one
        // version never carry into the next; the set calls that follow override those defaults.
        CapabilityDefaults.apply(hubspotOptions);
        hubspotOptions.set(CapabilityKey.PseudoColumns, (Object) new String[] { "ExtraUrlParameters" });
        hubspotOptions.set(CapabilityKey.PreferredDateFormats, (Object) new String[] { "UNIXMILIS", "TICKS", "dd/MM/yyyy" });
        hubspotOptions.set(CapabilityKey.ExpandAsteriskColumn, true);
        hubspotOptions.set(CapabilityKey.CustomizedCapabilities,
                CustomCapabilities.class);
        hubspotOptions.set(CapabilityKey.QueryEvaluation, HubspotQueryTranslator.class);
        // Splitting the comma list yields a three-element array of table names; the V3 set later
        // clears this key to null.
        hubspotOptions.set(CapabilityKey.IgnoreIntervalsOnInitialReplicate,
                (Object) "Companies,Engagements,Deals".split(","));
        hubspotOptions.set(CapabilityKey.ReportTimeCheckColumn, true);
        hubspotOptions.set(CapabilityKey.CreateSchemaProcedures, (Object) new String[] { "CreateSchema.RSB" });
        hubspotOptions.set(CapabilityKey.NormalizationOptions, (Object) NormalizationOptions.DEFAULTS);
        this.register("hubspot", hubspotOptions);

        // V3 capabilities
        hubspotOptions = new CapabilityBuilder();
        CapabilityDefaults.apply(hubspotOptions);
        hubspotOptions.set(CapabilityKey.PseudoColumns, (Object) new String[] { });
        hubspotOptions.set(CapabilityKey.PreferredDateFormats, (Object) new String[] { "yyyy-MM-dd HH:mm:ss", "UNIXMILIS" });
        hubspotOptions.set(CapabilityKey.CustomizedCapabilities,
                CustomCapabilities.class);
        hubspotOptions.set(CapabilityKey.ExpandAsteriskColumn, true);
        // V3 replaces the V1 translator with the parallel-paging filter and also installs a
        // parallel paging handler as the paging mode.
        hubspotOptions.set(CapabilityKey.QueryEvaluation, HubspotParallelPagingFilter.class);
        hubspotOptions.set(CapabilityKey.PagingMode, new ParallelPagingHandler());
        hubspotOptions.set(CapabilityKey.IgnoreIntervalsOnInitialReplicate, (Object) null);
        hubspotOptions.set(CapabilityKey.ReportTimeCheckColumn, true);
        hubspotOptions.set(CapabilityKey.CreateSchemaProcedures, (Object) new String[] { "CreateSchema.RSB" });
        hubspotOptions.set(CapabilityKey.NormalizationOptions, (Object) NormalizationOptions
                .parse("+CombineCriteria,+ReplaceOrLogicalOperatorWithInClause"));
        // The cast assumes the defaults stored a HashMap under this key; HashMap.put keeps the
        // entries already there and adds or replaces only MaxThreads before the map is set back.
        HashMap<String, ValidationRule[]> connectionPropertyValidationRules = (HashMap<String, ValidationRule[]>)hubspotOptions
                .get(CapabilityKey.ConnectionPropertyToValidationRulesMap);
        connectionPropertyValidationRules.put("MaxThreads", new ValidationRule[] { new RangeValidationRule(1, 5, false) });
        hubspotOptions.set(CapabilityKey.ConnectionPropertyToValidationRulesMap,connectionPropertyValidationRules);

        this.register("hubspotv3", hubspotOptions);

        // V4 capabilities
        hubspotOptions = new CapabilityBuilder();
        // V4 sets no paging mode, IgnoreIntervalsOnInitialReplicate, ReportTimeCheckColumn or
        // schema procedures, so those stay as CapabilityDefaults leaves them.
        CapabilityDefaults.apply(hubspotOptions);
        hubspotOptions.set(CapabilityKey.PseudoColumns, (Object) new String[] { });
        hubspotOptions.set(CapabilityKey.PreferredDateFormats, (Object) new String[] { "yyyy-MM-dd HH:mm:ss", "UNIXMILIS" });
        hubspotOptions.set(CapabilityKey.CustomizedCapabilities,
                CustomCapabilities.class);
        hubspotOptions.set(CapabilityKey.ExpandAsteriskColumn, true);
        hubspotOptions.set(CapabilityKey.QueryEvaluation, HubspotV4QueryFilter.class);
        hubspotOptions.set(CapabilityKey.NormalizationOptions, (Object) NormalizationOptions
                .parse("+CombineCriteria,+ReplaceOrLogicalOperatorWithInClause"));
        this.register("hubspotv4", hubspotOptions);
    }

    @Override
    protected String getDefaultSchema()
    {
        String schema = getSettings().get("schema");

        // An empty schema setting falls back to the V3 schema name, and either value is then
        // normalized.
        return StringUtils.normalizeName(StringUtils.ifEmpty(schema, "HubspotV3"));
    }
}
