package DordaVik;

import java.util.Map;

/**
 * An action that works from a record of its inputs (properties), sends its requests with it
 * and receives the rows of their answers (onResult).
 */
public abstract class RequestAction implements Action, ResultListener {
    protected ConnectorConfig properties = new ConnectorConfig();

    /**
     * Takes the text inputs of the request into properties.
     */
    protected void configure(ActionRequest request) {
        // Each call starts from an empty record, so inputs of an earlier request do not carry
        // over.
        properties = new ConnectorConfig();
        for (Map.Entry<String, Object> input : request.getParameters().entrySet()) {
            // Inputs that are not a String are left out.
            if (input.getValue() instanceof String) {
                properties.set(input.getKey(), input.getValue());
            }
        }
    }

    public abstract void run(ActionRequest request) throws ActionException;

    public abstract String getDescription();

    public abstract void onResult(ConnectorConfig row) throws ActionException;

    @Override
    public void execute(ActionRequest request) throws ActionException {
        // execute, getName and onRow only forward to run, getDescription and onResult.
        run(request);
    }

    @Override
    public String getName() {
        return getDescription();
    }

    @Override
    public void onRow(ConnectorConfig row) throws ActionException {
        onResult(row);
    }
}
