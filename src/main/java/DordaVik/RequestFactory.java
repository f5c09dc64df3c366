package DordaVik;

/**
 * Makes the requests that an evaluation sends on its own.
 */
public class RequestFactory {
    public ActionRequest createRequest() {
        // Each call gives a new request, built with a null argument.
        return new ActionRequest(null);
    }
}
