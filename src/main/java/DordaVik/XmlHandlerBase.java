package DordaVik;

/**
 * Stand-in for the part of the XML library's element handler base that XmlKeyInfoHandler needs.
 */
abstract class XmlHandlerBase {
    XmlHandlerBase(Object context, Object notification) {
    }

    public abstract void startElement(String namespace, String localName, String qualifiedName, boolean flag);

    public abstract void endElement(String namespace, String localName, String qualifiedName, boolean flag);

    protected String readText() {
        throw new UnsupportedOperationException("the XML parser is not part of this build");
    }

    protected String readAttribute(String name) {
        throw new UnsupportedOperationException("the XML parser is not part of this build");
    }
}
