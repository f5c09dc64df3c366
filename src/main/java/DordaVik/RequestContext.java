package DordaVik;

/**
 * The request a {@link RecordSource} answers.
 */
public interface RequestContext {
}
