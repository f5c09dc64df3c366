package DordaVik;

import java.math.BigInteger;

/**
 * Emulates unsigned long. Java's long type is signed. This class stores data in BigInteger
 * and emulates unsigned long with 64 significant bits.
 */
public class UnsignedLong {

	/** Stores value, limited to 64 significant bits */ 
	private BigInteger value;
	
	/** Bit mask to limit number of significant bits to 64. */
	public static final BigInteger MASK_64
	 = new BigInteger("FFFFFFFFFFFFFFFF", 16);

	/** Creates new empty instance. */
	public UnsignedLong() {
		value = BigInteger.ZERO;
	}

	/** Creates new instance from long value. */
	public UnsignedLong(long i) {
		// The long is turned into its 8 bytes, so a negative value becomes a large unsigned one:
		// -1 becomes 2^64-1.
		this(ByteUtils.longToBytes(i, 8), 0);
	}

	/** Creates new instance from 8 bytes of the array starting at offset. */
	public UnsignedLong(byte[] data, int offset) {
		this(data, offset, 8);
	}

	/**
	 * Creates new instance from byte array in BIG ENDIAN representation (MSB first).
	 * Does not change input array. If the array holds offset + length bytes, that
	 * range is copied; otherwise the whole array is used.
	 * 
	 * @param data input byte array
	 * @param offset offset to MSB in the array
	 * @param length length of the value stored in array; usually 8, but can be less
	 */
	public UnsignedLong(byte[] data, int offset, int length) {
		byte byteBuff[] = data;
		// When offset plus length runs past the array, the whole array is used as is, not a part
		// of it.
		if (data.length >= offset + length) {
			byteBuff = new byte[length];
			System.arraycopy(data, offset, byteBuff, 0, byteBuff.length);		
		}
		// Signum 1 reads the bytes as a non-negative number even if the top bit is set.
		value = new BigInteger(1, byteBuff);
	}
	
	/**
	 * Copies 8 bytes in BIG ENDIAN representation (first byte is MSB).
	 * 
	 * @param data input byte array
	 * @param offset offset to MSB in the array
	 */
	public void setFrom(byte[] data, int offset) {
		setRange(data, offset, 8);
	}

	/**
	 * Copies byte array in BIG ENDIAN representation (first byte is MSB).
	 * 
	 * @param data input byte array
	 * @param offset offset to MSB in the array
	 * @param length length of the value stored in array; usually 8, but can be less
	 */
	public void setRange(byte[] data, int offset, int length) {
		byte byteBuff[] = data;
		// Same rule as the constructor: a short array is read whole.
		if (data.length >= offset + length) {
			byteBuff = new byte[length];
			System.arraycopy(data, offset, byteBuff, 0, byteBuff.length);		
		}
		value = new BigInteger(1, byteBuff);
	}
	
	/**
	 * Returns data in byte array.
	 * 
	 * @return array of 8 bytes in BIG ENDIAN representation (first byte is MSB)
	 */
	public byte[] toBytes() {
		// toByteArray may give fewer than 8 bytes, or 9 when bit 63 is set, because of the sign
		// byte.
		byte[] byteBuff = value.toByteArray();
		// pad shorter arrays with leading zeros
		if (byteBuff.length < 8) { 
			byte[] retBuff = new byte[8];
			System.arraycopy(byteBuff, 0, retBuff, retBuff.length - byteBuff.length,
					byteBuff.length);
			return retBuff;
		}
		// drop the sign byte of longer arrays
		if (byteBuff.length > 8) { 
			byte[] retBuff = new byte[8];
			System.arraycopy(byteBuff, byteBuff.length - 8, retBuff, 0, 8);
			return retBuff;
		}
		return byteBuff;
	}

	/**
	 * Returns data as signed long (note it may be negative).
	 * 
	 * @return value of data as signed long 
	 */
	public long longValue() {
		// Bit 63 becomes the sign, so values of 2^63 and above come out negative.
		return ByteUtils.bytesToLong(toBytes(), 0, 8);
	}

	/**
	 * Resets to zero.
	 */
	public void reset() {
		value = BigInteger.ZERO;
	}

	/**
	 * Adds two UnsignedLong. Result is returned in the new object.
	 * 
	 * @param a value to add.
	 */
	public UnsignedLong add(UnsignedLong a) {
		final UnsignedLong b = new UnsignedLong();
		b.value = value.add(a.value);
		// Masking wraps an overflow modulo 2^64: 2^64-1 plus 1 gives 0.
		b.applyMask();
		return b;
	}

