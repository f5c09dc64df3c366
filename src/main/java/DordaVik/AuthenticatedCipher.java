/*
 * Adapts an AeadEngine to AeadCipherBase: construction initialises the engine and marks the cipher
 * authenticated, streaming and tagged, and resetState resets the engine with the current nonce.
 */
package DordaVik;

class AuthenticatedCipher extends AeadCipherBase
{
	private AeadEngine engine = new AeadEngine();
	
	AuthenticatedCipher(byte[] ad, byte[] key, int keysize, int tagsize, long outseq, 
			int type, int vers)
			throws CipherException
	{
		super(key, 64, 64, keysize, tagsize, 64);
			
		engine.init(ad, key, outseq, type, vers);
		
		authenticated = true;
		streamMode = true;
		hasTag = true;
	}
	
	@Override
	protected void resetState() throws Exception
	{
		engine.reset(nonce);
	}
}
