/*
 * Fills the public KeyInfoData from an XML encrypted-key structure as the parser reports element
 * starts and ends. startElement sets a flag for each container element and reads Algorithm or URI
 * attributes; endElement clears those flags and reads element text. Each value is taken only while
 * the flags of its required enclosing elements are set, so the same element name found elsewhere
 * is ignored. The flags are booleans, not counters, so when a container of the same name is nested
 * inside itself, the flag clears at the first close.
 */
package DordaVik;

/**
 * Collects the key agreement details of an EncryptedKey element while the XML document is parsed.
 */
class XmlKeyInfoHandler extends XmlHandlerBase
{
    /**
     * The callbacks write into this result object, and each field keeps the last value matched, so
     * a repeated element overwrites the earlier one.
     */
    public KeyInfoData keyInfo = new KeyInfoData();

    /*
     * Tracks which elements are currently open
     */
    private boolean inEncryptedKey = false;
    private boolean inEncryptionMethod = false;
    private boolean inKeyInfo = false;
    private boolean inAgreementMethod = false;
    private boolean inKeyDerivationMethod = false;
    private boolean inConcatKdfParams = false;
    private boolean inHkdfParams = false;
    private boolean inOriginatorKeyInfo = false;
    private boolean inKeyValue = false;
    private boolean inEcKeyValue = false;
    private boolean inRecipientKeyInfo = false;
    private boolean inX509Data = false;
    private boolean inX509IssuerSerial = false;

    public XmlKeyInfoHandler(Object context, Object notificationIn)
    {
        super(context, notificationIn);
    }

    @Override
    public void endElement(String namespace, String localname, String qname,
            boolean custom)
    {
        // Containers clear their flag here, while leaf values such as Salt or PublicKey are read
        // at their closing tag.
        if (localname.equals("EncryptedKey"))
        {
            inEncryptedKey = false;
        }
        else if (localname.equals("EncryptionMethod"))
        {
            inEncryptionMethod = false;
        }
        else if (localname.equals("KeyInfo"))
        {
            inKeyInfo = false;
        }
        else if (localname.equals("AgreementMethod"))
        {
            inAgreementMethod = false;
        }
        else if (localname.equals("KeyDerivationMethod"))
        {
            inKeyDerivationMethod = false;
        }
        else if (localname.equals("ConcatKDFParams"))
        {
            inConcatKdfParams = false;
        }
        else if (localname.equals("HKDFParams"))
        {
            inHkdfParams = false;
        }
        else if (localname.equals("Salt"))
        {
            // Salt, Info and KeyLength are checked only against the HKDFParams flag, not against
            // the outer EncryptedKey chain.
            if (inHkdfParams)
            {
                keyInfo.salt = readText();
            }
        }
        else if (localname.equals("Info"))
        {
            if (inHkdfParams)
            {
                keyInfo.info = readText();
            }
        }
        else if (localname.equals("KeyLength"))
        {
            if (inHkdfParams)
            {
                // The KeyLength text is converted with StringUtil.toInt before it is stored.
                keyInfo.keyLength = StringUtil.toInt(readText());
            }
        }
        else if (localname.equals("OriginatorKeyInfo"))
        {
            inOriginatorKeyInfo = false;
        }
        else if (localname.equals("KeyValue"))
        {
            inKeyValue = false;
        }
        else if (localname.equals("ECKeyValue"))
        {
            inEcKeyValue = false;
        }
        else if (localname.equals("PublicKey"))
        {
            // A PublicKey counts only inside EncryptedKey, KeyInfo, AgreementMethod,
            // OriginatorKeyInfo, KeyValue and ECKeyValue, all open at once.
            if (inEncryptedKey && inKeyInfo && inAgreementMethod && inOriginatorKeyInfo && inKeyValue && inEcKeyValue)
            {
                keyInfo.publicKey = readText();
            }
        }
        else if (localname.equals("DEREncodedKeyValue"))
        {
            // DEREncodedKeyValue needs only the first four of those levels and writes the same
            // publicKey field, so whichever of the two closes last wins.
            if (inEncryptedKey && inKeyInfo && inAgreementMethod && inOriginatorKeyInfo)
            {
                keyInfo.publicKey = readText();
            }
        }
        else if (localname.equals("RecipientKeyInfo"))
        {
            inRecipientKeyInfo = false;
        }
        else if (localname.equals("X509Data"))
        {
            inX509Data = false;
        }
        else if (localname.equals("X509IssuerSerial"))
        {
            inX509IssuerSerial = false;
        }
        else if (localname.equals("X509IssuerName"))
        {
            // The issuer name and serial number are taken only from RecipientKeyInfo, X509Data and
            // X509IssuerSerial inside the agreement method.
            if (inEncryptedKey && inKeyInfo && inAgreementMethod && inRecipientKeyInfo && inX509Data
                    && inX509IssuerSerial)
            {
                keyInfo.issuerName = readText();
            }
        }
        else if (localname.equals("X509SerialNumber"))
        {
            if (inEncryptedKey && inKeyInfo && inAgreementMethod && inRecipientKeyInfo && inX509Data
                    && inX509IssuerSerial)
            {
                keyInfo.serialNumber = readText();
            }
        }
    }

