/*
 * Allocates encoder working storage from one size: a dictionary, head and tail arrays of size
 * entries, slots and a byte buffer of size*4 each, and a position starting at zero.
 */
package DordaVik;

class EncoderState {
    public EncoderDictionary dictionary;
    public UnsignedLong[] head;
    public UnsignedLong[] tail;
    public UnsignedLong[] slots;
    public byte[] buffer;
    public int position;

    public EncoderState(final int size) {
        this.dictionary = new EncoderDictionary(size);
        this.head = new UnsignedLong[size];
        this.tail = new UnsignedLong[size];
        // Each element gets its own UnsignedLong, so no array entry is null.
        for (int i = 0; i < size; ++i) {
            this.head[i] = new UnsignedLong();
            this.tail[i] = new UnsignedLong();
        }
        this.slots = new UnsignedLong[size * 4];
        for (int i = 0; i < size * 4; ++i) {
            this.slots[i] = new UnsignedLong();
        }
        this.buffer = new byte[size * 4];
        this.position = 0;
    }
}
