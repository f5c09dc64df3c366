/*
 * Builds aggregate tasks that group values under keys: createTask wraps the input column in an
 * AttributeMapper, whose state holds a KeyedCollectors map. Each accumulated tuple supplies a key
 * in position 0 and a value in position 1. Values are appended to a list collector per sort key,
 * created the first time that key appears.
 */
package DordaVik;

class TaskFactory extends AbstractTaskFactory
{
    @Override
    protected AggregateTask createTask(final TaskInput input, final ExecFrame execFrame) throws Exception {
        return new AttributeMapper(this, input.getColumn(-1, 1), execFrame);
    }
    
    public TaskFactory(final GroupNode groupNode, final OrderByColumn orderByColumn) {
        super(groupNode, orderByColumn);
    }
    
    class AttributeMapper extends AggregateTask
    {
        @Override
        protected AggregateState createState(final Row row, final int n, final boolean b) {
            final AggregateState state = super.createState(row, n, b);
            // A fresh collector map is attached only when the row has no more than n entries.
            if (row.size() <= n) {
                state.setValues(new KeyedCollectors(this.getContext()));
            }
            return state;
        }
        
        @Override
        protected ResultValue accumulate(final AggregateState state, final ResultValue resultValue) throws Exception {
            final ValueTuple tuple = (ValueTuple)resultValue;
            final ResultValue value = tuple.get(0);
            final ResultValue value2 = tuple.get(1);
            final SortKeyValue key = SortKeys.of(value);
            final KeyedCollectors collectors = (KeyedCollectors)state.getValues();
            ValueCollector collector = collectors.get(key);
            if (collector == null) {
                collector = new ListCollector(0, true, key);
                collectors.put(key, collector);
            }
            // The state itself is returned, so every call for a group adds to the same map.
            collector.add(value2);
            return state;
        }
        
        public AttributeMapper(final TaskFactory factory, final ColumnDescriptor2 columnDescriptor2, final ExecFrame execFrame) {
            super(factory, columnDescriptor2, execFrame);
        }
    }
}
