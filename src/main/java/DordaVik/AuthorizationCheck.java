/*
 * Turns the body of a refused response into an error text. getError parses the call's response
 * text as JSON and returns the value at /json/message. It falls back to the raw text, or to a
 * fixed message when the body is empty.
 */
package DordaVik;

/**
 * Reads why HubSpot refused a request (HTTP 403): the answer's message, which names the
 * missing scopes.
 */
public class AuthorizationCheck {
    private final HttpCall http;
    private boolean enabled;
    private String state;

    public AuthorizationCheck(HttpCall http, ConnectionSettings settings) {
        this.http = http;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getError() {
        String text = http.getResponseText();
        try {
            JsonParser parser = new JsonParser();
            parser.setInput(text);
            parser.parse();
            if (parser.hasPath("/json/message")) {
                parser.setXPath("/json/message");
                return parser.getValue();
            }
        }
        catch (ActionException e) {
            // not JSON
        }
        // Reached when the body is not JSON or has no message.
        return text.isEmpty() ? "Access to this resource is forbidden (HTTP 403)." : text;
    }
}
