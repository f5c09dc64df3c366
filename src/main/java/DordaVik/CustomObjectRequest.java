/*
 * Builds create, update and delete requests for HubSpot custom objects, writing named parameters
 * into a JSON request body under /json. validateRequired maps each parameter to a JSON path. The
 * Properties parameter is either expanded from a temp table, with nested option tables, or inlined
 * as raw JSON. addField enforces required values, optionally lowercases, and spreads
 * comma-separated values over indexed entries for paths containing [{0}]. mapSuccess shapes the
 * output row from the response, and buildPath picks the endpoint, appending the object name except
 * on create.
 */
package DordaVik;

public class CustomObjectRequest extends HubSpotWriteRequest {
   @Override
   protected void validateField(String field) throws ActionException {
      // Create requests skip the inherited field validation; only update and delete run it.
      if (isUpdate || isDelete) {
         super.validateField(field);
      }

   }

   @Override
   protected void validateRequired() throws ActionException {
      // ObjectName and both labels become mandatory only when creating; the flags follow the same
      // required-then-lowercase order as addField.
      addParameter("/name", "ObjectName",
            isCreate, false);
      addParameter("/labels/singular", "ObjectLabelSingular",
            isCreate, false);
      addParameter("/labels/plural", "ObjectLabelPlural",
            isCreate, false);
      addParameter("/primaryDisplayProperty", "PrimaryDisplayProperty",
            isCreate, true);
      // Paths holding [{0}] are list parameters; addField spreads their comma-separated values
      // over indexed array entries.
      addParameter("/requiredProperties[{0}]", "RequiredProperties", false, true);
      addParameter("/searchableProperties[{0}]", "SearchableProperties", false,
            true);
      addParameter("/secondaryDisplayProperties[{0}]", "SecondaryDisplayProperties",
            false, true);
      addParameter("/associatedObjects[{0}]", "AssociatedObjects", false,
            false);
      addParameter("/restorable", "Restorable", false, true);
      // A Properties value ending in #TEMP names a temp table that is expanded row by row into
      // /properties; any other non-empty value is inserted there as raw JSON, and an empty value
      // adds no properties.
      if (!StringUtils.isNullOrEmpty(parameters.get("Properties"))
            && StringUtils.endsWith(parameters.get("Properties"), "#TEMP", true)) {
         this.addProperties(parameters.get("Properties"));
      } else if (!StringUtils.isNullOrEmpty(parameters.get("Properties"))) {
         addJson("/properties", parameters.get("Properties"));
      }

   }

   /**
    * Each temp table row i becomes /properties[i]: name and label are required only on create, and
    * name, hasUniqueValue and hidden are lowercased.
    */
   private void addProperties(String tempTable) throws ActionException {
      ConnectorReader tempTableConn = connection.getTempTableReader();

      try {
         ConnectorConfig[] properties = tempTableConn.readRows(tempTable);

         for(int i = 0; i < properties.length; ++i) {
            this.addField(properties[i],
                  "/properties[" + i + "]/name", "PropertyName", isCreate, true);
            this.addField(properties[i],
                  "/properties[" + i + "]/label", "PropertyLabel",
                  isCreate, false);
            this.addOptionalField(properties[i],
                  "/properties[" + i + "]/groupName",
                  "PropertyGroupName");
            this.addOptionalField(properties[i],
                  "/properties[" + i + "]/description",
                  "PropertyDescription");
            this.addOptionalField(properties[i],
                  "/properties[" + i + "]/displayOrder",
                  "PropertyDisplayOrder");
            this.addField(properties[i],
                  "/properties[" + i + "]/hasUniqueValue",
                  "PropertyHasUniqueValue", false, true);
            this.addField(properties[i],
                  "/properties[" + i + "]/hidden", "PropertyHidden",
                  false, true);
            this.addOptionalField(properties[i], "/properties[" + i + "]/type",
                  "PropertyType");
            this.addOptionalField(properties[i],
                  "/properties[" + i + "]/fieldType",
                  "PropertyFieldType");
            // A non-empty options column names a second temp table read through the same reader;
            // its row j fills /properties[i]/options[j], with the hidden flag lowercased.
            if (!StringUtils.isNullOrEmpty(properties[i].getValue("options"))) {
               ConnectorConfig[] options = tempTableConn
                  .readRows(properties[i].getValue("options"));

               for(int j = 0; j < options.length; ++j) {
                  this.addOptionalField(options[j],
                        "/properties[" + i + "]/options[" + j + "]/label",
                        "OptionLabel");
                  this.addOptionalField(options[j],
                        "/properties[" + i + "]/options[" + j + "]/value",
                        "OptionValue");
                  this.addOptionalField(options[j],
                        "/properties[" + i + "]/options[" + j
                           + "]/description",
                        "OptionDescription");
                  this.addOptionalField(options[j],
                        "/properties[" + i + "]/options[" + j
                           + "]/displayOrder",
                        "OptionDisplayOrder");
                  this.addField(options[j],
                        "/properties[" + i + "]/options[" + j + "]/hidden",
                        "OptionHidden", false, true);
               }
            }
         }

      } catch (Exception e) {
         // Any failure, including a missing required property, is passed through
         // ErrorFactory.wrap.
         throw ErrorFactory.wrap(e);
      }
   }

