package DordaVik;

/**
 * Stand-in for the part of the XML library's field node that IdColumnCounter needs.
 */
class FieldNode {
    /**
     * Always throws UnsupportedOperationException; no name is ever returned.
     */
    String getName() {
        throw new UnsupportedOperationException("the XML parser is not part of this build");
    }

    /**
     * Always throws UnsupportedOperationException, like getName.
     */
    String getValue() {
        throw new UnsupportedOperationException("the XML parser is not part of this build");
    }
}