	/**
	 * Adds int to UnsignedLong. Result is returned in the new object.
	 * 
	 * @param num value to add.
	 */
	public UnsignedLong addInt(int num) {
		final UnsignedLong b = new UnsignedLong();
		final BigInteger a
		 = new BigInteger(1, ByteUtils.intToBytes(num));
		b.value = value.add(a);
		b.applyMask();
		return b;
	}
	
	/**
	 * Subtracts second UnsignedLong from this. Result is returned in the new object.
	 * 
	 * @param a value to subtract.
	 */
	public UnsignedLong subtract(UnsignedLong a) {
		final UnsignedLong b = new UnsignedLong();
		b.value = value.subtract(a.value);
		// BigInteger.and on a negative difference gives its two's complement: 0 minus 1 gives
		// 2^64-1.
		b.applyMask();
		return b;
	}
	
	/**
	 * Subtracts int from this. Result is returned in the new object.
	 * 
	 * @param num value to subtract.
	 */
	public UnsignedLong subtractInt(int num) {
		final UnsignedLong b = new UnsignedLong();
		final BigInteger a
		 = new BigInteger(1, ByteUtils.intToBytes(num));
		b.value = value.subtract(a);
		b.applyMask();
		return b;
	}

	/**
	 * Multiplies two UnsignedLong. Result is returned in the new object.
	 * 
	 * @param a value to multiply.
	 */
	public UnsignedLong multiply2(UnsignedLong a) {
		final UnsignedLong b = new UnsignedLong();
		b.value = value.multiply(a.value);
		b.applyMask();
		return b;
	}
	
	/**
	 * Multiplies int by this. Result is returned in the new object.
	 * 
	 * @param num value to multiply.
	 */
	public UnsignedLong multiplyInt(int num) {
		final UnsignedLong b = new UnsignedLong();
		final BigInteger a
		 = new BigInteger(1, ByteUtils.intToBytes(num));
		b.value = value.multiply(a);
		b.applyMask();
		return b;
	}

	/**
	 * Multiplies two ints. Result is returned in the new object.
	 * 
	 * @param a value to multiply.
	 */
	public static UnsignedLong multiplyInts(int a, int b) {
		final UnsignedLong c = new UnsignedLong();
		c.value
		 = new BigInteger(1, ByteUtils.intToBytes(a))
		  .multiply(
		   new BigInteger(1, ByteUtils.intToBytes(b)));
		c.applyMask();
		return c;
	}

	/**
	 * Returns mod operation for two UnsignedLong. Result is returned in the new object.
	 * 
	 * @param a mod value.
	 */
	public UnsignedLong mod(UnsignedLong a) {
		final UnsignedLong b = new UnsignedLong();
		// A zero divisor makes BigInteger.mod throw ArithmeticException.
		b.value = value.mod(a.value);
		b.applyMask();
		return b;
	}

	/** Rights shift number of bits. Result is returned in new object. 
	 * 
	 * @param bitCount number of bit to shift.
	 */
	public UnsignedLong shiftRight(int bitCount) {
		final UnsignedLong b = new UnsignedLong();
		b.value = value.shiftRight(bitCount);
		b.applyMask();
		return b;
	}

	/**
	 * Returns And operation for two UnsignedLong. Result is returned in the new object.
	 * 
	 * @param a value for And.
	 */
	public UnsignedLong and(UnsignedLong a) {
		final UnsignedLong b = new UnsignedLong();
		b.value = value.and(a.value);
		b.applyMask();
		return b;
	}

	/**
	 * Returns XOR operation for two UnsignedLong. Result is returned in the new object.
	 * 
	 * @param a value for XOR.
	 */
	public UnsignedLong xor(UnsignedLong a) {
		final UnsignedLong b = new UnsignedLong();
		b.value = value.xor(a.value);
		b.applyMask();
		return b;
	}

	/**
	 * Cuts off any bits passed 64 significant bits.
	 */
	private void applyMask() {
		value = value.and(MASK_64);
	}

	/**
	 * Compares this UnsignedLong with acceptable one.
	 * 
	 * @param a second operand of comparison.
	 */
	public int compareTo(UnsignedLong a) {
		// Both values are kept in 0 to 2^64-1, so the comparison is unsigned.
		return value.compareTo(a.value);
	}
	
	/**
	 * Returns string containing HEX representation for value.
	 */
	@Override
	public String toString() {
		// Hex is built from toByteArray, so it is not padded to 8 bytes and may start with a 00
		// sign byte.
		return ByteUtils.toHex(value.toByteArray());
	}

}
