/*
 * Holds three separate CacheStore instances, all created at construction and reachable as public
 * fields.
 */
package DordaVik;

class CacheGroup {
    public CacheStore primary;
    public CacheStore secondary;
    public CacheStore tertiary;

    public CacheGroup() {
        this.primary = new CacheStore();
        this.secondary = new CacheStore();
        this.tertiary = new CacheStore();
    }
}
