package DordaVik;

/**
 * Big-endian conversions between numbers and bytes, and hex text.
 */
class ByteUtils {
    /** The low count bytes of value, most significant first. */
    static byte[] longToBytes(long value, int count) {
        byte[] b = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            // The cast keeps the low eight bits; with count under 8 the higher bytes are dropped.
            // Example: 0x1234 with count 2 gives 0x12, 0x34.
            b[i] = (byte) value;
            value >>>= 8;
        }
        return b;
    }

    static byte[] intToBytes(int value) {
        // Example: 1 gives 0, 0, 0, 1; a negative int is sign-extended, then its low four bytes
        // kept.
        return longToBytes(value, 4);
    }

    static long bytesToLong(byte[] data, int offset, int count) {
        long v = 0;
        for (int i = 0; i < count; i++) {
            // The mask stops negative bytes from sign-extending; with count over 8 only the last 8
            // bytes remain.
            v = (v << 8) | (data[offset + i] & 0xFF);
        }
        return v;
    }

    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Copies source into the start of target. */
    static void copy(byte[] source, byte[] target) {
        // target must be at least as long as source.
        System.arraycopy(source, 0, target, 0, source.length);
    }
}
