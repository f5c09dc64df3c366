package DordaVik;

import java.util.Vector;

/**
 * Stand-in for the part of the ASN.1 library's SEQUENCE OF / SET OF base that these pieces need.
 */
class Asn1Sequence extends Asn1Object {
    protected Vector elements = new Vector();
    /**
     * Both names refer to the same Vector at first. Assigning one of them later does not move the
     * other.
     */
    protected Vector items = elements;

    protected Asn1Object newElement() {
        // Goes through createItem, which subclasses override.
        return createItem();
    }

    protected Asn1Object createItem() {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }
}
