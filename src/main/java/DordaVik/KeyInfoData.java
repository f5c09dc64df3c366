package DordaVik;

/**
 * The key agreement details of an XML EncryptedKey element.
 */
class KeyInfoData {
    public String salt;
    public String info;
    /**
     * The only numeric field; it stays 0 until set.
     */
    public int keyLength;
    public String publicKey;
    public String issuerName;
    public String serialNumber;
    public String encryptionAlgorithm;
    public String agreementAlgorithm;
    public String keyDerivationAlgorithm;
    public String prfAlgorithm;
    public String digestAlgorithm;
    public String namedCurve;
}
