/*
 * Group aggregation step that collects a column's values into SampleGroupValue groups only when
 * the column turns out to be numeric. The type is decided from the first non-null cursor this step
 * sees and then stays fixed for every later group. finish completes each non-null group with the
 * step's result type and scale.
 */
package DordaVik;

public class ColumnFilterStep extends GroupAggregateStep{
          private boolean m_result = false;    
          private boolean m_justReadOne = true; 
          public ColumnFilterStep( QueryContext context, ColumnDescriptor2 col, ExecFrame ef ) {
                      super(context, col, ef);
          }                                                                     
          @Override
          protected GroupValue getGroupValue(GroupRow row, int i, boolean mergeDuplicates) {
                      // A row with no entry at position i gets a new empty SampleGroupValue
                      // instead of failing.
                      if (row.size() <= i) return new SampleGroupValue();
                      return (GroupValue)row.getAt(i);
          }
          @Override
          protected Cursor accumulate(GroupValue gre, Cursor c) throws Exception {
                      // the first non-null value decides whether values are collected
                      if (m_justReadOne && !c.isNull()) {
                                  int values = c.getSqlType();
                                  // Numeric here means a double, float, decimal or any integer SQL
                                  // type; for any other type m_result stays false and no value is
                                  // ever added.
                                  m_result = (values == SqlTypeInfo.DataType.DOUBLE.code()
                                              || values == SqlTypeInfo.DataType.FLOAT.code()
                                              || values == SqlTypeInfo.DataType.DECIMAL.code()
                                              || SqlTypeInfo.DataType.isInteger(values));
                                  m_justReadOne = false;
                      }
                      if (m_result) gre.add(c);
                      return gre;
          }
          @Override
          protected Cursor finish(GroupValue gre) throws Exception {
                      if (gre == null || gre.isNull()) return gre;
                      else {
                                  SampleGroupValue sgr = (SampleGroupValue)gre;
                                  sgr.complete(getResultType(), getResultScale());
                      }
                      return gre;
          }
}
