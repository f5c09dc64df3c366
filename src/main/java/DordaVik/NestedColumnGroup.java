package DordaVik;

/**
 * A column group inside another one.
 */
class NestedColumnGroup extends ColumnGroup {
    /**
     * The index is passed unchanged to ColumnGroup.
     */
    NestedColumnGroup(int index) {
        super(index);
    }
}
