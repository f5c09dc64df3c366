package DordaVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Round-trips a stream built here through LzwDecompressor, so both sides must agree on the packing
 * rules.
 */
class LzwDecompressorTest {

    /**
     * Writes the Unix compress (.Z) format: magic 1F 9D, a flags byte with block mode and the
     * maximum code width, then LZW codes least significant bit first, packed in groups of eight
     * codes. The group is padded out whenever the code width changes; code 256 clears the table
     * and goes back to 9-bit codes.
     */
    static final class CompressWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final int maxBits;
        private int bits = 9;
        private int maxCode = 511;
        private int freeEntry = 257;
        private boolean clear = false;
        /**
         * Sixteen bytes hold eight codes of up to 16 bits.
         */
        private byte[] group = new byte[16];
        private int groupBits = 0;

        CompressWriter(int maxBits) {
            this.maxBits = maxBits;
            out.write(0x1F);
            out.write(0x9D);
            out.write(0x80 | maxBits);
        }

        private void output(int code) {
            for (int i = 0; i < bits; i++, groupBits++) {
                if ((code >> i & 1) != 0) {
                    group[groupBits >> 3] |= (byte) (1 << (groupBits & 7));
                }
            }
            // Eight codes of `bits` bits fill exactly `bits` bytes, for example 8 × 9 bits = 9
            // bytes.
            if (groupBits == bits * 8) {
                flushGroup(bits);
            }
            // A width change or a clear pads the current group to full length, because the reader
            // moves on in whole groups of the old width.
            if (freeEntry > maxCode || clear) {
                if (groupBits > 0) {
                    flushGroup(bits);
                }
                if (clear) {
                    bits = 9;
                    clear = false;
                } else {
                    bits++;
                }
                // With maxBits 12: 9 bits allow codes up to 511, 10 up to 1023, and at 12 the
                // limit 4096 is never passed, so the width stays at 12.
                maxCode = bits == maxBits ? 1 << maxBits : (1 << bits) - 1;
            }
        }

        private void flushGroup(int length) {
            out.write(group, 0, length);
            group = new byte[16];
            groupBits = 0;
        }

        byte[] compress(byte[] data) {
            Map<Integer, Integer> table = new HashMap<>();
            // The input must not be empty, since data[0] is read unguarded.
            int prefix = data[0] & 0xFF;
            for (int i = 1; i < data.length; i++) {
                int c = data[i] & 0xFF;
                Integer code = table.get(prefix << 8 | c);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                output(prefix);
                // Once 4096 entries exist, the code 256 is sent at the current width, then the
                // table restarts at 257 with 9-bit codes.
                if (freeEntry < 1 << maxBits) {
                    table.put(prefix << 8 | c, freeEntry++);
                } else {
                    table.clear();
                    freeEntry = 257;
                    clear = true;
                    output(256);
                }
                prefix = c;
            }
            output(prefix);
            if (groupBits > 0) {
                // The last group is not padded: three 9-bit codes take 27 bits, written as 4
                // bytes.
                flushGroup((groupBits + 7) / 8);
            }
            return out.toByteArray();
        }
    }

    @Test
    void compressStreamComesBackByteForByte() throws Exception {
        // Words from a small vocabulary with random bytes mixed in fill the 12-bit table several
        // times, so the stream widens its codes up to 12 bits and holds clear codes with padding.
        Random random = new Random(7);
        String[] words = {"alpha ", "beta ", "gamma ", "delta\n", "epsilon ", "zeta "};
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        while (original.size() < 200_000) {
            original.writeBytes(words[random.nextInt(words.length)].getBytes("US-ASCII"));
            if (random.nextInt(4) == 0) {
                original.write(random.nextInt(256));
            }
        }
        byte[] data = original.toByteArray();
        byte[] compressed = new CompressWriter(12).compress(data);

        ByteArrayOutputStream restored = new ByteArrayOutputStream();
        LzwDecompressor.decompress(new ByteArrayInputStream(compressed), restored, null, compressed.length);

        assertArrayEquals(data, restored.toByteArray());
    }
}
