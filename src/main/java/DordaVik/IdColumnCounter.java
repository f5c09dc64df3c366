package DordaVik;

class IdColumnCounter extends XmlNode {
    
    private String idColumnName = "";
    private int idMatchCount = 0;

    public IdColumnCounter(Object objectName, Object elements) {
        super(objectName, elements);
    }
    
    public void setIdColumnName(String name) {
        idColumnName = name;
    }

    /**
     * True only when more than one id field matched.
     */
    public boolean hasMultipleIdMatches() {
        return idMatchCount > 1;
    }

    @Override
    public void parseElement(String namespace, String localName, String qualifiedName, boolean closing) {

        super.parseElement(namespace, localName, qualifiedName, closing);

        // counts "id" fields whose value equals the configured id column name
        idMatchCount = 0;
        for (int i = 0; i < getFields().size(); i++) {

            FieldNode field = (FieldNode) getFields().get(i);
            String fName = field.getName();

            // Matches a bare "id" field or any namespaced one ending in ":id". All fields are
            // rescanned on every element, so the count is rebuilt from zero each time.
            if (StringUtil.areEqual("id", fName) || fName.endsWith(":id")) {
                if (StringUtil.areEqual(idColumnName, field.getValue())) {
                    idMatchCount++;
                }
            }
        }
    }
}
