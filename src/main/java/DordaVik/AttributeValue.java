package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's attribute value that these pieces need.
 */
class AttributeValue extends Asn1Object {
}
