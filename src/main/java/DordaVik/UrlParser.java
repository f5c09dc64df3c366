/*
 * Parses the URL once in the constructor, turning a syntax error or null input into an
 * ActionException, and hands out its path.
 */
package DordaVik;

/**
 * The parts of a URL.
 */
public class UrlParser {
    private final java.net.URI uri;

    public UrlParser(String url) throws ActionException {
        try {
            uri = new java.net.URI(url);
        }
        catch (java.net.URISyntaxException | NullPointerException e) {
            throw new ActionException("url", "The URL is not valid: " + url);
        }
    }

    /**
     * The path, undecoded ("/crm/v3/lists/12/memberships/add").
     */
    public String getPath() {
        // The raw form keeps percent-escapes such as %20 as they were sent.
        return uri.getRawPath();
    }
}
