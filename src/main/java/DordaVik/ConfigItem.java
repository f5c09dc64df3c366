package DordaVik;

/**
 * Base of the items of a configuration.
 */
abstract class ConfigItem {
}