    @Override
    public void startElement(String namespace, String localname, String qname,
            boolean ignore)
    {
        // Attributes are read at the opening tag, in the same branch that sets the element's flag.
        if (localname.equals("EncryptedKey"))
        {
            inEncryptedKey = true;
        }
        else if (localname.equals("EncryptionMethod"))
        {
            inEncryptionMethod = true;

            // The encryption algorithm is kept only for an EncryptionMethod opened inside
            // EncryptedKey.
            if (inEncryptedKey)
            {
                keyInfo.encryptionAlgorithm = readAttribute("Algorithm");
            }
        }
        else if (localname.equals("KeyInfo"))
        {
            inKeyInfo = true;
        }
        else if (localname.equals("AgreementMethod"))
        {
            inAgreementMethod = true;

            // The check uses flags set by earlier elements, so AgreementMethod counts only when
            // EncryptedKey and KeyInfo are already open.
            if (inEncryptedKey && inKeyInfo)
            {
                keyInfo.agreementAlgorithm = readAttribute("Algorithm");
            }
        }
        else if (localname.equals("KeyDerivationMethod"))
        {
            inKeyDerivationMethod = true;

            if (inEncryptedKey && inKeyInfo && inAgreementMethod)
            {
                keyInfo.keyDerivationAlgorithm = readAttribute("Algorithm");
            }
        }
        else if (localname.equals("ConcatKDFParams"))
        {
            inConcatKdfParams = true;
        }
        else if (localname.equals("HKDFParams"))
        {
            inHkdfParams = true;
        }
        else if (localname.equals("PRF"))
        {
            // PRF is checked only against HKDFParams, while DigestMethod needs the full chain
            // through ConcatKDFParams; the two derivation forms fill different fields.
            if (inHkdfParams)
            {
                keyInfo.prfAlgorithm = readAttribute("Algorithm");
            }
        }
        else if (localname.equals("DigestMethod"))
        {
            if (inEncryptedKey && inKeyInfo && inAgreementMethod && inKeyDerivationMethod && inConcatKdfParams)
            {
                keyInfo.digestAlgorithm = readAttribute("Algorithm");
            }
        }
        else if (localname.equals("OriginatorKeyInfo"))
        {
            inOriginatorKeyInfo = true;
        }
        else if (localname.equals("KeyValue"))
        {
            inKeyValue = true;
        }
        else if (localname.equals("ECKeyValue"))
        {
            inEcKeyValue = true;
        }
        else if (localname.equals("NamedCurve"))
        {
            // NamedCurve needs the same six open levels as PublicKey, and its curve comes from the
            // URI attribute, not from text.
            if (inEncryptedKey && inKeyInfo && inAgreementMethod && inOriginatorKeyInfo && inKeyValue && inEcKeyValue)
            {
                keyInfo.namedCurve = readAttribute("URI");
            }
        }
        else if (localname.equals("RecipientKeyInfo"))
        {
            inRecipientKeyInfo = true;
        }
        else if (localname.equals("X509Data"))
        {
            inX509Data = true;
        }
        else if (localname.equals("X509IssuerSerial"))
        {
            inX509IssuerSerial = true;
        }
    }
}
