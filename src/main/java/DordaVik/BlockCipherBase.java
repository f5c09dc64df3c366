package DordaVik;

/**
 * Stand-in for the part of the crypto library's block cipher base that BlockCipherStream needs.
 */
abstract class BlockCipherBase {
    protected boolean keySet;
    protected boolean ready;
    protected int direction;
    protected byte[] block;

    BlockCipherBase(byte[] iv, int blockSize, int ivSize, int direction, int feedback, int feedbackLength) {
        // Only direction is stored; block stays null and keySet and ready stay false until a
        // subclass sets them.
        this.direction = direction;
    }

    protected abstract void processBlock() throws Exception;
}
