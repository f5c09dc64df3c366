/*
 * Holds a packet payload as a byte array plus a separate count of the bytes in use, read through
 * getData, getSize and readString and replaced through setData. Subclasses share the protected int
 * fields and the TextBuffer fields. The type, parse and encode hooks do nothing here. The integer
 * and string coders throw UnsupportedOperationException when called.
 */
package DordaVik;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the part of the OpenPGP library's (sub)packet base that these pieces need.
 *
 * The pieces call the same members by several names; each name they use is here.
 */
class AbstractSettings {
    protected int mode, retries, size, depth, context, level;
    protected TextBuffer description = new TextBuffer();
    /**
     * Both fields point at the same TextBuffer as description when the object is built; assigning
     * description later does not move them.
     */
    protected TextBuffer buffer = description, builder = description;
    /**
     * Starts empty with a length of zero, so readString gives an empty string before setData is
     * called.
     */
    private byte[] data = new byte[0];
    private int dataLength = 0;

    protected void configure(int type, int length, boolean critical) {
    }

    protected void configure(int type, int length) {
    }

    protected void setOption(int type, int length, boolean critical) {
    }

    protected void init(int type, int length, boolean critical) {
    }

    protected void setType(int type) {
    }

    protected void setType(int type, boolean critical) {
    }

    protected void initBox(int type, boolean critical) {
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return dataLength;
    }

    /**
     * Keeps the given array itself, not a copy, so getData returns that same array, including any
     * bytes past length.
     */
    public void setData(byte[] data, int length) {
        this.data = data;
        this.dataLength = length;
    }

    protected String readString() {
        // Decodes only the first dataLength bytes: bytes {0x68, 0x69, 0x21} with length 2 give
        // "hi".
        return new String(data, 0, dataLength, StandardCharsets.UTF_8);
    }

    protected void ensureDecoded() {
    }

    protected void ensureParsed() {
    }

    protected void encodeContents(TextBuffer out) throws Asn1Exception {
    }

    protected void decodeContents() throws Asn1Exception {
    }

    protected void encode(TextBuffer out) throws Asn1Exception {
    }

    protected void decode() throws Asn1Exception {
    }

    protected int readInteger(int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    protected int readInt(int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    protected void writeInteger(TextBuffer out, int value, int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    protected void writeInt(TextBuffer out, int value, int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    protected void writeString(TextBuffer out, String text) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    protected void readString(TextBuffer out, int length) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }
}
