package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's single field (here an INTEGER) that TripleSequence needs.
 */
class Asn1Field extends Asn1Object {
}
