package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's OBJECT IDENTIFIER that these pieces need.
 */
class Asn1ObjectIdentifier extends Asn1Object {
    /**
     * Starts as empty text, not null.
     */
    public String value = "";
}
