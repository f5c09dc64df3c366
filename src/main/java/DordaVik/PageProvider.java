package DordaVik;

/**
 * Takes the links of further pages that a table provider finds, for the fetch to read.
 */
public interface PageProvider {
    /**
     * Takes the link of a further page, as the provider found it.
     */
    void addPage(String link);
}
