package DordaVik;

/**
 * The request a {@link RecordSource} answers.
 */
public interface RequestContext {
    /**
     * The parameters of the request, by name.
     */
    java.util.Map<String, String> getParameters();
}
