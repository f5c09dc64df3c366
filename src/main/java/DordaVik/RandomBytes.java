/*
 * Draws every byte from one shared SecureRandom; create and fill both go through next.
 */
package DordaVik;

import java.security.SecureRandom;

/**
 * Cryptographically strong random bytes.
 */
class RandomBytes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static byte[] next(int count) {
        byte[] b = new byte[count];
        RANDOM.nextBytes(b);
        return b;
    }

    static byte[] create(int count) {
        return next(count);
    }

    /**
     * A count of zero adds nothing; a negative count throws when next makes its array.
     */
    static void fill(ByteList list, int count) {
        for (byte b : next(count)) {
            list.add(b);
        }
    }
}
