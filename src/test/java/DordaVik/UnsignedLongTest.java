/*
 * Checks UnsignedLong's add, subtract, multiply2, mod and compareTo against plain long arithmetic
 * and Java's unsigned helpers, over seven fixed edge values and then seeded random pairs, 2000
 * cases in all.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

class UnsignedLongTest {

    @Test
    void arithmeticPastLongMaxValueMatchesJavaUnsignedArithmetic() {
        Random random = new Random(42);
        long[] fixed = {0L, 1L, Long.MAX_VALUE, Long.MIN_VALUE, -1L, 0x8000000000000001L, 0xFFFFFFFF00000000L};
        for (int i = 0; i < 2000; i++) {
            long a = i < fixed.length ? fixed[i] : random.nextLong();
            // Fixed cases pair each value with its mirror from the end of the array. Random b has
            // its top bit forced on, so as an unsigned number it is always above Long.MAX_VALUE.
            long b = i < fixed.length ? fixed[fixed.length - 1 - i] : random.nextLong() | Long.MIN_VALUE;
            UnsignedLong ua = new UnsignedLong(a);
            UnsignedLong ub = new UnsignedLong(b);

            assertEquals(a + b, ua.add(ub).longValue());
            assertEquals(a - b, ua.subtract(ub).longValue());
            assertEquals(a * b, ua.multiply2(ub).longValue());
            if (b != 0) {
                assertEquals(Long.remainderUnsigned(a, b), ua.mod(ub).longValue());
            }
            // Only the signs are compared, because compareTo may return any magnitude.
            assertEquals(Integer.signum(Long.compareUnsigned(a, b)), Integer.signum(ua.compareTo(ub)));
        }
    }
}
