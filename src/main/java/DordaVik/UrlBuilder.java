package DordaVik;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Adds query parameters to a URL. Values are URL-encoded unless encoding is turned off (when
 * the caller encoded them already).
 */
public class UrlBuilder {
    private final StringBuilder url;
    private boolean encode = true;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    /**
     * Kept for callers that ask for parameters to be appended; they always are.
     */
    public void setAppend(boolean append) {
    }

    public UrlBuilder addParameter(String name, String value) {
        // A null value adds nothing, not even the name.
        if (value == null) {
            return this;
        }
        String text = url.toString();
        // Puts '?' before the first parameter and '&' between the others, unless the URL already
        // ends with one. For example, "a?x=1" becomes "a?x=1&y=2".
        if (!text.endsWith("?") && !text.endsWith("&")) {
            url.append(text.contains("?") ? '&' : '?');
        }
        url.append(encode ? encodeText(name) : name).append('=').append(encode ? encodeText(value) : value);
        return this;
    }

    public UrlBuilder add(String name, String value) {
        return addParameter(name, value);
    }

    static String encodeText(String text) {
        // URLEncoder gives form encoding, where a space is '+', and this turns it into %20. A
        // literal '+' is already %2B, so it is left alone.
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
