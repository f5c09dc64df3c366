package DordaVik;

/**
 * A table of connection properties as one flat String array, 19 strings a property (name,
 * display name, type, default, choices, description, required, category, included, ...). Each
 * edition of the table names its accessor differently, so every name is declared here.
 */
interface ConnectionPropertySource {
    /**
     * Every accessor defaults to null, so an edition overrides only the one it names. A null from
     * an accessor means that edition does not use that name.
     */
    default String[] getProperties() {
        return null;
    }

    default String[] getPropertyMetadata() {
        return null;
    }

    default String[] getMetadata() {
        return null;
    }

    default String[] getPropertyDefinitions() {
        return null;
    }

    default String[] getConnectionProperties() {
        return null;
    }
}
