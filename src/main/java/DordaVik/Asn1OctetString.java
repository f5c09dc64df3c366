package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's OCTET STRING that these pieces need.
 */
class Asn1OctetString extends Asn1Object {
}
