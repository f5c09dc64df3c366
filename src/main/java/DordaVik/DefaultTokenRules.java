package DordaVik;

/**
 * This object captures the handling of tokenization for the HubSpot connectors
 */
class DefaultTokenRules extends AbstractSettings
{
    public DefaultTokenRules()
    {
        // Token option and mode values are fixed for every HubSpot connector.
        this.setOption(6, 1, false);

        this.mode = 3;
    }
}