   @Override
   protected void mapSuccess(ConnectorConfig response,
         ConnectorConfig output) throws ActionException {
      // Requests that are neither create nor update copy the response success value as is; create
      // and update report the name, the plural label and a derived success flag.
      if (!isCreate && !isUpdate) {
         output.setValue("Success", response.getValue("success"));
      } else {
         output.setValue("ObjectName", response.getValue("name"));
         output.setValue("ObjectLabel", response.getValue("labels.plural"));
         // Concatenating the boolean gives the string "true" when the response carries a name and
         // "false" otherwise.
         output.setValue("Success",
               !StringUtils.isNullOrEmpty(response.getValue("name")) + "");
      }

   }

   @Override
   protected void addField(ConnectorConfig input, String path,
         String name, boolean required, boolean lower) throws ActionException {
      // A required but empty value fails with the operation-specific message; an empty optional
      // value is skipped without tracking or writing anything.
      if (required && StringUtils.isNullOrEmpty(input.getValue(name))) {
         throw ArgumentException.missingParameter(this.missingParamsMessage());
      } else if (!StringUtils.isNullOrEmpty(input.getValue(name))) {
         this.trackParameter(name, input);
         // Example: path /requiredProperties[{0}], value "Email, ,Name" and lower true write
         // /json/requiredProperties[0] = email and [2] = name; the blank item is dropped but still
         // consumes index 1.
         if (StringUtils.contains(path, "[{0}]", true)) {
            int i = 0;
            String[] Properties = StringUtils.split(input.getValue(name), ",");
            int count = Properties.length;

            for(int k = 0; k < count; ++k) {
               String elem = Properties[k];
               elem = StringUtils.trim(elem);
               if (!StringUtils.isNullOrEmpty(elem)) {
                  elem = lower ? elem.toLowerCase() : elem;
                  requestBody.setValue("/json" + StringUtils
                     .format(path, new String[]{i + ""}), elem,
                     ColumnType.TEXT);
               }

               // The index advances even for skipped items, so it always equals k.
               ++i;
            }
         } else {
            // Scalar paths get the whole value, lowercased when requested, stored as text.
            requestBody.setValue("/json" + path, lower ? input.getValue(name).toLowerCase()
               : input.getValue(name), ColumnType.TEXT);
         }
      }

   }

   @Override
   protected String createOperation() {
      return "CreateCustomObject";
   }

   @Override
   protected String updateOperation() {
      return "UpdateCustomObject";
   }

   @Override
   protected String deleteOperation() {
      return "DeleteCustomObject";
   }

   @Override
   protected String objectType() {
      return "CustomObject";
   }

   @Override
   protected String missingParamsMessage() {
      // Create requests get the list of create-time required fields; update and delete get the
      // identifier message.
      return isCreate
         ? "At least ObjectName, ObjectLabelSingular, ObjectLabelPlural, PropertyName, PropertyLabel and PrimaryDisplayProperty parameters are required when creating a custom object."
         : "At least the FullyQualifiedName or TableName parameters are required when updating or deleting a custom object.";
   }

   @Override
   protected String buildPath(String objectName, String objectPath)
         throws ActionException {
      // Every operation starts from the CustomObjects URL built with the SELECT operation type.
      String rpath = HubSpotEndpoints
         .buildUrlForTable("CustomObjects", (String[])null, OperationType.SELECT,
               (String)null);
      // Every non-create request addresses one object by appending a slash and objectName to that
      // URL.
      if (!isCreate) {
         rpath = rpath + "/" + objectName;
      }

      return rpath;
   }
}
