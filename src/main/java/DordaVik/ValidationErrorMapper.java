package DordaVik;

/**
 * Turns HubSpot's validation answer (400) into an error: its message, under a code the mapping
 * gives for its category, or the category itself.
 */
public class ValidationErrorMapper {
    private final ActionRequest request;
    private final ConnectorConfig mapping;
    private final HttpResponseHandler handler;

    public ValidationErrorMapper(ActionRequest request, ConnectorConfig mapping, HttpResponseHandler handler) {
        this.request = request;
        this.mapping = mapping;
        this.handler = handler;
    }

    /**
     * The error, or null when the answer holds no message.
     */
    public ConnectorException buildError() throws ActionException {
        JsonParser parser = new JsonParser();
        parser.setInput(handler.getResponseText());
        parser.parse();
        // Without a message there is nothing to report, so null goes back to the caller.
        if (!parser.hasPath("/json/message")) {
            return null;
        }
        parser.setXPath("/json/message");
        String message = parser.getValue();
        parser.setXPath("/json/category");
        String category = parser.getValue();
        // The mapped code is used when the mapping gives a non-empty one, and otherwise the
        // category itself. With no category there is no code: message "x" with category "C" gives
        // "C: x", and with no category just "x".
        String code = mapping == null || category == null ? category : StringUtils.ifEmpty(mapping.getValue(category), category);
        return new ConnectorException(handler.http.getResponseCode(), code == null ? message : code + ": " + message);
    }
}
