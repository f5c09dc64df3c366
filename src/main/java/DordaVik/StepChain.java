package DordaVik;

/**
 * The chain of steps of a query block: the block and the frame it runs in. A dispatcher
 * visits it through configure.
 */
public interface StepChain<P> extends BaseRequest<P> {
    ColumnCollection getColumns();

    P getFrame();

    /**
     * Returns what the dispatcher returns; its exceptions pass through unchanged.
     */
    Object configure(RequestDispatcher visitor) throws Exception;
}
