/*
 * Base for a symmetric cipher: fields for the legal key and block size ranges, the current sizes,
 * mode and padding, plus abstract key and IV generation and creation of encryptor and decryptor
 * transforms.
 */
package DordaVik;

/**
 * Stand-in for the part of the crypto library's symmetric cipher base that AesCipherFactory needs.
 */
abstract class SymmetricCipher {
    protected SizeRange[] legalKeySizes;
    protected SizeRange[] legalBlockSizes;
    protected int blockSize;
    protected int feedbackSize;
    protected int keySize;
    protected int mode;
    protected int padding;

    /**
     * setKey and setIV ignore their argument in this class; a subclass must override them to use
     * it.
     */
    public void setKey(byte[] key) throws CryptoException {
    }

    public void setIV(byte[] iv) throws CryptoException {
    }

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIV() throws CryptoException;

    public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
