/*
 * Builds create, update and delete requests for custom properties. addFieldMappings copies record
 * inputs to JSON body paths, and addOptions expands a temp-table Options input into indexed option
 * entries. populateProperties turns the response into output values. createMode and updateMode
 * select which inputs are demanded, what the output holds and which help message is shown.
 */
package DordaVik;

public class CustomPropertyRequest extends AbstractPropertyRequest {
    @Override
    protected void addFieldMappings() throws ActionException {
        // The name goes into the body only when creating.
        if (this.createMode) {
            this.mapField(this.record, "/name", "PropertyName", true, true);
        }
        // The fourth argument follows createMode for the inputs that the create help message lists
        // as required: label, group name, type and field type, plus name above.
        this.mapField(this.record, "/label", "PropertyLabel", this.createMode, false);
        this.mapField(this.record, "/groupName", "PropertyGroupName", this.createMode, false);
        this.mapField(this.record, "/description", "PropertyDescription");
        this.mapField(this.record, "/displayOrder", "PropertyDisplayOrder");
        this.mapField(this.record, "/hasUniqueValue", "PropertyHasUniqueValue", false, true);
        this.mapField(this.record, "/hidden", "PropertyHidden", false, true);
        this.mapField(this.record, "/type", "PropertyType", this.createMode, false);
        this.mapField(this.record, "/fieldType", "PropertyFieldType", this.createMode, false);
        this.mapField(this.record, "/formField", "FormField", false, true);
        // An Options value beginning with #TEMP names temp-table rows, and each row becomes one
        // indexed option. Any other non-blank value is mapped as an array, and a blank value adds
        // no options.
        if (!StringUtils.isBlank(this.record.get("Options")) && StringUtils.startsWith(this.record.get("Options"), "#TEMP", true)) {
            this.addOptions(this.record.get("Options"));
        }
        else if (!StringUtils.isBlank(this.record.get("Options"))) {
            this.mapArray("/options", this.record.get("Options"));
        }
    }

    private void addOptions(final String data) throws ActionException {
        final ConnectorReader recordParser = this.connection.getTempTableReader();
        try {
            // Row i fills /options[i]/..., so two rows give /options[0]/label and
            // /options[1]/label, and likewise for each other field.
            final ConnectorConfig[] records = recordParser.readRows(data);
            for (int i = 0; i < records.length; ++i) {
                this.mapField(records[i], "/options[" + i + "]/label", "OptionLabel");
                this.mapField(records[i], "/options[" + i + "]/value", "OptionValue");
                this.mapField(records[i], "/options[" + i + "]/description", "OptionDescription");
                this.mapField(records[i], "/options[" + i + "]/displayOrder", "OptionDisplayOrder");
                this.mapField(records[i], "/options[" + i + "]/hidden", "OptionHidden", false, true);
            }
        }
        catch (Exception ex) {
            // Every exception from reading or mapping, ActionException included, is passed through
            // ErrorFactory.wrap before being thrown.
            throw ErrorFactory.wrap(ex);
        }
    }

    @Override
    protected void populateProperties(final ConnectorConfig resp, final ConnectorConfig props) throws ActionException {
        // When neither creating nor updating, Success is copied from the response's success field;
        // otherwise it is derived from the returned name.
        if (!this.createMode && !this.updateMode) {
            props.put("Success", resp.get("success"));
        }
        else {
            props.put("PropertyName", resp.get("name"));
            props.put("PropertyLabel", resp.get("label"));
            // A non-blank name gives the string "true", and a blank one gives "false".
            props.put("Success", !StringUtils.isBlank(resp.get("name")) + "");
        }
    }

    @Override
    protected String buildRequestPath(final String resource, final String key) throws ActionException {
        // With resource R and key K the path is the base URL plus R plus /K; a blank key leaves
        // just the base plus R.
        return HubSpotEndpoints.buildUrlForTable("sys_tablecolumns", null, OperationType.SELECT, null) + resource + (StringUtils.isBlank(key) ? "" : ("/" + key));
    }

    @Override
    protected String getCreateActionName() {
        return "CreateCustomProperty";
    }

    @Override
    protected String getUpdateActionName() {
        return "UpdateCustomProperty";
    }

    @Override
    protected String getDeleteActionName() {
        return "DeleteCustomProperty";
    }

    @Override
    protected String getHelpMessage() {
        if (this.createMode) {
            return "At least the (ObjectFullyQualifiedName or TableName), and PropertyName, PropertyLabel, PropertyGroupName, PropertyType, PropertyFieldType parameters are required when creating a custom property.";
        }
        return "At least the (ObjectFullyQualifiedName or TableName), and (PropertyName or ColumnName) parameters are required when updating or deleting a custom property.";
    }

    @Override
    protected String getObjectTypeName() {
        return "CustomProperty";
    }
}
