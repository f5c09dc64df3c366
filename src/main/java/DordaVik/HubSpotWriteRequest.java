package DordaVik;

import java.util.Map;

/**
 * The base of the procedures that create, update or delete a definition in HubSpot (a custom
 * object's schema, a property). The procedure's name (operationName) says which of the three;
 * the object it addresses is the FullyQualifiedName, ObjectFullyQualifiedName or TableName
 * input; create and update send a JSON body built from the inputs (POST and PATCH), delete sends
 * none (DELETE); the answer makes the output row. After the change the connection reads its
 * tables and columns anew.
 */
public abstract class HubSpotWriteRequest implements Action {
    protected ActionRequest request;
    protected ConnectionHandle connection;
    protected final ConnectorConfig parameters = new ConnectorConfig();
    protected final RecordBatch requestBody = new RecordBatch();
    protected boolean isCreate;
    protected boolean isUpdate;
    protected boolean isDelete;

    @Override
    public void execute(ActionRequest request) throws ActionException {
        this.request = request;
        this.connection = request.getConnection();
        // Only String inputs reach the body builder; inputs of any other type are skipped, so
        // addParameter treats them as absent.
        for (Map.Entry<String, Object> input : request.getParameters().entrySet()) {
            if (input.getValue() instanceof String) {
                parameters.set(input.getKey(), input.getValue());
            }
        }
        String operation = request.getString("operationName");
        // The three names are compared without regard to case, and the subclass's operation names
        // decide which flag is set.
        isCreate = StringUtils.equalsIgnoreCase(operation, createOperation());
        isUpdate = StringUtils.equalsIgnoreCase(operation, updateOperation());
        isDelete = StringUtils.equalsIgnoreCase(operation, deleteOperation());

        String objectName = ObjectBatchWriter.resolveObjectName(request);
        // The addressed object's name is required for every operation, delete included, and is
        // checked before any body is built.
        validateField(objectName);
        // Delete sends no body, so its inputs are neither required nor copied.
        if (!isDelete) {
            validateRequired();
        }
        ConnectorConfig config = new ConnectorConfig();
        config.setValue("url", buildPath(objectName, null));
        config.setValue("requesttype", isCreate ? "POST" : isUpdate ? "PATCH" : "DELETE");
        if (!isDelete) {
            config.setValue("postdata", requestBody.toString());
        }
        config.setValue("repeatelement", "/json");
        // Every row of the answer is mapped into the same output, and that row is committed once
        // after the loop.
        for (ConnectorConfig row : request.execute(new ErrorResponseHandler(request), config, null)) {
            mapSuccess(row, request.getOutput());
        }
        request.commitRow();
        // This runs only after the request and the commit succeed, so the next read of tables and
        // columns sees the change. An exception above leaves the cached metadata as it was.
        connection.invalidateMetadata();
    }

    /**
     * Refuses an empty name of the object the procedure addresses.
     */
    protected void validateField(String field) throws ActionException {
        if (StringUtils.isNullOrEmpty(field)) {
            throw ArgumentException.missingParameter(missingParamsMessage());
        }
    }

    /**
     * Puts the inputs into the body, refusing a required one that is missing.
     */
    protected abstract void validateRequired() throws ActionException;

    /**
     * Puts an input of the procedure into the body at a path (from the body's root).
     */
    protected void addParameter(String path, String name, boolean required, boolean lower) throws ActionException {
        addField(parameters, path, name, required, lower);
    }

    /**
     * Puts a value of a record into the body at a path, lower-cased when asked; a required
     * value that is empty is refused with the procedure's message.
     */
    protected void addField(ConnectorConfig input, String path, String name, boolean required, boolean lower) throws ActionException {
        String value = input.getValue(name);
        // The required check comes first, so a missing required value fails before anything is
        // written. An empty optional value adds nothing.
        if (required && StringUtils.isNullOrEmpty(value)) {
            throw ArgumentException.missingParameter(missingParamsMessage());
        }
        if (!StringUtils.isNullOrEmpty(value)) {
            // The type check runs before the write, so a refused value never reaches the body.
            trackParameter(name, input);
            // Paths are relative to the body's root: path "/name" is stored at "/json/name".
            requestBody.setValue("/json" + path, lower ? value.toLowerCase() : value, ColumnType.TEXT);
        }
    }

    protected void addOptionalField(ConnectorConfig input, String path, String name) throws ActionException {
        addField(input, path, name, false, false);
    }

    /**
     * Puts JSON text into the body at a path as it is.
     */
    protected void addJson(String path, String json) throws ActionException {
        // RAW keeps the text as JSON instead of a quoted string, so it must already be valid JSON.
        requestBody.setValue("/json" + path, json, ColumnType.RAW);
    }

    /**
     * Checks the value of an input the body takes: a property's type and field type must be
     * ones HubSpot knows.
     */
    protected void trackParameter(String name, ConnectorConfig input) throws ActionException {
        ObjectBatchWriter.validatePropertyType(name, input);
    }

    /**
     * Puts the values of the answer into the output row.
     */
    protected abstract void mapSuccess(ConnectorConfig response, ConnectorConfig output) throws ActionException;

    protected abstract String createOperation();

    protected abstract String updateOperation();

    protected abstract String deleteOperation();

    /**
     * What the procedures change: CustomObject, CustomProperty.
     */
    protected abstract String objectType();

    protected abstract String missingParamsMessage();

    /**
     * The URL of the request for the object the procedure addresses.
     */
    protected abstract String buildPath(String objectName, String objectPath) throws ActionException;

    @Override
    public String getName() {
        return objectType();
    }
}
