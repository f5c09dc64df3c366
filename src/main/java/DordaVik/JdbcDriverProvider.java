package DordaVik;

/**
 * Base of the providers of known JDBC drivers.
 */
abstract class JdbcDriverProvider implements DriverProvider {
}
