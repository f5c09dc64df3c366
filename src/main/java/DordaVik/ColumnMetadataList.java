/*
 * Gives MetadataList ColumnDescriptor-typed access: columns are held in the inherited items list,
 * read by index through getItem, searched by name without regard to case, and ordered by name
 * through compare, which delegates to compareColumns and the inherited compareNames. The getKey
 * and getValue overrides let the base class use each column's name as its key, and answer a
 * CatalogName lookup with that same name.
 */
package DordaVik;

/**
 * A typed list of column descriptors.
 */
public class ColumnMetadataList extends MetadataList
{
    public ColumnMetadataList(ColumnDescriptor[] array)
    {
        super(array);
    }

    public ColumnMetadataList()
    {
        // The empty array gives a list with no columns.
        super(new ColumnDescriptor[0]);
    }

    /**
     * Returns the column at the specified index in the ColumnMetadataList.
     */
    public ColumnDescriptor get(int index) throws ActionException
    {
        return (ColumnDescriptor) getItem(index);
    }

    /**
     * Returns an Array containing the columns of the ColumnMetadataList.
     */
    public ColumnDescriptor[] toArray() throws Exception
    {
        return this.items.toArray(new ColumnDescriptor[this.items.size()]);
    }

    /**
     * Returns the index of the column with the given name, or -1 if there is none.
     */
    public int indexOfName(String columnName)
    {
        // Scans from index 0 and returns the first match, so with duplicate names the lowest index
        // wins; an exception from get is swallowed and the scan moves on to the next column.
        for (int columnIndex = 0, columnCount = this.size(); columnIndex < columnCount; columnIndex++)
        {
            try
            {
                if (StringUtils.equalsIgnoreCase(columnName, this.get(columnIndex).getName()))
                {
                    return columnIndex;
                }
            }
            catch (Exception e)
            {
            }
        }

        return -1;
    }

    /**
     * Compare two columns by their name
     */
    public int compareColumns(ColumnDescriptor col1, ColumnDescriptor col2)
    {
        // Nulls sort first: a null col1 against a non-null col2 gives -1, the reverse gives +1,
        // and two nulls compare equal.
        if (col1 != null)
        {
            if (col2 != null)
            {
                return this.compareNames(col1.getName(), col2.getName());
            }

            return +1;
        }
        else
        {
            if (col2 != null)
            {
                return -1;
            }
        }

        return 0;
    }

    protected String getColumnName(ColumnDescriptor column)
    {
        return column.getName();
    }

    protected String getCatalogNameFor(ColumnDescriptor object, String columnName)
    {
        // Only the attribute name CatalogName yields a value, and that value is the column's own
        // name; any other attribute gives an empty string.
        return (StringUtils.equalsIgnoreCase("CatalogName", columnName) ? object.getName() : "");
    }

    @Override
    protected String getValue(Object object, String columnName)
    {
        return this.getCatalogNameFor((ColumnDescriptor) object, columnName);
    }

    @Override
    protected String getKey(Object object)
    {
        return this.getColumnName((ColumnDescriptor) object);
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        return this.compareColumns((ColumnDescriptor) object1, (ColumnDescriptor) object2);
    }
}
