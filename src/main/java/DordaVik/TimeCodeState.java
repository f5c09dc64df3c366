/*
 * Mutable record with a name and start, end, duration and offset times in milliseconds. It also
 * holds an eight-byte digit buffer, a prefix, a suffix and two flags. The constructor seeds the
 * buffer from three default bytes.
 */
package DordaVik;

class TimeCodeState
{
    public String name;
    public long startMillis;
    public long endMillis;
    public long durationMillis;
    public long offsetMillis;
    public byte[] digits;
    public String prefix = "";
    public String suffix = "";
    public boolean trimmed = false;
    public boolean padded = false;

    public TimeCodeState()
    {
        this.digits = new byte[8];
        byte[] defaultDigits = new byte[]{54, 52, 52};
        this.copyDigits(defaultDigits);
    }

    void copyDigits(byte[] source) {
        ByteUtils.copy(source, this.digits);
    }

    // Forces the digits at positions 4 to 6 to be odd when they are above '0'.
    void normalizeDigits() {
        // Bytes are read as ASCII digits, so '4' becomes '5' and '7' stays '7'. Bytes at or below
        // '0', including zero bytes, are left as they are.
        if (this.digits[4] - 48 > 0) {
            this.digits[4] = (byte)(48 + ((this.digits[4] - 48) | 1));
        }

        if (this.digits[5] - 48 > 0) {
            this.digits[5] = (byte)(48 + ((this.digits[5] - 48) | 1));
        }

        if (this.digits[6] - 48 > 0) {
            this.digits[6] = (byte)(48 + ((this.digits[6] - 48) | 1));
        }

    }
}
