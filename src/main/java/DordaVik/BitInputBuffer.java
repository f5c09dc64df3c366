/*
 * Keeps bytes read from a stream in a fixed 64 KiB array and hands them out as bit fields, least
 * significant bit first, using a bit cursor over the filled length. fill compacts consumed bytes
 * away before reading more.
 */
package DordaVik;

import java.io.IOException;
import java.io.InputStream;

class BitInputBuffer
{	 
    byte[] buffer = new byte[65536];
    int bitPosition = 0;
    int length = 0;
    
    public BitInputBuffer() { }
    
    public void discardConsumedBytes()
    {
        int i;
        
        // Only whole consumed bytes are shifted out: a bitPosition of 19 drops two bytes and
        // leaves bitPosition at 3 within the new first byte.
        i = bitPosition / 8;
 
        length -= i;
        
        System.arraycopy(buffer, i, buffer, 0, length);
        
        bitPosition = bitPosition % 8;
    }
    
    /** @return true once every whole chunk of {@code cnt} bytes has been consumed */
    public boolean hasBits(int cnt)
    {
        // Shift binds looser than subtraction, so n is length rounded down to a multiple of cnt,
        // times 8: with length 10 and cnt 4, n is 64.
        int n = length - length % cnt << 3;
        
        return bitPosition >= n;
    }
    
    public int fill(InputStream input) throws IOException
    {
        discardConsumedBytes();
        
        int n = input.read(buffer, length, buffer.length - length - 1);
        
        if (n <= 0) return n;
        
        length += n;
        
        return n;
    }
    
    /** @return the total number of unconsumed bits in the buffer */
    public int remainingBits()
    {
        return  (length - bitPosition / 8) * 8 -  bitPosition % 8;
    }
 
    public int readBits(int bitCount)
    {
        int position = bitPosition / 8;
        
        // Three bytes are always loaded from the cursor's byte, so they must lie inside the array,
        // and at most 24 minus the bit offset bits come out whole.
        int b4 = buffer[position++] & 0xFF;
        int b3 = buffer[position++] & 0XFF;
        int b2 = buffer[position++] & 0XFF;
        
        int v = b2 << 16 | b3 << 8 | b4;
        
        v = v >> bitPosition % 8 & ~(-1 << bitCount);
 
        bitPosition += bitCount;

        return v;
    }
 
    public void alignToBytes(int chunklen)
    {
        // Rounds the cursor up to the next multiple of chunklen bytes and leaves it alone if it is
        // already there: bitPosition 13 with chunklen 2 becomes 28, then 16.
        bitPosition = bitPosition + chunklen * 8 - 1;
        bitPosition -= bitPosition % (chunklen * 8);
    }
};
