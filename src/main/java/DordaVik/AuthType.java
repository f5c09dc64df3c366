package DordaVik;

/**
 * The area an error comes from; it prefixes the error's code.
 */
public enum AuthType {
    SQL, CORE, DATA_SOURCE, OAUTH, METADATA, BULK
}
