package DordaVik;

/**
 * The name and value of a configuration setting.
 */
class ConfigEntry extends ValueItem {
    /**
     * Clears the name and the value.
     */
    public void init() {
        set("", "");
    }
}
