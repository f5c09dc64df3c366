package DordaVik;

/**
 * Incremental byte buffer for use in decompressing.
 * Bytes are written at the write position, either as literals or as
 * length-distance copies of earlier data, and consumed from the read position.
 */
public class ByteStreamBuffer {
    /**
     * Used by writeHeader, which refuses distances under 16 + MIN_LENGTH.
     */
    static int MIN_LENGTH = 5;
    /**
     * extra room required before the plain copy loop is used
     */
    static int COPY_THRESHOLD = 10;
    /**
     * The readPos is up-to where data has been consumed
     */
    private long readPosition = 0;

    /**
     * Lowest position that a length-distance copy may refer to
     */
    private long windowStart;
    /**
     * While decompressing, the writePos will be the position where to write
     */
    private long writePosition;
    /**
     * Position up to which writing is allowed
     */

    private long windowEnd;
    /**
     * the array will hold our data
     */
    ByteArrayBuilder buffer;

    /**
     * windowEnd stays 0 until setLimit is called, so every write and copy fails until then.
     */
    public ByteStreamBuffer() {
        buffer = new ByteArrayBuilder();
        windowStart = 0;
        writePosition = 0;
    }

    /**
     * The limit is counted from the current write position, not from zero.
     */
    public void setLimit(long size) {
        windowEnd = writePosition + size;
    }

    /**
     * Buffer size of data available for consumption
     *
     * @return how many bytes there
     */
    public int available() {
        return (int) (writePosition - readPosition);
    }

    /**
     * copy bytes out of the byteBuffer
     *
     * @param bytes  array
     * @param off    start offset in array
     * @param length length
     * @return number of bytes actually copied
     */
    public int read(byte[] bytes, int off, int length) {
        // Reads stop at writePosition, so the count returned may be less than length and is 0 when
        // nothing is left.
        int endPos = (int) (readPosition + length);
        if (endPos > writePosition)
            endPos = (int) writePosition;
        byte[] b = buffer.copyOfRange((int) readPosition, endPos);
        System.arraycopy(b, 0, bytes, off, b.length);
        readPosition += b.length;
        return b.length;
    }

    /**
     * Add bytes from input to the byteBuffer
     *
     * @param v     input array
     * @param o     start offset in input
     * @param ocnt  how many bytes
     */
    public boolean write(byte[] v, int o, int ocnt) {
        // Returns false without writing anything when the bytes would go past windowEnd.
        int localWritePos = (int) writePosition;
        // can we get to this writing much data? if not, return false.
        if (windowEnd - localWritePos < ocnt) {
            return false;
        }

        writeAt(localWritePos, v, o, ocnt);
        writePosition = localWritePos + ocnt;
        return true;
    }

    private static void copyBytes(byte[] src, int srcOff, byte[] dest, int destOff, int cnt) {
        for (int i = 0; i < cnt; i++) dest[destOff + i] = src[srcOff + i];
    }

    /**
     * Overwrites bytes already in the builder and appends past its end, so positions can be
     * rewritten.
     */
    private void writeAt(int pos, byte[] v, int o, int l) {
        for (int i = 0; i < l; i++) {
            byte z = v[o + i];
            int p = pos + i;
            if (p >= buffer.length()) {
                buffer.append(z);
            } else buffer.array()[p] = z;
        }
    }

    /**
     * Write earlier part of byteBuffer by itself
     *
     * @param byteDistance
     * @param dlen
     */
    public boolean copyMatch(int byteDistance, int dlen) {
        // Copies dlen bytes starting byteDistance back, e.g. distance 3 and length 6 on "abc"
        // gives "abcabcabc", since the copy goes one byte at a time.
        int localWritePos = (int) writePosition;
        long maxRead = windowEnd - localWritePos;

        assert localWritePos >= windowStart;
        long refLoc = localWritePos - byteDistance;
        // The source must not start before windowStart.
        if (localWritePos - windowStart <= byteDistance - 1)
            return false;

        // The 16-byte fast path needs the distance at least 8 so each 8-byte read is already
        // written, and at least 16 bytes of room; it may write up to 16 bytes but moves the
        // position only by dlen.
        if (dlen > 16 || byteDistance < 8 || maxRead < 16) {
            byte[] g = buffer.array();
            // make sure there is the space available
            int orsize = localWritePos + dlen - buffer.length();
            // Grows the builder with zero bytes so the copy has room to write.
            if (orsize > 0) {
                byte[] newData = new byte[orsize];
                buffer.appendArray(newData);
                g = buffer.array();
            }
            if (maxRead >= dlen + COPY_THRESHOLD) {
                copyBytes(g, (int) refLoc, g, localWritePos, dlen);
            } else {
                if (maxRead >= dlen) {
                    copyForward(g, (int) refLoc, g, localWritePos, dlen);
                } else {
                    return false;
                }
            }
        } else {
            byte[] t = new byte[8];
            copyEightBytes(buffer.array(), (int) (refLoc), t, 0);
            writeAt(localWritePos, t, 0, t.length);
            copyEightBytes(buffer.array(), (int) (refLoc + 8), t, 0);
            writeAt(localWritePos + 8, t, 0, t.length);
        }
        writePosition = localWritePos + dlen;
        return true;
    }

    /**
     * Copies a sequence of bytes one at a time, front to back.
     * The source and destination may be the same array.
     *
     * @param src    source array
     * @param srcPos what srcPosition to read from
     * @param dest   destination array
     * @param off    destination offset to write to
     * @param cnt    length to write
     */
    static void copyForward(byte[] src, int srcPos, byte[] dest, int off, int cnt) {
        assert cnt > 0;
        do {
            dest[off++] = src[srcPos++];
        } while (--cnt > 0);
    }

    /**
     * Copies 16 bytes from an outside array at pos but moves the write position only by dlen; it
     * refuses lengths over 16 and less than 16 bytes of room.
     */
    public boolean writeHeader(
            byte[] buffer, int pos, int byteDistance, int dlen) {
        int localWritePos = (int) writePosition;
        long maxRead = windowEnd - localWritePos;
        if (dlen > 16 || byteDistance < 16+MIN_LENGTH || maxRead < 16)
            return false;
        byte[] t = new byte[8];

        copyEightBytes(buffer, pos, t, 0);
        writeAt(localWritePos, t, 0, t.length);
        copyEightBytes(buffer, pos + 8, t, 0);
        writeAt(localWritePos + 8, t, 0, t.length);

        writePosition = localWritePos + dlen;
        return true;
    }

    /**
     * Helper method. Do byte[8] copy.
     *
     * @param input     input array
     * @param inPos     start index in input
     * @param output    output array
     * @param outPos    start index in output
     */
    private static void copyEightBytes(byte[] input, int inPos, byte[] output, int outPos) {
        System.arraycopy(input, inPos, output, outPos, 8);
    }
}
