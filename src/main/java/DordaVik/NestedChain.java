package DordaVik;

/**
 * The chain of a block nested in another one.
 */
public interface NestedChain<P> extends ParamRequest<P> {
}
