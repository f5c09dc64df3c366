package DordaVik;

import java.util.Hashtable;

/**
 * The query parameters of a request that is being built, by name.
 */
public class RequestParameters {
    private final Hashtable<String, String> parameters = new Hashtable<String, String>();

    public Hashtable<String, String> getParameters() {
        return parameters;
    }
}
