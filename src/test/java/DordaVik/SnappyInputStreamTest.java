/*
 * Builds Snappy framing-format streams by hand, byte by byte, and checks that SnappyInputStream
 * and SwitchingInputStream decode them. The element helpers write both the encoded bytes and their
 * decoded effect on expected, so no Snappy encoder is needed to know the right answer.
 * framedStream combines one compressed chunk made of literals and all three copy kinds with a
 * padding chunk, a reserved skippable chunk and an uncompressed chunk. It returns the framed
 * stream together with the bytes that stream must decode to. A final test flips one checksum bit
 * and expects the read to fail.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32C;

import org.junit.jupiter.api.Test;

class SnappyInputStreamTest {

    /**
     * The stream identifier chunk is the type byte 0xFF, a three-byte little-endian length of 6,
     * and then the six ASCII bytes it carries.
     */
    private static final byte[] IDENTIFIER = {(byte) 0xFF, 6, 0, 0, 's', 'N', 'a', 'P', 'p', 'Y'};

    /** The framing format's checksum: CRC-32C rotated right by 15 bits plus 0xa282ead8. */
    private static int maskedCrc(byte[] data) {
        CRC32C crc = new CRC32C();
        crc.update(data, 0, data.length);
        int c = (int) crc.getValue();
        // Int arithmetic wraps around, so the addition is modulo 2^32, the same as an unsigned
        // 32-bit sum.
        return ((c >>> 15) | (c << 17)) + 0xa282ead8;
    }

    /**
     * A chunk header is the type byte followed by the body length as three little-endian bytes.
     * ByteArrayOutputStream.write keeps only the low eight bits, so a 300-byte body gets the bytes
     * 0x2C, 0x01 and 0x00.
     */
    private static void chunk(ByteArrayOutputStream out, int type, byte[] body) {
        out.write(type);
        out.write(body.length);
        out.write(body.length >> 8);
        out.write(body.length >> 16);
        out.writeBytes(body);
    }

    /**
     * Puts the checksum in front of the body as four little-endian bytes, which is the layout that
     * compressed and uncompressed chunks share.
     */
    private static byte[] withCrc(int crc, byte[] body) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) {
            b.write(crc >> (8 * i));
        }
        b.writeBytes(body);
        return b.toByteArray();
    }

    /** Raw Snappy copy elements, applied to expected the way the format defines them. */
    private static void copy1(ByteArrayOutputStream raw, ByteArrayOutputStream expected, int offset, int length) {
        // A one-byte-offset copy uses tag bits 01, stores length minus 4 in bits 2 to 4 and the
        // offset's high three bits in bits 5 to 7, then the offset's low byte. It fits lengths 4
        // to 11 and offsets below 2048; offset 10 with length 11 gives 0x1D and 0x0A.
        raw.write((offset >> 8) << 5 | (length - 4) << 2 | 1);
        raw.write(offset);
        apply(expected, offset, length);
    }

    private static void copy2(ByteArrayOutputStream raw, ByteArrayOutputStream expected, int offset, int length) {
        // A two-byte-offset copy uses tag bits 10, stores length minus 1 in the upper six bits and
        // the offset as two little-endian bytes; offset 3 with length 40 gives 0x9E, 0x03 and
        // 0x00.
        raw.write((length - 1) << 2 | 2);
        raw.write(offset);
        raw.write(offset >> 8);
        apply(expected, offset, length);
    }

    private static void copy4(ByteArrayOutputStream raw, ByteArrayOutputStream expected, int offset, int length) {
        // A four-byte-offset copy uses tag bits 11 with the same length field and writes the
        // offset as four little-endian bytes.
        raw.write((length - 1) << 2 | 3);
        for (int i = 0; i < 4; i++) {
            raw.write(offset >> (8 * i));
        }
        apply(expected, offset, length);
    }

    /**
     * Copies one byte at a time from offset bytes back and re-reads the buffer every time. A copy
     * longer than its offset therefore repeats bytes it has just written: offset 3 with length 40
     * cycles through the last three bytes.
     */
    private static void apply(ByteArrayOutputStream expected, int offset, int length) {
        for (int i = 0; i < length; i++) {
            byte[] so = expected.toByteArray();
            expected.write(so[so.length - offset]);
        }
    }

    private static byte[] literal(ByteArrayOutputStream expected, String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Up to 60 bytes, length minus one goes in the tag's upper six bits. Longer literals put
        // 60 there and length minus one in one extra byte, so this helper handles at most 256
        // bytes; the 62-byte literal below takes that path.
        if (b.length <= 60) {
            raw.write((b.length - 1) << 2);
        } else {
            raw.write(60 << 2);
            raw.write(b.length - 1);
        }
        raw.writeBytes(b);
        expected.writeBytes(b);
        return raw.toByteArray();
    }

    /** A framed stream with every chunk kind, and the bytes it must decode to. */
    private static byte[][] framedStream() {
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // This literal is 45 bytes, and the copies that follow bring the block to 45 + 11 + 40 +
        // 16 + 62 + 4 = 178 bytes.
        raw.writeBytes(literal(expected, "The quick brown fox jumps over the lazy dog; "));
        copy1(raw, expected, 10, 11);   // within the written data
        copy2(raw, expected, 3, 40);    // overlapping: repeats the last three bytes
        copy4(raw, expected, 45, 16);
        raw.writeBytes(literal(expected, "a literal longer than sixty bytes uses an extra length byte..!"));
        copy1(raw, expected, 5, 4);
        byte[] block = expected.toByteArray();

        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // The decoded length is a base-128 varint with the low group first. For 178 this writes
        // 0xB2, which is 50 with the continuation bit set, and then 1, giving 50 + 1 × 128. Two
        // bytes only cover lengths from 128 to 16383.
        compressed.write(block.length | 0x80);   // varint length
        compressed.write(block.length >> 7);
        compressed.writeBytes(raw.toByteArray());

        byte[] plain = "and a chunk stored without compression".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        framed.writeBytes(IDENTIFIER);
        // The checksum is taken over the decoded block, not over the compressed bytes that the
        // chunk body holds.
        chunk(framed, 0x00, withCrc(maskedCrc(block), compressed.toByteArray()));
        chunk(framed, 0xFE, new byte[7]);        // padding
        chunk(framed, 0x80, new byte[3]);        // reserved, skippable
        // An uncompressed chunk carries its data unchanged after the checksum of that same data.
        chunk(framed, 0x01, withCrc(maskedCrc(plain), plain));
        expected.writeBytes(plain);
        return new byte[][] {framed.toByteArray(), expected.toByteArray()};
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A seven-byte buffer makes most reads stop part-way through a chunk, so decoding has to
        // carry on correctly across calls.
        byte[] buf = new byte[7];
        for (int n; (n = in.read(buf, 0, buf.length)) >= 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    void framedStreamComesBackByteForByte() throws IOException {
        byte[][] stream = framedStream();
        SnappyInputStream in = new SnappyInputStream(new ByteArrayInputStream(stream[0]), true);

        assertArrayEquals(stream[1], readAll(in));
        // Once the data is used up, a single-byte read also reports the end of the stream.
        assertEquals(-1, in.read());
    }

    @Test
    void switchingStreamReadsSnappyOrPassesPlainBytes() throws IOException {
        byte[][] stream = framedStream();

        // With 1 as the second argument the framed input is decoded; with 0 the framed bytes come
        // out unchanged.
        assertArrayEquals(stream[1], readAll(new SwitchingInputStream(new ByteArrayInputStream(stream[0]), 1, true)));
        assertArrayEquals(stream[0], readAll(new SwitchingInputStream(new ByteArrayInputStream(stream[0]), 0, true)));
    }

    @Test
    void badChecksumIsRefused() {
        byte[] plain = "checked data".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        framed.writeBytes(IDENTIFIER);
        // XOR with 1 flips the lowest bit of the stored checksum, so the data stays intact but no
        // longer matches its checksum.
        chunk(framed, 0x01, withCrc(maskedCrc(plain) ^ 1, plain));

        SnappyInputStream in = new SnappyInputStream(new ByteArrayInputStream(framed.toByteArray()), true);

        // The mismatch surfaces as Asn1Exception while reading, not when the stream is
        // constructed.
        assertThrows(Asn1Exception.class, () -> readAll(in));
    }
}
