/*
 * Configures a symmetric cipher with 128-bit blocks and a 256-bit default key, builds encryptors
 * and decryptors from the current settings, and fills in random keys and IVs sized from those
 * settings.
 */
package DordaVik;

public class AesCipherFactory extends SymmetricCipher
{
    public AesCipherFactory()
    {
        legalKeySizes = (new SizeRange[] { new SizeRange(128, 256, 8) });
        legalBlockSizes = (new SizeRange[] { new SizeRange(128, 128, 0) });
        blockSize = 128;
        feedbackSize = 128;
        keySize = 256;
        mode = 1;
        padding = 1;
    }

    @Override
    public CryptoTransform createEncryptor(byte key[], byte iv[])
        throws CryptoException
    {
        // Mode, padding and feedback size are read at call time, so changes made before this call
        // apply.
        return new CipherEncryptor(key, iv, mode, padding, feedbackSize);
    }

    @Override
    public CryptoTransform createDecryptor(byte key[], byte iv[])
        throws CryptoException
    {
        return new CipherDecryptor(key, iv, mode, padding, feedbackSize);
    }

    @Override
    public void generateKey()
        throws CryptoException
    {
        // Sizes are in bits, so the default 256 gives a 32-byte key.
        setKey(RandomBytes.create(keySize / 8));
    }

    @Override
    public void generateIV()
        throws CryptoException
    {
        // The IV is one block: 128 / 8 = 16 bytes.
        setIV(RandomBytes.create(blockSize / 8));
    }

    @Override
    public void setKey(byte key[])
        throws CryptoException
    {
        super.setKey(key);
    }
}
