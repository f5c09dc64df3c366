package DordaVik;

/**
 * Routes requests to their handlers.
 */
public interface RequestDispatcher<R, P> {
    /**
     * Any exception a handler throws may pass through to the caller.
     */
    R dispatch(ParamRequest<P> request, P payload) throws Exception;
}
