package DordaVik;

/**
 * Names a JDBC driver class and makes new providers of it.
 */
interface DriverProvider {
    String getDriverClassName();

    /**
     * Gives a provider for the same driver class; the returned one need not be this one.
     */
    DriverProvider newInstance();
}
