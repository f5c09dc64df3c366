/*
 * Column collection tagged with a fixed index; clone copies the index, deep-copies each column,
 * then copies the rest of the collection state through copyFrom.
 */
package DordaVik;

class ColumnGroup extends ColumnGroupBase {
	private int index;

	public ColumnGroup(int index) {
		this.index = index;
	}

	@Override
	public Object clone() {
		ColumnGroup result = new ColumnGroup(this.index);

		for (TableMetadata column : this.getColumns()) {
			result.addColumn((TableMetadata) column.clone());
		}
		
		result.copyFrom((ColumnCollection)this);
		
		return result;
	}
	
	public int getIndex() {
		return index;
	}
}
