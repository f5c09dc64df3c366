package DordaVik;

/**
 * A column of a FROM item's table as a ColumnExpression: direct when the table gives it as it
 * is, not computed.
 */
class AttributeExpression extends ColumnExpression {
    private final ColumnDescriptor2 column;
    private final boolean direct;

    AttributeExpression(ColumnDescriptor2 column, boolean direct, SelectItem session) {
        // The base gets no source expression; getType answers from the column instead.
        super(null, session);
        this.column = column;
        this.direct = direct;
    }

    public boolean isDirect() {
        return direct;
    }

    @Override
    public int getType() {
        return column.getType();
    }
}
