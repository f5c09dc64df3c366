package DordaVik;

import java.util.Vector;

/**
 * Stand-in for the part of the XML library's element node that IdColumnCounter needs.
 */
class XmlNode {
    XmlNode(Object name, Object elements) {
    }

    public void parseElement(String namespace, String localName, String qualifiedName, boolean closing) {
        throw new UnsupportedOperationException("the XML parser is not part of this build");
    }

    protected Vector getFields() {
        return new Vector();
    }
}
