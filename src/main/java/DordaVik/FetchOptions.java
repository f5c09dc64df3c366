package DordaVik;

/**
 * How a {@link RecordSource} is asked to fetch.
 */
public interface FetchOptions {
}
