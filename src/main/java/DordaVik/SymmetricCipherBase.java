/*
 * Base for symmetric cipher settings: fields for key and block size ranges, IV size, current
 * sizes, mode and padding, plus abstract key and IV generation and creation of CipherEngine
 * encryptors and decryptors.
 */
package DordaVik;

/**
 * Stand-in for the part of the crypto library's symmetric cipher settings base that AesCipherConfig needs.
 */
abstract class SymmetricCipherBase {
    protected SizeRange[] keySizeRanges;
    protected SizeRange[] blockSizeRanges;
    protected int ivSize;
    protected int blockSize;
    protected int keySize;
    protected int mode;
    protected int padding;

    /**
     * setKey and setIv ignore their argument in this class; a subclass must override them to use
     * it.
     */
    public void setKey(byte[] key) throws CryptoException {
    }

    public void setIv(byte[] iv) throws CryptoException {
    }

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIv() throws CryptoException;

    public abstract CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
