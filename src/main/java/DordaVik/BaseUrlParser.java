package DordaVik;

import java.util.Vector;

/**
 * Base of a parser of a custom connection URL: it keeps the URL, its scheme and the list that the
 * parse fills, and declares the hooks the parse calls. No file of the driver runs a parse, so
 * the parse loop itself is not part of this build.
 */
abstract class BaseUrlParser {
    protected final String uri;
    protected final String scheme;
    /**
     * The caller's own Vector is kept, not a copy, so values the parse adds show in the caller's
     * list.
     */
    protected final Vector values;

    protected BaseUrlParser(String uri, String scheme, Vector values) {
        this.uri = uri;
        this.scheme = scheme;
        this.values = values;
    }

    /**
     * Called for each value the parse finds, with its position; parent tells whether the value
     * opens a nested part.
     */
    protected abstract void handleValue(int index, String value, boolean parent) throws Exception;

    protected abstract void onStart() throws Exception;

    protected abstract void onFinish() throws Exception;
}
