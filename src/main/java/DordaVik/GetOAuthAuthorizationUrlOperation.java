package DordaVik;

/**
 * Gives the URL of HubSpot's sign-in page for the connection's OAuth app (output URL): its
 * client id, the callback URL, the required and optional scopes and the state.
 */
public class GetOAuthAuthorizationUrlOperation implements Action {
    static final String AUTHORIZE_URL = "https://app.hubspot.com/oauth/authorize";

    @Override
    public void execute(ActionRequest request) throws ActionException {
        ConnectionHandle connection = request.getConnection();
        RequestParameters params = new RequestParameters();
        ActionHandler.put(params, "client_id", connection.getProperty("OAuthClientId"));
        // This uses the same fallback as the token exchange, so both requests send the same
        // redirect_uri.
        ActionHandler.put(params, "redirect_uri", StringUtils.ifEmpty(request.getString("CallbackUrl"), connection.getProperty("CallbackURL")));
        // This sets the scope and optional_scope parameters that the loop below reads.
        HubSpotEndpoints.applyOAuthScopes(request, params);
        ActionHandler.put(params, "state", request.getString("State"));
        UrlBuilder url = new UrlBuilder(AUTHORIZE_URL);
        // The URL's parameters follow this fixed order, whatever order params holds them in.
        for (String name : new String[] { "client_id", "redirect_uri", "scope", "optional_scope", "state" }) {
            url.addParameter(name, params.getParameters().get(name));
        }
        request.put("URL", url.toString());
        // The URL goes out as the single row of the output.
        request.commitRow();
    }

    @Override
    public String getName() {
        return "";
    }
}
