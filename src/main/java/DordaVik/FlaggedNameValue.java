/*
 * Serializes a flags value with a name and a value string as a 4-byte flags field, a 2-byte name
 * length and a 2-byte value length, then the name bytes and the value bytes. decode reads the same
 * fields in the same order. Every getter calls ensureParsed first, so decoded fields are filled
 * before they are returned.
 */
package DordaVik;

class FlaggedNameValue extends AbstractSettings {
    private int flags;
    private TextBuffer nameBuf;
    private TextBuffer valueBuf;

    public FlaggedNameValue() {
        this.nameBuf = new TextBuffer();
        this.valueBuf = new TextBuffer();
        this.initBox(20, false);
        this.flags = 0;
    }

    public int getFlags() {
        this.ensureParsed();
        return this.flags;
    }

    public String getName() {
        this.ensureParsed();
        return this.nameBuf.getText();
    }

    public String getValue() {
        this.ensureParsed();
        return this.valueBuf.getText();
    }

    @Override
    protected void encode(final TextBuffer tb) throws Asn1Exception {
        // Strings are encoded into separate buffers first because their lengths must be written
        // before either string's bytes.
        final TextBuffer nameData = new TextBuffer();
        final TextBuffer valueData = new TextBuffer();
        this.writeString(nameData, this.nameBuf.getText());
        this.writeString(valueData, this.valueBuf.getText());
        this.writeInt(tb, this.flags, 4);
        this.writeInt(tb, nameData.getLength(), 2);
        this.writeInt(tb, valueData.getLength(), 2);
        tb.append(nameData.getBytes(), nameData.getLength());
        tb.append(valueData.getBytes(), valueData.getLength());
    }

    @Override
    protected void decode() throws Asn1Exception {
        this.flags = this.readInt(4);
        final int nameSize = this.readInt(2);
        final int valueSize = this.readInt(2);
        this.nameBuf.clear();
        this.readString(this.nameBuf, nameSize);
        this.valueBuf.clear();
        this.readString(this.valueBuf, valueSize);
    }

    @Override
    public String toString() {
        // The superclass result is discarded; the builder, extended below, supplies the text that
        // is returned.
        super.toString();
        this.builder.append("\r\n\t\t\tFlags: ");
        this.builder.append(this.getFlags());
        this.builder.append("\r\n\t\t\tName: ");
        this.builder.append(this.getName());
        this.builder.append("\r\n\t\t\tValue: ");
        this.builder.append(this.getValue());
        return this.builder.getText();
    }
}
