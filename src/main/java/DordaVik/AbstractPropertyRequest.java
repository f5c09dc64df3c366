package DordaVik;

/**
 * HubSpotWriteRequest under the names the property procedures use: the modes (createMode,
 * updateMode), the inputs (record), mapField and mapArray for the body, and hooks for the output
 * row, the request's path (the object type, and the property's name when it is updated or
 * deleted) and the help message.
 */
public abstract class AbstractPropertyRequest extends HubSpotWriteRequest {
    protected boolean createMode;
    protected boolean updateMode;
    protected ConnectorConfig record;

    /**
     * Takes the modes and the inputs before the object's name is checked.
     */
    @Override
    protected void validateField(String field) throws ActionException {
        // Copied on every call, so the fields follow isCreate, isUpdate and parameters as they are
        // at validation.
        createMode = isCreate;
        updateMode = isUpdate;
        record = parameters;
        super.validateField(field);
    }

    @Override
    protected void validateRequired() throws ActionException {
        // Only the body's fields are mapped here. Required inputs are enforced by mapField's
        // required flag.
        addFieldMappings();
    }

    protected abstract void addFieldMappings() throws ActionException;

    /**
     * With the flags this goes to addField; the three-argument form maps an optional field.
     */
    protected void mapField(ConnectorConfig input, String path, String name, boolean required, boolean lower) throws ActionException {
        addField(input, path, name, required, lower);
    }

    protected void mapField(ConnectorConfig input, String path, String name) throws ActionException {
        addOptionalField(input, path, name);
    }

    protected void mapArray(String path, String json) throws ActionException {
        addJson(path, json);
    }

    @Override
    protected void mapSuccess(ConnectorConfig response, ConnectorConfig output) throws ActionException {
        populateProperties(response, output);
    }

    protected abstract void populateProperties(ConnectorConfig resp, ConnectorConfig props) throws ActionException;

    @Override
    protected String buildPath(String objectName, String objectPath) throws ActionException {
        // A create has no property name in the path yet, so the key is null. An update or delete
        // resolves the name from the request.
        return buildRequestPath(objectName, isCreate ? null : ObjectBatchWriter.resolvePropertyName(request, objectName));
    }

    protected abstract String buildRequestPath(String resource, String key) throws ActionException;

    @Override
    protected String createOperation() {
        return getCreateActionName();
    }

    @Override
    protected String updateOperation() {
        return getUpdateActionName();
    }

    @Override
    protected String deleteOperation() {
        return getDeleteActionName();
    }

    @Override
    protected String objectType() {
        return getObjectTypeName();
    }

    @Override
    protected String missingParamsMessage() {
        return getHelpMessage();
    }

    protected abstract String getCreateActionName();

    protected abstract String getUpdateActionName();

    protected abstract String getDeleteActionName();

    protected abstract String getObjectTypeName();

    protected abstract String getHelpMessage();
}
