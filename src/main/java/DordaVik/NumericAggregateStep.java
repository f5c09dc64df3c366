/*
 * Numeric group aggregation step whose groups are NumericGroupValue instances. bind registers the
 * argument column as plain, distinct or ordered input, depending on its arguments and the
 * descriptor. accumulate reconfigures the group from the function descriptor before adding each
 * value.
 */
package DordaVik;

public class NumericAggregateStep extends GroupAggregateStep{
    public NumericAggregateStep( QueryContext context, ColumnDescriptor2 col, ExecFrame ef )
    {
        super(context, col, ef);                  
    }
    @Override
    protected GroupValue getGroupValue(GroupRow row, int i, boolean mergeDuplicates) {
                // A missing entry starts a new group at 0.
                if (row.size() <= i) return new NumericGroupValue(0.);
                return (GroupValue)row.getAt(i);
    }                                              
    @Override
    public void bind(String nullsplacement, OrderByColumn withNulls, OrderByColumn limit, OrderByColumn ro, boolean flag) throws Exception {
          // The column is added as ordinary input only when ro is null; the distinct and ordered
          // registrations do not depend on that.
          if (ro == null) addColumn(nullsplacement);
          if (flag) addDistinctColumn(nullsplacement);
          if (getDescriptor().isOrdered() ) addOrderedColumn(nullsplacement);
    }
    @Override
    protected Cursor accumulate(GroupValue gre, Cursor cursor) throws Exception {
          // Configures the group from the function's two arguments and flags, then adds the
          // cursor value.
          FunctionDescriptor sDesc = getDescriptor();
          ((NumericGroupValue)gre).configure(sDesc.getFirstArgument(),
                        sDesc.getSecondArgument(),
                        sDesc.getFlags() != 0);
          gre.add(cursor);
          return gre;
    }
    @Override
    public boolean isNumeric() {
          return true;
    }
    @Override
    public int getResultType() {
          return 8;
    }
}
