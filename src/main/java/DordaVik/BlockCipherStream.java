/*
 * Runs a block cipher on top of the shared base class. The constructor expands the key once into a
 * fixed schedule. Each block the base supplies then goes through the forward or the inverse
 * transform, chosen by direction.
 */
package DordaVik;

class BlockCipherStream
    extends BlockCipherBase
{
    /**
     * Sized for the schedule and the scratch space the core routines fill. Both arrays are reused
     * for every block.
     */
    private int     keySchedule[] = new int[40];
    private int     workBuffer[] = new int[1024];

    BlockCipherStream(
        byte[]  key, 
        byte[]  iv, 
        int     dir,
        int     CF,
        int     sfLen)
    {
        super(iv, 16, 16, dir, CF, sfLen);

        CipherCore.expandKey(key, keySchedule, workBuffer);
        keySet = true;
        ready = true;
    }
    
    @Override
    protected void processBlock() throws Exception
    {
        // directions 3 and 4 use the inverse transform
        if(direction == 4 || direction == 3)
            CipherCore.inverseTransformBlock(block, keySchedule, workBuffer);
        else
            CipherCore.transformBlock(block, keySchedule, workBuffer);
    }
}
