package DordaVik;

/**
 * Walks a fixed list of keys.
 */
class KeyIterator {
    private Object[] keys;
    private int index = 0;

    KeyIterator(Object[] keys) {
        this.keys = keys;
    }

    boolean hasNext() {
        return index < keys.length;
    }

    Object next() {
        // Calling past the end throws ArrayIndexOutOfBoundsException; check hasNext first.
        return keys[index++];
    }
}
