package DordaVik;

/**
 * A request that a RequestDispatcher routes; a nested one has a parent.
 */
public interface ParamRequest<P> {
    /**
     * Following the parents leads from a nested request out to the outer ones.
     */
    ParamRequest<P> getParent();
}
