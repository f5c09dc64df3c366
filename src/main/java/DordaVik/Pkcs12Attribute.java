package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's PKCS#12 attribute that these pieces need.
 */
class Pkcs12Attribute extends Asn1Object {
}
