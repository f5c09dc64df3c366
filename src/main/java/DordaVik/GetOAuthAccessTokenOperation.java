package DordaVik;

/**
 * Exchanges the code HubSpot's sign-in gave (the Verifier input) for an OAuth access token:
 * the authorization_code grant, with the callback URL the code was given for.
 */
public class GetOAuthAccessTokenOperation extends ActionHandler {
    @Override
    protected void grant(ActionRequest request, RequestParameters params) throws ActionException {
        String code = request.getString("Verifier");
        if (StringUtils.isNullOrEmpty(code)) {
            throw ArgumentException.missingArgument("{0} must be specified to get an OAuth access token: the code HubSpot gave after the sign-in.", "Verifier");
        }
        put(params, "grant_type", "authorization_code");
        put(params, "code", code);
        // The CallbackUrl input wins over the connection's CallbackURL. OAuth requires this
        // redirect_uri to equal the one the authorization URL was made with.
        put(params, "redirect_uri", StringUtils.ifEmpty(request.getString("CallbackUrl"), request.getConnection().getProperty("CallbackURL")));
    }
}
