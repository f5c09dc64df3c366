package DordaVik;

/**
 * Takes the first count bytes of data as one chunk.
 */
interface ChunkWriter {
    /**
     * count may be less than data.length; the bytes past count are not part of the chunk.
     */
    void write(byte[] data, int count);
}
