package DordaVik;

/**
 * Dispatcher that routes a request to one of two handlers: requests without a
 * parent go to {@link #handleBaseRequest(BaseRequest, Object)}, other requests to
 * {@link #handleParamRequest(ParamRequest, Object)}. Subclasses receive the payload
 * given to the constructor through the configure method.
 *
 * @param <R> result type produced by the dispatcher
 * @param <P> payload type passed to the handlers
 */
public abstract class TypeDispatcher<R, P> implements RequestDispatcher<R, P> {

    protected TypeDispatcher(P payload) {
        initialize(payload);
    }

    /**
     * Both private wrappers forward unchanged to the abstract handlers.
     */
    private R dispatchParamRequest(ParamRequest<P> request, P payload) throws Exception {
        return handleParamRequest(request, payload);
    }
    private R dispatchBaseRequest(BaseRequest<P> request, P payload) throws Exception {
        return handleBaseRequest(request, payload);
    }

    protected abstract R handleParamRequest(ParamRequest<P> request, P payload) throws Exception;
    protected abstract R handleBaseRequest(BaseRequest<P> request, P payload) throws Exception;

    /**
     * Selects the handler by whether the request has a parent.
     *
     * @param request the request being processed
     * @param payload value passed on to the handler
     * @return the handler's result, or null when no handler applies
     * @throws Exception propagates any handler error
     */
    @Override
    public R dispatch(ParamRequest<P> request, P payload) throws Exception {
        // A parentless request is cast to BaseRequest, so such requests must actually be
        // BaseRequest instances or a ClassCastException follows.
        if (request.getParent() == null) {
            return dispatchBaseRequest((BaseRequest<P>)request, payload);
        } else if (request instanceof ParamRequest) {
            return dispatchParamRequest(request, payload);
        }
        return null;
    }

    /**
     * The constructor calls this, so configure runs before subclass fields are initialized.
     */
    private void initialize(P payload) { configure(payload); }

    protected abstract void configure(P payload);
}
