package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's RelativeDistinguishedName that these pieces need.
 */
class RelativeDistinguishedName extends Asn1Object {
}
