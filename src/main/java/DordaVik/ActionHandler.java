package DordaVik;

import java.util.Map;

/**
 * Gets an OAuth access token from HubSpot's token endpoint: a form POST with the connection's
 * client id and secret, the state when the request gives one, and the grant. This class asks
 * for the grant of a refresh token (the OAuthRefreshToken input, else the connection's);
 * subclasses may ask for another grant and drop parameters before the request goes out. The
 * answer gives the outputs OAuthAccessToken, OAuthRefreshToken and ExpiresIn.
 */
public class ActionHandler implements Action, ResultListener {
    static final String TOKEN_URL = "https://api.hubapi.com/oauth/v1/token";
    /**
     * Kept for onRow, which writes the outputs to it, so one instance serves one execute at a
     * time.
     */
    private ActionRequest request;

    @Override
    public void execute(ActionRequest request) throws ActionException {
        this.request = request;
        ConnectionHandle connection = request.getConnection();
        RequestParameters params = new RequestParameters();
        put(params, "client_id", connection.getProperty("OAuthClientId"));
        put(params, "client_secret", connection.getProperty("OAuthClientSecret"));
        // put leaves out null or empty values, so a missing State or client secret drops that
        // parameter from the body.
        put(params, "state", request.getString("State"));
        // grant runs after the client and state parameters, so it may overwrite them. removeState
        // runs last and sees every parameter.
        grant(request, params);
        removeState(request, params);

        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> parameter : params.getParameters().entrySet()) {
            // The separator goes only between pairs. Keys and values are URL-encoded apart, so an
            // & or = inside a value cannot split the body.
            body.append(body.length() == 0 ? "" : "&").append(UrlBuilder.encodeText(parameter.getKey())).append('=').append(UrlBuilder.encodeText(parameter.getValue()));
        }
        ConnectorConfig config = new ConnectorConfig();
        config.setValue("url", TOKEN_URL);
        config.setValue("requesttype", "POST");
        config.setValue("postdata", body.toString());
        config.setValue("contenttype", "application/x-www-form-urlencoded");
        request.execute(new ErrorResponseHandler(request), config, this);
    }

    /**
     * Puts the grant into the parameters of the token request: here a refresh token's.
     */
    protected void grant(ActionRequest request, RequestParameters params) throws ActionException {
        // The request's input wins over the connection property.
        String refreshToken = StringUtils.ifEmpty(request.getString("OAuthRefreshToken"), request.getConnection().getProperty("OAuthRefreshToken"));
        if (StringUtils.isNullOrEmpty(refreshToken)) {
            // Fails before any request is sent.
            throw ArgumentException.missingArgument("{0} must be specified to refresh the OAuth access token.", "OAuthRefreshToken");
        }
        put(params, "grant_type", "refresh_token");
        put(params, "refresh_token", refreshToken);
    }

    /**
     * Called with the parameters of the token request before it goes out; keeps them all.
     */
    public void removeState(ActionRequest request, RequestContext context) {
    }

    static void put(RequestParameters params, String name, String value) {
        if (!StringUtils.isNullOrEmpty(value)) {
            params.getParameters().put(name, value);
        }
    }

    @Override
    public void onRow(ConnectorConfig row) throws ActionException {
        request.put("OAuthAccessToken", row.getValue("access_token"));
        request.put("OAuthRefreshToken", row.getValue("refresh_token"));
        request.put("ExpiresIn", row.getValue("expires_in"));
        // Each answer row becomes one committed output row.
        request.commitRow();
    }

    @Override
    public String getName() {
        return "";
    }
}
