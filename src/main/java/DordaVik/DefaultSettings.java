package DordaVik;

/**
 * Default settings.
 */
class DefaultSettings extends AbstractSettings
{
    /**
     * Initializes a new instance of the {@link DefaultSettings} class.
     */
    public DefaultSettings()
    {
        // The meaning of these three values is defined by AbstractSettings.configure.
        configure(25, 5, false);

        
        // Set after configure so this value is the one that stays.
        retries = 3;
    }
}
