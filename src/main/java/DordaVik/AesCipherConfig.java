/*
 * Configures an AES symmetric cipher. The constructor fixes the allowed key and block sizes and
 * the defaults. The generate methods fill the key and IV with random bytes of the configured
 * sizes. The factory methods build encryptors or decryptors for the current mode and padding.
 */
package DordaVik;

public class AesCipherConfig extends SymmetricCipherBase
{
    public AesCipherConfig()
    {
        // Sizes are in bits: 128 to 256 in steps of 64 allows 128, 192 and 256.
        keySizeRanges = new SizeRange[] { new SizeRange(128, 256, 64) };
        blockSizeRanges = new SizeRange[] { new SizeRange(128, 128, 0) };
        ivSize = 128;
        blockSize = 128;
        keySize = 256;
        mode = 1;
        padding = 1;
    }

    @Override
    public void generateKey() throws CryptoException
    {
        // Sizes are kept in bits, so the default 256 asks for 32 random bytes.
        setKey(RandomBytes.next(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException
    {
        setIv(RandomBytes.next(ivSize / 8));
    }

    @Override
    public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
    {
        // Mode 7 builds a cipher from the key alone and never passes the IV.
        if (mode == 7)
            return new KeyOnlyCipher(key, false);
        return new AesDecryptor(key, iv, mode, padding, blockSize);
    }

    @Override
    public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
    {
        if (mode == 7)
            return new KeyOnlyCipher(key, true);
        return new AesEncryptor(key, iv, mode, padding, blockSize);
    }
}
