package DordaVik;

import java.util.Vector;

/**
 * Vector helpers.
 */
class CollectionUtil {
    /** Adds item at the end of queue. */
    static void enqueue(Object item, Vector queue) {
        // Vector's methods are synchronized, so this append is atomic on the queue.
        queue.addElement(item);
    }
}
