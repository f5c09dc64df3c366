package DordaVik;

import java.util.Hashtable;

/**
 * Built from a text store. Its first line names the Cryptoki library and the rest is a
 * PEM-armoured DER sequence of token and key entries.
 */
class Pkcs11CertificateStore
{
    // the certificate read from the certificate store
    public PayloadHolder certificate = null;

    // the keystore read from the certificate store
    public KeyStoreData keyStore = null;

    // the PKCS#11 certificate store attributes
    public Hashtable attributes = new Hashtable();

    // The store text holds the PKCS#11 Cryptoki library path on its first line, followed by
    // an encoded list of at least 14 entries that are copied into the attributes table
    // (PKCS11_SLOT_ID to PKCS11_PUBLIC_KEY_HANDLE, plus the optional PKCS11_CERT_SUBJECT).
    public void parse(String filePath, String filePass)
        throws Asn1Exception
    {
        try
        {
            // Normalises CRLF and lone CR to LF so that the first-line split works for any
            // line-ending style.
            filePath = filePath.replace("\r\n", "\n").replace("\r", "\n");

            // line 1. PKCS#11 Cryptoki library path
            int lineBreakIndex = filePath.indexOf("\n");
            // A store with only one line has no encoded part and is rejected.
            if (lineBreakIndex < 0)
                throw new Asn1Exception(202, "Invalid PKCS#11 certificate store: PKCS#11 Cryptoki library missed.");

            String cryptokiDllPath = filePath.substring(0, lineBreakIndex);

            // rest of the text: the encoded store entries
            byte[] den = PemUtil.decode(StringUtil.slice(filePath, lineBreakIndex+1, filePath.length()), "SECURITY KEY");
            
            DerReader reader = new DerReader(den);
            reader.readSequence();
            
            // extracts the PKCS#11 certificate store information
            int numTags = reader.getCount();
            // Elements 0 to 13 are read by fixed index below, so fewer than 14 would fail
            // mid-parse. Element 14, the certificate subject, is optional.
            if (numTags < 14)
                throw new Asn1Exception(202, "Invalid PKCS#11 certificate store");
            
            MapUtil.put(attributes,  "PKCS11_DLL_PATH",           cryptokiDllPath);
            MapUtil.put(attributes,  "PKCS11_SLOT_ID",            Integer.valueOf(reader.getElement(0).intValue()));
            MapUtil.put(attributes,  "PKCS11_SLOT_DESC",          reader.getElement(1).stringValue());
            MapUtil.put(attributes,  "PKCS11_MANUFACTURER_ID",    reader.getElement(2).stringValue());
            MapUtil.put(attributes,  "PKCS11_HARDWARE_VERSION",   reader.getElement(3).stringValue());
            MapUtil.put(attributes,  "PKCS11_FIRMWARE_VERSION",   reader.getElement(4).stringValue());
            MapUtil.put(attributes,  "PKCS11_TOKEN_LABEL",        reader.getElement(5).stringValue());

            MapUtil.put(attributes,  "PKCS11_TOKEN_MANUFACTURER_ID",     reader.getElement(6).stringValue());
            MapUtil.put(attributes,  "PKCS11_TOKEN_MODEL",               reader.getElement(7).stringValue());
            MapUtil.put(attributes,  "PKCS11_SERIAL_NUMBER",             reader.getElement(8).stringValue());

            // Element 9 decides which branch runs below: a PEM certificate or a bare public key.
            String text = StringUtil.unescape(reader.getElement(9).stringValue());
            MapUtil.put(attributes,  "PKCS11_PUBLIC_KEY_PEM",            text);
            
            MapUtil.put(attributes,  "PKCS11_KEY_ID",                    reader.getElement(10).stringValue());
            MapUtil.put(attributes,  "PKCS11_CERT_NAME",                 StringUtil.normalize(reader.getElement(11).stringValue()));
            // Handles are stored as Long. Non-numeric text raises NumberFormatException, which is
            // turned into error 202 below.
            MapUtil.put(attributes,  "PKCS11_PRIVATE_KEY_HANDLE",        Long.valueOf(StringUtil.normalize(
                                                                            StringUtil.unescape(reader.getElement(12).stringValue()))));
            MapUtil.put(attributes,  "PKCS11_PUBLIC_KEY_HANDLE",         Long.valueOf(StringUtil.normalize(
                                                                            StringUtil.unescape(reader.getElement(13).stringValue()))));

            if (numTags > 14)
            {
                String certSubject = reader.getElement(14).stringValue();
                MapUtil.put(attributes, "PKCS11_CERT_SUBJECT", certSubject);
            }

            // Now extracts the "PEM" encoded certificate or public key.
            if (text.startsWith("-----BEGIN CERTIFICATE-----"))
            {
                // convert PEM to raw bytes
                byte[] data = StringUtil.decodePem(StringUtil.encode(text), "CERTIFICATE");
                
                certificate = new PayloadHolder(data);
                keyStore = certificate.metadata;
            }
            else
            {
                keyStore = new KeyStoreData();
                PemUtil.loadKey(keyStore, text);
            }
            
            // Both branches leave keyStore non-null, so the attribute table is always attached.
            keyStore.attributes = attributes;
        }
        catch (Exception e)
        {
            throw new Asn1Exception(202, "Failed to parse PKCS11 certificate: " + Asn1Exception.describe(e));
        }
    }
}
