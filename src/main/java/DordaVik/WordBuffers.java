package DordaVik;

/**
 * Two buffers of 16 words each.
 */
class WordBuffers
{
    public int[] inputWords = new int[16];
    public int[] outputWords = new int[16];
}
