/*
 * Caches CacheEntry objects by string key, holding up to 200 entries, with all access serialized
 * on one lock object. get derives the key from raw bytes with CacheEntry.keyOf and discards an
 * entry that is no longer valid. put triggers eviction once the map grows past the limit. Entries
 * are removed by MapUtil.put with a null value.
 */
package DordaVik;

import java.util.Hashtable;
import java.util.Vector;

public class ResponseCache {
    private Hashtable entries;
    private Object lock;
    private int maxSize;

    public ResponseCache() {
        this.entries = new Hashtable();
        this.lock = new Object();
        this.maxSize = 200;
    }

    public void put(final CacheEntry entry) {
        synchronized (this.lock) {
            MapUtil.put(this.entries, entry.getKey(), entry);
            // Eviction starts once the 201st entry has been stored.
            if (MapUtil.size(this.entries) > this.maxSize) {
                this.evictOldest();
            }
        }
    }

    public CacheEntry get(final byte[] key) {
        synchronized (this.lock) {
            final String hash = CacheEntry.keyOf(key);
            CacheEntry entry = (CacheEntry)MapUtil.get(this.entries, hash);
            if (entry != null && !entry.isValid()) {
                MapUtil.put(this.entries, hash, null);
                entry = null;
            }
            return entry;
        }
    }

    private void evictOldest() {
        CacheEntry oldest = null;
        final KeyIterator keys = MapUtil.keyIterator(this.entries);
        final Vector toRemove = new Vector();
        while (keys.hasNext()) {
            final String currentKey = (String)keys.next();
            final CacheEntry current = (CacheEntry)MapUtil.get(this.entries, currentKey);
            if (current == null) {
                continue;
            }
            if (!current.isValid()) {
                toRemove.add(currentKey);
            }
            if (!current.isOlderThan(oldest)) {
                continue;
            }
            oldest = current;
        }
        if (oldest != null) {
            MapUtil.put(this.entries, oldest.getKey(), null);
        }
        // Invalid keys are removed after the scan, so the map is not changed while it is being
        // iterated. One eviction can therefore remove the oldest entry plus several invalid ones.
        for (int i = 0; i < toRemove.size(); ++i) {
            MapUtil.put(this.entries, (String)toRemove.get(i), null);
        }
    }
}
