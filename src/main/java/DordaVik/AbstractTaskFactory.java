package DordaVik;

/**
 * Makes the accumulator (an AggregateTask) of an aggregate call, for the call's node and the
 * ordering its values come in.
 */
abstract class AbstractTaskFactory {
    protected final GroupNode node;
    protected final OrderByColumn orderBy;

    protected AbstractTaskFactory(GroupNode node, OrderByColumn orderBy) {
        this.node = node;
        this.orderBy = orderBy;
    }

    /**
     * node and orderBy are fixed when the factory is made; only the input and frame vary between
     * calls.
     */
    protected abstract AggregateTask createTask(TaskInput input, ExecFrame frame) throws Exception;
}
