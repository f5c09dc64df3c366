/*
 * Writes rows to a remote REST endpoint as JSON and turns the responses into one result record per
 * row, for inserts into lists, updates, name-mode writes, trace-id writes and association batches.
 * prepare builds the query URL, the payload and the result root, and reads the table type. write
 * then sets the request type and the success and error repeat paths before processRows sends rows
 * in batches or one at a time. Response handling is split over hooks: processResponse renames
 * columns and applies mirror values, collectRecord queues or stops, and processResult matches
 * association responses against pendingRecords. A record counts as a success only when its repeat
 * path equals successPath, and reportPending turns records still pending into results.
 */
package DordaVik;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class HubspotTableWriter extends RestTableWriter {
	/**
	 * Table type values for which prepare loads mirror values from the filter; the list has one
	 * entry.
	 */
	private static final String[] pipelineStageNames = { "PipelineStages" };
	
	/**
	 * Column name to the value evaluated from the filter, for columns flagged other:mirror; merged
	 * into the first response header and applied to each response in processResponse.
	 */
	private Hashtable mirrorValues = new Hashtable();
	/**
	 * Taken from the first response in processResponse that is not a skipped validation error, and
	 * not replaced by later responses.
	 */
	private HashMap recordHeader;
	
	/**
	 * True only when the table type is exactly "static"; VALIDATION_ERROR responses then go to the
	 * error handler's mapping instead of result processing.
	 */
	private boolean skipValidationErrors = false;
	/**
	 * Slot of the next associations[] entry. buildRecord resets it for each record and
	 * addAssociation advances it, so two association columns give associations[0] and
	 * associations[1].
	 */
	private int associationIndex = 0;
	
	@Override
	public void execute(ActionRequest request) throws ActionException {
		QueryInfo query = (QueryInfo) request.getAttribute("query");
		
		// UPSERT requests get an UpsertOperation and skip the base execute; every other operation
		// type goes to the base class.
		if (OperationType.UPSERT == query.getOperationType()) {
			request.setOperation(new UpsertOperation());
		} else {
			super.execute(request);
		}
	}

	@Override
	public void endRequest(ActionRequest request) throws ActionException {
		super.endRequest(request);		
		cleanup();
	}
	
	@Override
	public void prepare() throws ActionException {
		initialize();
		
		ColumnIterable<ColumnValue> columns = context.getInsertClause().getColumns();
		// An empty insert clause skips the whole required-column check, including the Lead
		// association rule.
		if (columns.size() > 0) {
			validateRequiredColumns(columns, columnList);
		}
		
		query.build();
		this.url = query.getUrl();		

		// The payload is the query's JSON body; for the leads table it also carries associations
		// built from the filter.
		responsePaths.setPayload(buildPayloadPath());
		resultRoot = resultPath();
		
		skipValidationErrors = StringUtils.isEqual(metadata.getProperty("other:hubspottabletype"), "static");
		
		if (StringUtils.contains(pipelineStageNames, metadata.getProperty("other:hubspottabletype"), true)) loadMirrorValues();
		
		// Inserts use "put" and take listId from the token at index 3 of the URL path split on
		// "/".
		if (isInsert) {
			this.requestType = "put";

			try {
				listId = StringUtils.tokenize(new UrlParser(url).getPath(), true, "/")[3];
			} catch (Exception mue) {
				// the list id stays unset when the URL has no such segment
			}
		}
	}
	
	protected void loadMirrorValues() throws ActionException {
		ColumnIterable<ColumnValue>	columns = context.getFilterClause().getColumns();
		ColumnIterable filters = context.getFilterClause().getConditions();

		for (int i = 0; i < columns.size(); i++) {
			ColumnValue column = columns.get(i);
			String columnName = column.getName();
			ColumnDescriptor2 columnDescriptor = ColumnLookup.findColumn(columnName, columnList);
			
			for (int j = 0; j < filters.size(); j++) {
				FilterCondition[] conditions = (FilterCondition[]) filters.get(j);

				if (StringUtils.isEqual(columnDescriptor.getProperty("other:mirror"), "true")) {
					mirrorValues.put(columnName, conditions[i].getExpression().evaluate((String) null));
				}
			}
		}
	}
	
	@Override
	public void write(WriteRequest request) throws ActionException {
		// The splitter's columns drive the required-column check below.
		RequestSplitter splitter = new RequestSplitter(request, context, settings);
		
		// A request with no rows skips the check.
		if (request.getRowCount() > 0) {
			validateRequiredColumnsArray(splitter.columns, columnList);
		}
		
		RecordBatch config = new RecordBatch();
		((HubspotSearchQuery) query).setCustomMode(true);

		query.build();
		this.url = query.getUrl();
		// Unlike prepare, which only sets "put" for inserts, every other write uses "post".
		requestType = isInsert ? "put" : "post";
		
		requestParams.put("url", url);
		requestParams.put("requestType", requestType);
		
		// The first repeat path of each pair becomes successPath, so records under
		// recordIdsMissing or errors are reported as failures by setStatus.
		if (isInsert) {
			responsePaths.addRepeatPath("/json/recordsIdsAdded");
			responsePaths.addRepeatPath("/json/recordIdsMissing");

			successPath = "/json/recordsIdsAdded";
		} else {
			responsePaths.addRepeatPath("/json/results");
			responsePaths.addRepeatPath("/json/errors");

			successPath = "/json/results";
		}
		
		requestParams.put("PushRepeatPath", "true");
		outputColumns = getOutputColumns(columnList);
		processRows(request, splitter, config, this);
		errorHandler = null;
	}
	
	@Override
	public void flush() throws ActionException {
		flushResults(errorRecords, results, outputColumns);
	}

	@Override
	protected void processRows(WriteRequest request, RequestSplitter splitter, RecordBatch config, ProcedureHandler handler)
			throws ActionException {
		// Reset on each write call, so trace ids start again at 0.
		recordIndex = 0;

		// Batches that are not compound, and every insert, go through processBatch with the
		// configured batch size; everything else is handled one row at a time.
		if ((isBatch && !isCompound) || isInsert) {
			processBatch(settings.getBatchSize(), splitter, config, handler);
		} else {
			while (request.next()) {
				if (isNameMode) {
					validateTypes(request);
				} else if (isTraceMode) {
					// The trace id lands in a slot chosen by the modulo: with traceCount 10 and
					// recordIndex 23, inputs[3] gets objectWriteTraceId "23".
					config.setValue("/json/inputs[" + recordIndex % traceCount
							+ "]/" + "objectWriteTraceId",
							StringUtils.fromInt(recordIndex), ColumnType.TEXT);
				}

				processRow(request, splitter, config, handler);
			}
		}
	}

	@Override
	protected void handleError(ActionException e) throws ActionException {
		// Pending records are reported even when e is null. When e is not null, results is flushed
		// and cleared before the exception is rethrown.
		reportPending(e);

		if (e != null) {
			flush();
			results.clear();

			throw e;
		}
	}
	
	@Override
	protected void buildRecord(RecordBatch config, WriteRequest request, RequestSplitter splitter, int repeatIndex) throws ActionException {
		// Each record's associations start again at slot 0.
		associationIndex = 0;
		
		super.buildRecord(config, request, splitter, repeatIndex);
	}
	
	@Override
	protected void setColumnValue(RecordBatch config, ColumnDescriptor2 column, String value, int repeatIndex) throws ActionException {
		String sourceColumnId = column.getProperty("other:leadAssociationId");

		// On the leads table a column with a leadAssociationId becomes an association under
		// inputs[repeatIndex], using the property as the type and the value as the target id.
		if (StringUtils.isEqual(tableName, HubSpotEndpoints.LEADS_TABLE) && !StringUtils.isNullOrEmpty(sourceColumnId)) {
			addAssociation(config, "/json/inputs[" + repeatIndex + "]", sourceColumnId, value);
		} else if (isInsert) {
			// Inserts only write the ObjectId column, as element json[repeatIndex]; their other
			// columns are dropped.
			if (StringUtils.isEqual(column.getName(), "ObjectId")) {
				config.setValue("/json[" + repeatIndex + "]", value, ColumnType.TEXT);
			}
		} else {
			super.setColumnValue(config, column, value, repeatIndex);
		}
	}
	
	private void addAssociation(RecordBatch config, String basePath, String type, String id) throws ActionException {
		// Example: basePath "/json/inputs[2]", associationIndex 0, type "7" and id "51" set
		// associations[0]/types[0]/associationTypeId to 7 and associations[0]/to/id to 51, both as
		// numbers.
		String associationsPath = basePath + "/associations[" + associationIndex + "]";
		config.setValue(associationsPath + "/types[0]/associationCategory", "HUBSPOT_DEFINED", ColumnType.TEXT);
		config.setValue(associationsPath + "/types[0]/associationTypeId", type, ColumnType.NUMBER);
		config.setValue(associationsPath + "/to/id", id, ColumnType.NUMBER);
		
		associationIndex++;
	}
	
	@Override
	public void processResponse(ConnectorConfig config) throws ActionException {
		// The cast is only used in the skip branch, but it runs for every response.
		ErrorResponseHandler errorHandler = (ErrorResponseHandler) this.errorHandler;
		
		if (skipValidationErrors && StringUtils.isEqual(config.get("category"), "VALIDATION_ERROR")) {
			errorHandler.setErrorMapping(config);
		} else {
			// The header is merged with the mirror values once; later responses have their columns
			// renamed through other:internalname and get the mirror values applied before the base
			// class processes them.
			if (recordHeader == null) {
				recordHeader = config.getHeader();
				ColumnLookup.mergeHeader(recordHeader, mirrorValues);
			}
			
			ColumnLookup.renameColumns(config.getHeader(), columnList, "other:internalname");
			ColumnLookup.applyMirrorValues(config.getHeader(), config.getValues(), mirrorValues);
			
			super.processResponse(config);
		}
	}
	
	@Override
	public void collectRecord(ConnectorConfig config) throws ActionException {
		// recordIdsMissing is checked first, so a record carrying both fields counts as missing
		// and sets rows affected to 0 without being queued. A record with neither field stops
		// processing.
		if (isInsert) {
			if (!StringUtils.isNullOrEmpty(config.get("recordIdsMissing"))) {
				ResultHelper.setRowsAffected(configFactory, 0);
			} else if (!StringUtils.isNullOrEmpty(config.get("recordsIdsAdded"))) {
				config.set("ObjectId", config.get("recordsIdsAdded"));
				config.set("ListId", listId);

				pendingRows.add(config);
			} else {
				stopRequested = true;
			}
		} else if (isBatch) {
			stopRequested = true;
		} else {
			pendingRows.add(config);
		}
	}

	@Override
	public void processResult(ConnectorConfig responseRecord) throws ActionException {
		// Compound batches match by object-name=id keys, plain batches by id, association id and
		// type; other modes add the response to results directly.
		if (isBatch && isCompound) {
			matchCompoundAssociationResult(responseRecord);
		} else if (isBatch) {
			matchAssociationResult(responseRecord);
		} else {
			addResult(responseRecord, results);
		}
	}
	
	@Override
	protected void reportPending(ActionException e) throws ActionException {
		// pendingRecords is cleared after reporting, so a second call reports nothing.
		reportPendingRecords(e, results);
		pendingRecords.clear();
	}
	
	/**
	 * Scans the pending records for the one this response answers. A success under /json/results
	 * with matching id and associationid removes that entry and stops the scan, so one success
	 * resolves one record. Error matches set the entry to null and keep scanning, so one error can
	 * resolve several records. Null entries are skipped here and in reportPendingRecords.
	 */
	protected void matchAssociationResult(ConnectorConfig responseRecord) throws ActionException {
		String id = responseRecord.get("id");
		String secondaryId = responseRecord.get("associationid");
		
		Enumeration pending = StringUtils.keyEnumeration(pendingRecords);
		
		while (pending.hasMoreElements()) {
			int index = (int) pending.nextElement();
			
			HashMap map = (HashMap) pendingRecords.get(index);
			
			if (map == null) continue;
			
			ConnectorConfig result = RecordFactory.create();
			String[] associationKeys = splitAssociationKeys(metadata, map, isCompound);

			String objectId = associationKeys[0];
			String associationId = associationKeys[1];
			String associationType = associationKeys[2];
			
			if (StringUtils.isEqual(responseRecord.get("_repeatpath"), "/json/results")
				&& StringUtils.isEqual(objectId, id) && StringUtils.isEqual(associationId, secondaryId)) {
				fillAssociationResult(result, responseRecord, objectId, associationId, associationType, null, null);
				addResult(result, results);
				
				pendingRecords.remove(Integer.valueOf(index));
				
				break;
			}
			
			// The part of context.type after "_to_" is compared with the record's type, e.g.
			// "a_to_b" matches type "b".
			if (StringUtils.isEqual(responseRecord.get("category"), "VALIDATION_ERROR")
				 && StringUtils.containsText(responseRecord.get("message"), "is not a valid association type", true)
				 && StringUtils.isEqual(StringUtils.split(responseRecord.get("context.type"), "_to_")[1], associationType)) {
				fillAssociationResult(result, responseRecord, objectId, associationId, associationType, null, null);
				addResult(result, results);
				
				pendingRecords.put(index, null);
				
				continue;
			} 
			
			// OBJECT_NOT_FOUND matches either on the table's singular object type and the object
			// id, or on the association type and the association id.
			if (StringUtils.isEqual(responseRecord.get("category"), "OBJECT_NOT_FOUND")) {
				String contextId = responseRecord.get("context.id");
				String contextObjectType = responseRecord.get("context.objectType");
				
				if (StringUtils.isEqual(metadata.getProperty("other:objecttypesingular"), contextObjectType) && StringUtils.isEqual(contextId, objectId)) {
					fillAssociationResult(result, responseRecord, objectId, associationId, associationType, null, null);
					addResult(result, results);
					
					pendingRecords.put(index, null);

					continue;
				} else if (StringUtils.matches(associationType, contextObjectType, true) && StringUtils.isEqual(contextId, associationId)) {
					fillAssociationResult(result, responseRecord, objectId, associationId, associationType, null, null);
					addResult(result, results);
					
					pendingRecords.put(index, null);
				}
			}
		}
	}
	
	/**
	 * Same scan as matchAssociationResult, but on keys of the form name=id=table split on "=":
	 * part 0 is compared with the error's object type and part 1 with the ids. There is no
	 * validation-error branch.
	 */
	protected void matchCompoundAssociationResult(ConnectorConfig responseRecord) throws ActionException {
		String id = responseRecord.get("id");
		String associationId = responseRecord.get("associationid");

		Enumeration pending = StringUtils.keyEnumeration(pendingRecords);

		while (pending.hasMoreElements()) {
			int index = (int) pending.nextElement();
			HashMap map = (HashMap) pendingRecords.get(index);
			
			if (map == null) continue;
			
			ConnectorConfig result = RecordFactory.create();
			String[] associationKeys = splitAssociationKeys(metadata, map, isCompound);
			String objectIdKey = associationKeys[0];
			String associationIdKey = associationKeys[1];
			
			String[] objectIdParts = StringUtils.split(objectIdKey, "=");
			String[] associationIdParts = StringUtils.split(associationIdKey, "=");
			
			if (StringUtils.isEqual(responseRecord.get("_repeatpath"), "/json/results")
				&& StringUtils.isEqual(objectIdParts[1], id) && StringUtils.isEqual(associationIdParts[1], associationId)) {
				fillAssociationResult(result, responseRecord, "", "", "", objectIdParts, associationIdParts);
				addResult(result, results);
				
				pendingRecords.remove(Integer.valueOf(index));
				
				break;
			}
			
			if (StringUtils.isEqual(responseRecord.get("category"), "OBJECT_NOT_FOUND")) {
				String contextId = responseRecord.get("context.id");
				String contextObjectType = responseRecord.get("context.objectType");
				
				if (StringUtils.isEqual(objectIdParts[0], contextObjectType) && StringUtils.isEqual(objectIdParts[1], contextId)) {
					fillAssociationResult(result, responseRecord, "", "", "", objectIdParts, associationIdParts);
					addResult(result, results);
					
					pendingRecords.put(index, null);
					
					continue;
				} else if (StringUtils.matches(associationIdParts[0], contextObjectType, true) && StringUtils.isEqual(associationIdParts[1], contextId)) {
					fillAssociationResult(result, responseRecord, "", "", "", objectIdParts, associationIdParts);
					addResult(result, results);
					
					pendingRecords.put(index, null);
				}
			}
		}
	}
	
	@Override
	protected void addSuccessRecord(ConnectorConfig config, Vector<ConnectorConfig> results) throws ActionException {
		// Batch responses are kept as they are; other modes build a new record with its status,
		// then mode-specific fields.
		if (isBatch) {
			results.add(config);
		} else {
			ConnectorConfig result = RecordFactory.create();
			
			setStatus(result, config);
			fillSuccessRecord(config, result, results);
		}
	}
	
	@Override
	protected void fillSuccessRecord(ConnectorConfig config, ConnectorConfig result, Vector<ConnectorConfig> results) throws ActionException {
		// Name mode keys the result by Name. Inserts report ListId and ObjectId taken from
		// recordsIdsAdded. Other writes report Id, keyed with a null value unless trace mode,
		// which keys by objectWriteTraceId.
		if (isNameMode) {
			result.set("Name", config.get("Name"));
			addKeyedResult(results, result, "Name", config.get("Name"));
		} else if (isInsert) {
			result.set("ListId", listId);
			result.set("ObjectId", config.get("recordsIdsAdded"));
			
			addKeyedResult(results, result, "ObjectId", config.get("recordsIdsAdded"));
		} else {
			result.set("Id", config.get("Id"));
			
			if (!isTraceMode) {
				addKeyedResult(results, result, "Id", null);
			} else {
				addKeyedResult(results, result, "objectWriteTraceId", config.get("objectWriteTraceId"));
			}
		}

	}
	
	@Override
	protected void addErrorRecord(ConnectorConfig config, Vector<ConnectorConfig> results) throws ActionException {
		if (isBatch) {
			results.add(config);
		} else {
			ConnectorConfig result = RecordFactory.create();

			setStatus(result, config);
			fillErrorRecord(config, result, results);
		}
	}

	@Override
	protected void fillErrorRecord(ConnectorConfig config, ConnectorConfig result, Vector<ConnectorConfig> results) throws ActionException {
		// Name mode splits context.name on commas into one copy per name, e.g. "a,b" gives Name
		// "a" and Name "b". Header mode adds the same result once per trace id. Any other case
		// adds nothing unless an insert has recordIdsMissing.
		if (isNameMode) {
			String[] names = StringUtils.split(config.get("context.name"), ",");

			for (String name : names) {
				ConnectorConfig record = RecordFactory.create();
				StringUtils.copyRecord(result, record, false);
				record.set("Name", name);

				addKeyedResult(results, record, "Name", name);
			}
		} else if (isHeaderMode) {
			String[] ids = StringUtils.split(config.get("context.objectWriteTraceId"), ",");

			if (ids != null) {
				for (String id : ids) {
					addKeyedResult(results, result, "objectWriteTraceId", id);
				}
			}
		} else if (isInsert && !StringUtils.isNullOrEmpty(config.get("recordIdsMissing"))) {
			result.set("ObjectId", config.get("recordIdsMissing"));
			result.set("ListId", listId);
			
			addKeyedResult(results, result, "ObjectId", config.get("recordIdsMissing"));
		}
	}
	
	/**
	 * In compound mode objectIds and associationIds must be non-null: part 2 plus "Id" names the
	 * column and part 1 is its value, e.g. ["a","5","X"] sets XId to 5.
	 */
	private void fillAssociationResult(ConnectorConfig result, ConnectorConfig responseRecord, String objectId, String associationId, String associationType, String[] objectIds, String[] associationIds) throws ActionException {
		setStatus(result, responseRecord);
		
		if (isCompound) {
			result.set(objectIds[2] + "Id", objectIds[1]);
			result.set(associationIds[2] + "Id", associationIds[1]);
		} else {
			result.set("AssociationId", associationId);
			result.set("Id", objectId);
			result.set("Type", associationType);
		}
	}
	
	@Override
	protected void setStatus(ConnectorConfig result, ConnectorConfig responseRecord) throws ActionException {
		// A null responseRecord leaves result untouched, so results built by fillRecordResult keep
		// the status set by reportPendingRecords. Failed inserts with an empty category or message
		// fall back to "500" and "Failed to insert row.".
		if (responseRecord != null) {
			String repeatPath = responseRecord.get("_repeatPath");
			
			if (StringUtils.isEqual(repeatPath, successPath)) {
				result.set("Success", "true");
				result.set("AffectedRows", "1");
			} else {
				result.set("Success", "false");
				result.set("AffectedRows", "0");
				result.set("ErrorStatusCode",  isInsert && StringUtils.isNullOrEmpty(responseRecord.get("category")) ? "500" : responseRecord.get("category"));
				result.set("ErrorMessage", isInsert && StringUtils.isNullOrEmpty(responseRecord.get("message")) ? "Failed to insert row." : responseRecord.get("message"));
			}
			
			if (isBatch) {
				result.set("_repeatPath", repeatPath);
			}
		}
	}
	
	/**
	 * On the leads table at least one insert column must carry a leadAssociationId. Then every
	 * column whose other:insertRequired is true (false when absent) must appear by name. Missing
	 * names are joined with ", " and the trailing separator is cut, e.g. "A, B".
	 */
	protected void validateRequiredColumns(ColumnIterable<ColumnValue> columns, ColumnList columnList) throws ActionException {
		if (StringUtils.isEqual(tableName, HubSpotEndpoints.LEADS_TABLE)) {
			boolean hasCompany = false;
			
			for (ColumnValue column : columns) {
				String columnName = column.getName();
				ColumnDescriptor2 columnDescriptor = ColumnLookup.findTableColumn(tableName, columnName, columnList);
				String companyId = columnDescriptor.getProperty("other:leadAssociationId");
				
				if (!StringUtils.isNullOrEmpty(companyId)) {
					hasCompany = true;

					break;
				}
			}

			if (!hasCompany) {
				throw ArgumentException.create( "To create a Lead, you must associate it with a primary Company or a primary Contact. A required column is missing from the INSERT statement. Please refer our documentation for more details.");
			}
		}
		
		StringBuilder missing = new StringBuilder();
		
		for (int i = 0; i < columnList.getCount(); i++) {
			ColumnDescriptor2 column = columnList.getColumn(i);
			
			if (StringUtils.toBoolean(column.getProperty("other:insertRequired"), false)) {
				boolean found = false;
				
				for (int j = 0; j < columns.size(); j++) {
					ColumnValue value = columns.get(j);
					if (StringUtils.isEqual(value.getName(), column.getName())) {
						found = true;
						
						break;
					}
				}
				
				if (!found) {
					missing.append(column.getName()).append(", ");
				}
			}
		}
		
		if (missing.length() > 0) {
			String s = missing.toString();
			s = s.substring(0, s.length() - 2);
			throw ArgumentException.create( "The following columns are required when inserting into {0} table, but were not found: {1}." , tableName, s);
		}
	}
	
	/**
	 * Same rules as validateRequiredColumns, checked against the splitter's descriptors directly
	 * rather than by table lookup.
	 */
	protected void validateRequiredColumnsArray(ColumnDescriptor2[] columns, ColumnList columnList) throws ActionException {
		if (StringUtils.isEqual(tableName, HubSpotEndpoints.LEADS_TABLE)) {
			boolean hasCompany = false;
		
			for (ColumnDescriptor2 column : columns) {
				String companyId = column.getProperty("other:leadAssociationId");
				
				if (!StringUtils.isNullOrEmpty(companyId)) {
					hasCompany = true;

					break;
				}
			}

			if (!hasCompany) {
				throw ArgumentException.create( "To create a Lead, you must associate it with a primary Company or a primary Contact. A required column is missing from the INSERT statement. Please refer our documentation for more details.");
			}
		}
		
		StringBuilder missing = new StringBuilder();
		
		for (int i = 0; i < columnList.getCount(); i++) {
			ColumnDescriptor2 column = columnList.getColumn(i);
			
			if (StringUtils.toBoolean(column.getProperty("other:insertRequired"), false)) {
				boolean found = false;
				
				for (ColumnDescriptor2 columnDescriptor : columns) {
					if (StringUtils.isEqual(columnDescriptor.getName(), column.getName())) {
						found = true;
						
						break;
					}
				}
				
				if (!found) {
					missing.append(column.getName()).append(", ");
				}
			}
		}
		
		if (missing.length() > 0) {
			String s = missing.toString();
			s = s.substring(0, s.length() - 2);
			throw ArgumentException.create( "The following columns are required when inserting into {0} table, but were not found: {1}." , tableName, s);
		}
	}
	
	/**
	 * Each check lists all allowed values joined with ", " and names the failing attribute as Type
	 * or FieldType.
	 */
	private void validateTypes(WriteRequest request) throws ActionException {
		int typeIndex = request.getColumnIndex("type");
		int fieldTypeIndex = request.getColumnIndex("fieldtype");
		
		if (!StringUtils.contains(HubSpotEndpoints.dataTypes, request.getValue(typeIndex), true)) {
			throw ErrorFactory
				.wrap( ArgumentException.builder(
						"Please specify one of the supported types: [{0}] for the attribute {1}", 
						new Object[] { StringUtils.join(", ", HubSpotEndpoints.dataTypes), "Type" })
					.withCode(393220)
					.withAuthType(AuthType.SQL).build());
		}
		
		if (!StringUtils.contains(HubSpotEndpoints.fieldTypes, request.getValue(fieldTypeIndex), true)) {
			throw ErrorFactory
				.wrap( ArgumentException.builder(
						"Please specify one of the supported types: [{0}] for the attribute {1}", 
						new Object[] { StringUtils.join(", ", HubSpotEndpoints.fieldTypes), "FieldType" })
					.withCode(393220)
					.withAuthType(AuthType.SQL).build());
		}
	}
	
	@Override
	protected void reportPendingRecords(ActionException e, Vector<ConnectorConfig> responseVector) throws ActionException {
		Enumeration pending = StringUtils.keyEnumeration(pendingRecords);
		
		while (pending.hasMoreElements()) {
			int index = (int) pending.nextElement();
			
			HashMap values = (HashMap) pendingRecords.get(index);
			
			if (values == null) continue;
			
			ConnectorConfig responseRecord = configFactory.createRecord();
			
			if (isInsert && e == null) {
				responseRecord.set("Success", "true");
				responseRecord.set("AffectedRows", "1");
			} else {
				responseRecord.set("Success", "false");
				responseRecord.set("ErrorStatusCode", e == null ? "500" : ErrorFactory.isNotFound((Exception) e) ? "404"
						: ErrorFactory.getStatusCode(e));
				responseRecord.set("ErrorMessage", e == null ? "Failed to insert row." : StringUtils.messageOf(e));
				responseRecord.set("AffectedRows", "0");
			}
			
			if (isBatch) {
				fillRecordResult(values, responseRecord);
				responseVector.add(responseRecord);
			} else {
				if (isTraceMode) {
					traceMap.put(StringUtils.toKey((String) values.get("objectWriteTraceId")),
							responseRecord);
				} else {
					for (int i = 0; i < outputColumns.length; i++) {
						String columnName = outputColumns[i].getName();
						responseRecord.set(columnName, (String) values.get(columnName));
					}
					
					responseVector.add(responseRecord);
				}				
			}
		}
	}

	/**
	 * Compound example: association name "a_to_b", associatedTable "X|Y", XId 5 and YId 9 give
	 * "a=5=X" and "b=9=Y". Non-compound returns Id, AssociationId and Type.
	 */
	protected String[] splitAssociationKeys(TableDefinition table, HashMap<String, String> values, boolean isCompound) {
		String[] result = new String[3];
		
		if (isCompound) {
			String sourceAndTarget = getAssociationName(table);
			String[] objects = StringUtils.split(sourceAndTarget, "_to_");
			String[] associatedTables = StringUtils.split(table.getProperty("other:associatedTable"), "|");
			
			result[0] = StringUtils.join("=",
						new String[] {objects[0], values.get(associatedTables[0] + "Id"), associatedTables[0]});
			result[1] = StringUtils.join("=", 
						new String[] {objects[1], values.get(associatedTables[1] + "Id"), associatedTables[1]});
		} else {
			result[0] = values.get("Id");
			result[1] = values.get("AssociationId");
			result[2] = values.get("Type");
		}
		
		return result;
	}
	
	/**
	 * For the leads table each filter condition whose column has a leadAssociationId adds an
	 * association at /json/associations[n], then the query JSON is appended at "/json/".
	 * associationIndex is not reset here, so numbering continues from its current value.
	 */
	private String buildPayloadPath() throws ActionException {
		String json = ((HubspotSearchQuery) query).buildJsonBody();
		
		if (StringUtils.isEqual(tableName, HubSpotEndpoints.LEADS_TABLE)) {
			RecordBatch builder = new RecordBatch();
			builder.setAppendMode(true);
			
			Hashtable conditions = query.getConditions();

			for (Enumeration keys = conditions.keys(); keys.hasMoreElements();) {
				String columnName = (String) keys.nextElement();
				
				FilterValue filterValue = (FilterValue) conditions.get(columnName);
				ColumnDescriptor2 column = filterValue.getColumn();

				String colToAssociationId = column.getProperty("other:leadAssociationId");

				if (!StringUtils.isNullOrEmpty(colToAssociationId)) {
					addAssociation(builder, "/json", colToAssociationId, filterValue.getValue());
				}
			}
			
			builder.setJson("/json/", json);
			json = builder.toString();
		}
		
		return json;
	}

	protected void fillRecordResult(HashMap<String, String> record, ConnectorConfig result) throws ActionException {
		// No response is passed, so setStatus changes nothing and only the id and type fields are
		// added.
		String[] keys = splitAssociationKeys(metadata, record, isCompound);
		
		if (isCompound) {
			String objectIdKey = keys[0];
			String associationIdKey = keys[1];

			fillAssociationResult(result, null, "", "", "", StringUtils.split(objectIdKey, "="),
					StringUtils.split(associationIdKey, "="));
		} else {
			fillAssociationResult(result, null, keys[0], keys[1], keys[2], null, null);
		}
	}
	
	/**
	 * When both flags are set, the batch path wins.
	 */
	private String resultPath() {
		if (isBatch) {
			return "/json/results";
		} else if (isList) {
			return "/json/list";
		}
		
		return "/json";
	}
}
