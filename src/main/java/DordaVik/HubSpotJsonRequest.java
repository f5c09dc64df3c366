/*
 * Collects the context of a HubSpot write request, checks that the connection is authenticated,
 * and turns the query's column values into JSON bodies. init fills config, connection, query,
 * tableName and tableDef; setupRequest then reads those fields and sets columnMeta, columnList and
 * operation, which every body builder reads afterwards. buildAssociationsAndProperties wraps the
 * property array from buildPropertiesJson, adding an associations object for Deals, while
 * fillRequestBody writes the same values as paths into a RecordBatch through addJsonProperty.
 * Values are collected by buildPropertyMap and normalised by formatValue before they are written.
 */
package DordaVik;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HubSpotJsonRequest {
	protected Vector<ConnectorConfig> columns = new Vector<ConnectorConfig>();
	protected ActionRequest request = null;
	protected ConnectorConfig config = null;
	protected ConnectionHandle connection = null;
	protected QueryInfo query;
	protected String tableName;
	protected TableDefinition tableDef;
	protected ColumnList columnMeta;
	protected ColumnCollection columnList;
	protected OperationType operation;
	protected String objectTypeName;
	protected String idProperty;
	protected HubspotSearchQuery2 requestBuilder;

	protected void init(ActionRequest request) throws ActionException {
		this.request = request;
		this.config = request.getConfig();
		this.connection = (ConnectionHandle) request.getAttribute("connection");
		StringUtils.mergeInto(request.getParameters(), config, false);
		StringUtils.setErrorPaths(config, HubspotEndpoints.messagePaths, HubspotEndpoints.errorPaths, 
			HubspotEndpoints.errorTypePaths, HubspotEndpoints.rateLimitErrors, "EQUALS");

		this.query  = (QueryInfo) request.getAttribute("query");
		// The table name comes from the query's column list when there is one, and otherwise from
		// the "tablename" config entry.
		this.tableName = ((query!=null && query.getColumns()!=null) ? query.getColumns().getTableName() : config.get("tablename")); 

		// A schema-only query, or a missing table name, skips loading the table definition, so
		// tableDef stays null.
		if ((this.tableName!=null) && (query==null || !query.isSchemaOnly())){
			this.tableDef = ColumnLookup.getTableDefinition(request, this.tableName, true);
		}

		ConnectionUtils2.applySettings(this.connection, this.config);
	}

	/**
	 * Relies on init having run, because it reads connection, tableName and query, and query must
	 * not be null here. The since-timestamp falls back to 0 when the connection property is not
	 * given as a number.
	 */
	protected void setupRequest() throws ActionException {
		requestBuilder = new HubspotSearchQuery2();		

		requestBuilder.setSinceTimestamp(StringUtils.toLong(this.connection.getProperty("AttributeBuilderCurrentTimestamp"), 0L));

		this.columnMeta = ColumnLookup.getColumnMetadata(this.connection, tableName);
		requestBuilder.setColumnMetadata(columnMeta);
		
		this.columnList = query.getColumns();		
		requestBuilder.setColumns(this.columnList);

		operation = query.getOperation();
		requestBuilder.setOperation(operation);	
	}

	public void verifyAuthentication()  throws ActionException{
		String authscheme = StringUtils.valueOrDefault(connection.getProperty("authscheme"), "OAuth");
		boolean bAuthenticated = false;
		
		// Any non-empty OAuth access token counts as authenticated, whatever authscheme is set to.
		bAuthenticated = !StringUtils.isNullOrEmpty(connection.getProperty("oauthaccesstoken"));

		// A private app token counts only when authscheme is PrivateAppToken, compared
		// case-insensitively.
		if (StringUtils.equalsIgnoreCase(authscheme, "PrivateAppToken")
				&& !StringUtils.isNullOrEmpty(connection.getProperty("PrivateAppToken"))) {
			bAuthenticated = true;
		}

		if (!bAuthenticated){
			throw ErrorFactory.create(MessageBuilder.of("All queries against HubSpot must be authenticated. Please consult the help for information on how to authenticate to HubSpot.")
				.code(196611).authType(AuthType.OAUTH).build());
		}
	}

	public String getPropertyValue(String name) {
		// Returns the value of the first column whose name matches case-insensitively, and an
		// empty string when none matches.
		for(ColumnValue v : this.columnList.getValues()) {
			if (StringUtils.equalsIgnoreCase(v.getName(),name)) {
				FilterField f = new FilterField();
				ColumnLookup.readValue((DataValue) v.getValue(), f);
				return f.value;
			}
		}
		return "";
	}

	protected String toEpochMillis(String dateValue) {
		String epochValue = null;
		// Empty, non-numeric and "0" inputs all give null. A number below 10000000000 is taken as
		// seconds, so "1700000000" becomes "1700000000000", while larger values are taken as
		// milliseconds and kept as they are.
		if (!StringUtils.isNullOrEmpty(dateValue) && StringUtils.isNumeric(dateValue)
				&& !dateValue.equals("0")) {
			long l = Long.parseLong(dateValue);
			if (l < 10000000000L) {
				// convert from epoch seconds to epoch milliseconds
				l *= 1000;
			}
			epochValue = "" + l;
		}

		return epochValue;
	}

	protected String buildAssociationsAndProperties(String targetEntity, String propKey, String propValue) throws ActionException {

		StringBuilder buffer = new StringBuilder();
		Hashtable<String, String> parameters = buildPropertyMap(this.columnList.getValues());
		String vids = "";
		
		// Tickets get no outer braces, and buildPropertiesJson leaves out their "properties"
		// header, so a ticket body is the bare property array.
		if (!StringUtils.equalsIgnoreCase(targetEntity, "tickets")){
			buffer.append("{\r\n  ");
		}

		// Deals carry their association ids in a separate "associations" object
		if (targetEntity.equalsIgnoreCase("Deals") &&
			(parameters.containsKey("associatedvids") || parameters.containsKey("associatedcompanyids") 
				|| parameters.containsKey("associateddealids"))) {
			// A comma goes before an entry only when an earlier entry was written.
			// associateddealids is the last entry and so never sets the flag.
			boolean bNeedComma = false;
			buffer.append("\"associations\": {");
			if (parameters.containsKey("associatedvids")) {
				bNeedComma = true;
				// An empty id list is written as null. Otherwise the raw text is wrapped in
				// brackets, so "1,2" becomes [1,2].
				vids = (StringUtils.isNullOrEmpty(parameters.get("associatedvids")) ? "null" : "[" + parameters.get("associatedvids") + "]");
				buffer.append("\r\n    \"associatedVids\": " + vids);
			}
			if (parameters.containsKey("associatedcompanyids")) {
				if (bNeedComma)
					buffer.append(",");
				bNeedComma = true;
				vids = (StringUtils.isNullOrEmpty(parameters.get("associatedcompanyids")) ? "null" : "[" + parameters.get("associatedcompanyids") + "]");
				buffer.append("\r\n    \"associatedCompanyIds\": " + vids);
			}
			if (parameters.containsKey("associateddealids")) {
				if (bNeedComma)
					buffer.append(",");
				vids = (StringUtils.isNullOrEmpty(parameters.get("associateddealids")) ? "null" : "[" + parameters.get("associateddealids") + "]");
				buffer.append("\r\n    \"associatedDealIds\": " + vids);
			}
			buffer.append("\r\n  },\r\n");
		}

		buffer.append(this.buildPropertiesJson(targetEntity, propKey, propValue, true));
		if (!StringUtils.equalsIgnoreCase(targetEntity, "tickets"))
			buffer.append("\r\n}");

		return buffer.toString();
	}

	protected String buildPropertiesJson(String targetEntity, String propKey, String propValue, Boolean includeHeader) throws ActionException {

		StringBuffer buffer = new StringBuffer();
		if (includeHeader && !StringUtils.equalsIgnoreCase(targetEntity, "tickets"))
			buffer.append("  \"properties\":");
		buffer.append(" [\r\n");
		
		Hashtable<String, String> parameters = buildPropertyMap(this.columnList.getValues());

		parameters.remove("additional email addresses");
	
		// Entries come out in Hashtable enumeration order, not in the query's column order.
		Enumeration<String> iter = parameters.keys();
		while (iter.hasMoreElements()) {
			String key = iter.nextElement();
			ColumnDescriptor2 column = this.columnMeta.getColumn(key);
			String strKey = column.getAttribute("other:selectname");
			int innerType = column.getDataType();
			String strValue = parameters.get(key);
			boolean isAggregate = StringUtils.toBoolean(
				column.getAttribute("other:isaggregate"), false);
			boolean isCSV = StringUtils.toBoolean(
				column.getAttribute("other:iscsv"), false);
			int jsonType = ColumnLookup.getJsonType(
					isAggregate || isCSV ? "aggregate" : TypeMapper.getTypeName(innerType), 
					ColumnType.RAW);

			// Read-only columns and columns without a select name are always skipped. An empty
			// value is skipped too, except on UPDATE, where it is still written as "".
			if ((StringUtils.isNullOrEmpty(strValue) && this.operation != OperationType.UPDATE) || column.isReadOnly()
					|| StringUtils.isNullOrEmpty(strKey)) {
				// Don't persist to JSON request when no value provided
				continue;
			}
			
			strValue = this.formatValue(strValue, innerType, isAggregate, isCSV);

			// When the column has option values, an internal value is replaced by its label.
			if (!StringUtils.isNullOrEmpty(column.getAttribute("other:optionvalues")))
				strValue = this.applyDropdownLabel(strValue, column, false);

			// Only string-typed, non-aggregate values are quoted, so bracketed CSV values stay
			// JSON arrays.
			if (jsonType == ColumnType.STRING && !isAggregate)
				strValue = StringUtils.quote(strValue);

			// The opening " [\r\n" never ends in "}", so a comma is added only after an entry that
			// has already been written.
			if ((buffer.length() > 0) && (buffer.lastIndexOf("}") == buffer.length() - 1)) {
				buffer.append(",\r\n");
			}

			buffer.append("    {\r\n");
			buffer.append("      \"" + propKey + "\": " + StringUtils.quote(strKey) + ",\r\n");
			buffer.append("      \"" + propValue + "\": " + (strValue.equals("") ? "\"\"" : strValue) + "\r\n");
			buffer.append("    }");
		}
		buffer.append("\r\n  ]");

		return buffer.toString();
	}

	protected Hashtable<String, String> buildPropertyMap(ColumnIterable<ColumnValue> columns) {
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		FilterField f = new FilterField();
		for (ColumnValue v : columns) {
			ColumnLookup.readValue((DataValue) v.getValue(), f);
			// Keys are lowercased, so two columns whose names differ only in case overwrite each
			// other. A null value is stored as "" because Hashtable rejects null values.
			parameters.put(v.getName().toLowerCase(), StringUtils.valueOrDefault(f.value, ""));
		}
		return parameters;
	}
	
	public String applyDropdownLabel(String value, ColumnDescriptor2 column, Boolean fromHSReqest)
			throws ActionException {
		// Without UseDropdownLabels set to true in the config, the value is returned unchanged.
		if (StringUtils.toBoolean(this.config.get("UseDropdownLabels"), false)) {
			String dropDownValues = column.getAttribute("other:optionvalues");
			// The option values are comma-separated "internal:label" pairs, and this substring
			// test is only a quick pre-check. For "a:Alpha,b:Beta", the value "b" with
			// fromHSReqest false becomes "Beta", and "Beta" with true becomes "b". Pairs that do
			// not split into exactly two parts are ignored.
			if (dropDownValues.contains(value)) {
				String[] menuItems = StringUtils.split(dropDownValues, ",");
				for (String menuItem : menuItems) {
					String[] segs = StringUtils.split(menuItem, ":");
					if (segs.length == 2) {
						if (fromHSReqest) { 
							// convert from an HS label to their "internal" value
							if (segs[1].equals(value)) {
								return segs[0];
							}
						} else { 
							// convert from an HS "internal" value to their label
							if (segs[0].equals(value)) {
								return segs[1];
							}
						}
					}
				}
			}
		}
		return value;
	}

	protected String buildRequestBody() throws ActionException {
		return fillRequestBody(new RecordBatch());
	}

	protected String fillRequestBody(RecordBatch rec) throws ActionException {
		
		// DELETE builds the body from the filters held by requestBuilder, so setupRequest must
		// already have run. Every other operation uses the column values instead.
		if (this.operation == OperationType.DELETE) {
			Hashtable<String, FilterValue> parameters =  requestBuilder.getFilters();
			Enumeration<String> requestIter = parameters.keys();
			while (requestIter.hasMoreElements()) {
				String key = requestIter.nextElement();
				addJsonProperty(rec, this.columnMeta.getColumn(key), parameters.get(key).getValue());
			}
		} else {
			Hashtable<String, String> parameters = buildPropertyMap(this.columnList.getValues());
			Enumeration<String> columnsIter = parameters.keys();
			while (columnsIter.hasMoreElements()) {
				String key = columnsIter.nextElement();
				addJsonProperty(rec, this.columnMeta.getColumn(key), parameters.get(key));
			}
		}
		
		return rec.toString();
	}

	protected void addJsonProperty(RecordBatch rec, ColumnDescriptor2 column, String strValue) throws ActionException {
		int innerType = column.getDataType();
		String strKey;
		boolean isAggregate,isCSV;

		// Follows the same skip rule as buildPropertiesJson: read-only columns are never written,
		// and empty values are written only on UPDATE.
		if (column.isReadOnly() || 
			(StringUtils.isNullOrEmpty(strValue) && this.operation != OperationType.UPDATE)) {
			return;
		}

		strKey = column.getAttribute("other:relativexpath");
		isAggregate = StringUtils.toBoolean(
			column.getAttribute("other:isaggregate"), false);
		isCSV = StringUtils.toBoolean(
			column.getAttribute("other:iscsv"), false);
		
		int jsonType = ColumnLookup.getJsonType(
			(isAggregate || isCSV) ? "aggregate" : TypeMapper.getTypeName(innerType), 
			ColumnType.RAW);
		
		strValue = this.formatValue(strValue, innerType, isAggregate, isCSV);
		strValue = (StringUtils.isNullOrEmpty(strValue) ? "" : strValue);		

		// The column's relative xpath is appended to "/json" to give the record path. A null
		// result from formatValue is stored as "".
		rec.put("/json" + strKey, strValue, jsonType);
	}

	protected String formatValue(String value, int innerType, boolean isAggregate, boolean isCSV) throws ActionException {
		String cannonical;
		// Aggregate and empty values pass through unchanged, and CSV values are wrapped in
		// brackets. Type 93 is parsed with the time of day, type 91 as a date only, and every
		// other type goes through convertValue.
		if (isAggregate || StringUtils.isNullOrEmpty(value)) {
			cannonical = value;
		} else if (isCSV && !StringUtils.isNullOrEmpty(value)) {
			cannonical = "[" + value + "]";
		} else {
			if (innerType == 93) {
				cannonical = "" + parseDateToMillis(value, true);
			} else if (innerType == 91) {
				cannonical = "" + parseDateToMillis(value, false);
			} else {
				cannonical = ColumnLookup.convertValue(value, innerType, "word");
			}
		}
		return cannonical;
	}

	protected String toCamelCase(String target) {
		// ':' and '-' are first turned into '_'. Parts are joined with each one's first letter
		// uppercased only when the first '_' is after position 0, so "hs_lead_status" becomes
		// "HsLeadStatus" while "_a_b" stays as it is.
		String result = target.replace(":", "_").replace("-", "_");
		if (result.indexOf("_") > 0) {
			String[] parts = StringUtils.split(result, "_"); 
			result = "";
			for (int i =0; i < parts.length; i++) { 
				if (!StringUtils.isNullOrEmpty(parts[i])) {
					result += parts[i].substring(0,1).toUpperCase() + parts[i].substring(1);
				}
			} 
		}
		return result;
	}

	public static long parseDateToMillis(String value, boolean includeTiming) throws ActionException {
		int i = 23;
		
		// remove a trailing GMT offset if given...
		if (includeTiming) {
			// With timing, a '+' or '-' at index 23, just after a "yyyy-MM-ddTHH:mm:ss.SSS"
			// prefix, marks an offset. The string is cut back to that prefix, so the offset is
			// dropped rather than applied.
			if (value.length() > i && (('-' == value.charAt(i)) || ('+' == value.charAt(i)))) {
				value = value.substring(0, i);
			}
		}
			
		return DateParser.parse(value, includeTiming, true).toMillis();
	}	
}
