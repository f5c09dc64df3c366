package DordaVik;

/**
 * A request without a parent.
 */
public interface BaseRequest<P> extends ParamRequest<P> {
}
