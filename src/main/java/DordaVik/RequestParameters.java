package DordaVik;

import java.util.Hashtable;

/**
 * The query parameters of a request that is being built, by name.
 */
public class RequestParameters implements RequestContext {
    private final Hashtable<String, String> parameters = new Hashtable<String, String>();

    @Override
    public Hashtable<String, String> getParameters() {
        // The live table is returned; being a Hashtable, it rejects null names and values.
        return parameters;
    }
}
