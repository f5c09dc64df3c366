package DordaVik;

/**
 * Simple buffered stream to write output to a chunk pipe.
 * 
 */
class BufferedChunkOutputStream extends java.io.OutputStream
{
	/**
	 * Associated chunk writer for the output stream.
	 */
	private ChunkWriter chunkWriter = null;

	/**
	 * Chunks are flushed every 128 KiB. write(int) flushes before storing when the buffer is full.
	 */
	protected byte[] buffer = new byte[128 * 1024]; // 128K buffer size.
	protected int count;

	/**
	 * Creates a new BufferedChunkOutputStream.
	 * 
	 * @param chunkWriter
	 *            The associated chunk writer.
	 *
	 */
	BufferedChunkOutputStream(ChunkWriter chunkWriter)
	{
		this.chunkWriter = chunkWriter;
	}

	/**
	 * Writes a byte to the channel.
	 * 
	 * @param b
	 *            The byte to write.
	 * 
	 */
	public void write(int b) throws java.io.IOException
	{
		if (count >= 128 * 1024) {
			this.flushBuffer();
		}

		buffer[count++] = (byte) (b & 0xFF);
	}

	/**
	 * Writes all bytes of b.
	 */
	public void write(byte[] b) throws java.io.IOException
	{
		write(b, 0, b.length);
	}

	/**
	 * Writes len bytes from b starting at off.
	 */
	public void write(byte[] b, int off, int len) throws java.io.IOException
	{
		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) ||
			((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		for (int i = 0; i < len; i++) {
			write(b[off + i]);
		}
	}

	public void flush() throws java.io.IOException
	{
		this.flushBuffer();
	}

	public void close() throws java.io.IOException
	{
		this.flushBuffer();
	}

	/**
	 * Writes a buffer's worth of bytes to the underlying chunk writer.
	 * 
	 */
	protected void flushBuffer() throws Asn1Exception
	{
		// Flushing without a writer throws the stream's error 106 instead of a
		// NullPointerException.
		if (chunkWriter == null) {
			throw new Asn1Exception(106, ErrorMessages.getMessage(106));
		}

		// Only the first count bytes are valid. Resetting count afterwards lets the buffer be
		// reused.
		chunkWriter.write(buffer, count);
		count = 0;
	}
}
