package DordaVik;

/**
 * Reads the fixed page size a paging context asks for.
 */
public class PagingUtils {
    public static void fill(Object pagingContext, int[] buffer) {
        // The buffer needs at least one slot; any context that is not a PagingConfig, null
        // included, gives 100.
        buffer[0] = pagingContext instanceof PagingConfig ? ((PagingConfig) pagingContext).getPageSize() : 100;
    }
}
