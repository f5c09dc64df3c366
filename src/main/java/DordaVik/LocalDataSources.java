package DordaVik;

/**
 * Makes the source of local files.
 */
final class LocalDataSources {
    /**
     * No instances; only the static factory is used.
     */
    private LocalDataSources() {
    }

    /**
     * Local paths are read as file: URIs are, once the path is taken from the URI.
     */
    static FileDataSource create(ServiceContext context) {
        // Each call makes a new source.
        return new FileUriDataSource(context);
    }
}
