package DordaVik;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one block of raw Snappy data: a varint length, then literal and copy elements.
 */
class SnappyDecoder {
    private InputStream in;
    private int uncompressedLength;
    private ByteStreamBuffer output = new ByteStreamBuffer();

    SnappyDecoder(InputStream in) {
        this.in = in;
    }

    /** Reads the varint preamble that gives the uncompressed length. */
    void readHeader() throws IOException {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = next();
            if (shift > 28) {
                throw new Asn1Exception("Snappy format error, invalid length");
            }
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        uncompressedLength = value;
    }

    int getUncompressedLength() {
        return uncompressedLength;
    }

    /**
     * Decodes the elements into target and returns the number of bytes written; the data must fill
     * exactly the length read by readHeader.
     */
    int read(byte[] target) throws IOException {
        output.setLimit(uncompressedLength);
        int tag;
        while ((tag = in.read()) >= 0) {
            int length;
            int offset;
            switch (tag & 3) {
                case 0:
                    length = tag >>> 2;
                    if (length >= 60) {
                        long longLength = littleEndian(length - 59);
                        if (longLength >= (long) uncompressedLength - output.available()) {
                            throw new Asn1Exception("Snappy format error, literal too long");
                        }
                        length = (int) longLength;
                    }
                    byte[] literal = new byte[length + 1];
                    for (int i = 0; i < literal.length; i++) {
                        literal[i] = (byte) next();
                    }
                    if (!output.write(literal, 0, literal.length)) {
                        throw new Asn1Exception("Snappy format error, literal too long");
                    }
                    continue;
                case 1:
                    length = 4 + ((tag >>> 2) & 7);
                    offset = ((tag >>> 5) << 8) | next();
                    break;
                case 2:
                    length = (tag >>> 2) + 1;
                    offset = (int) littleEndian(2);
                    break;
                default:
                    length = (tag >>> 2) + 1;
                    offset = (int) littleEndian(4);
                    break;
            }
            if (offset <= 0 || !output.copyMatch(offset, length)) {
                throw new Asn1Exception("Snappy format error, invalid copy");
            }
        }
        if (output.available() != uncompressedLength) {
            throw new Asn1Exception("Snappy format error, length mismatch");
        }
        return output.read(target, 0, Math.min(target.length, uncompressedLength));
    }

    private long littleEndian(int count) throws IOException {
        long v = 0;
        for (int i = 0; i < count; i++) {
            v |= (long) next() << (8 * i);
        }
        return v;
    }

    private int next() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new Asn1Exception("Snappy format error, unexpected end of data");
        }
        return b;
    }
}
