package DordaVik;

/**
 * A store of a CacheGroup; CacheGroup only makes its three stores, so they hold nothing yet.
 */
class CacheStore {
}
