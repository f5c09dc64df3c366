package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's explicitly tagged field that these pieces need.
 */
class Asn1Tagged extends Asn1Object {
    Asn1Tagged(int tag) {
        this.tag = tag;
    }

    int decodeInto(byte[] data, int offset, Asn1Object content) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    int decode(byte[] data, int offset, Asn1Object content) {
        // The same as decodeInto, so overriding decodeInto changes this too.
        return decodeInto(data, offset, content);
    }
}
