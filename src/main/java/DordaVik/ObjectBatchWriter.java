/*
 * Sends SQL write operations to a remote REST API in batches of JSON inputs and maps each response
 * back to the input row that produced it. prepare and resolveAtomicMode decide whether rows carry
 * a numeric trace id; writeRows or writeGroupedRecords then feed rows to writeRow, which stores a
 * copy of the input in inputTraceMaps, writes its values into the shared RecordBatch at slot
 * rowIndex % batchSize, and calls sendBatch when a batch fills or the last row arrives. sendBatch
 * patches the URL for association and list-membership tables, sends through BatchRequestSender,
 * and resets the batch and URL in finishBatch. Result records are matched to inputs by trace id or
 * Id, buffered in pendingRecords, and released in trace-id order; inputs still unmatched can be
 * reported as failures.
 */
package DordaVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ObjectBatchWriter extends AbstractObjectWriter
{
	public static final String standardObjectNames[] = new String[]
		{
		"CompanyProperties",
		"ContactProperties",
		"DealProperties",
		"TicketProperties",
		"QuoteProperties",
		"ProductProperties",
		"LineItemProperties",
		"FeedbackSubmissionProperties",
		"TaskProperties",
		"EmailProperties",
		"MeetingProperties",
		"CallProperties",
		"NoteProperties",
		"PostalMailProperties",
		"CommunicationProperties",
		"LeadProperties",
		"OrderProperties"
		};
	
	public static final String goalObjectNames[] = new String[]
		{
		"GoalProperties"
		};

	public static final String propertyGroupObjectNames[] = new String []
		{
		"CompanyPropertyGroups",
		"ContactPropertyGroups",
		"DealPropertyGroups",
		"TicketPropertyGroups",
		"LeadPropertyGroups",
		"OrderPropertyGroups"
		};
	public static final String historyObjectNames[] = new String[]
		{
		"ContactPropertiesHistory",
		"CompanyPropertiesHistory",
		"DealPropertiesHistory",
		"TicketPropertiesHistory",
		"LeadPropertiesHistory",
		"OrderPropertiesHistory"
		};

	/**
	 * Static, so every instance shares it; initAssociations fills it with column-to-JSON paths for
	 * association rows.
	 */
	public static final Hashtable<String,String> associationPaths = new Hashtable<String,String>();
	
	protected boolean hasAssociations;
	protected boolean isPropertiesTable;
	protected boolean isObjectsApi;
	protected boolean isListMemberships;
	protected boolean isLists;
	protected boolean expandAssociations = false;
	protected boolean useWriteTraceIds = false;
	/**
	 * Result records held back in trace-id mode, keyed by the integer trace id, so
	 * collectPendingRecords can release them in input order.
	 */
	protected Hashtable<Integer, ConnectorConfig> pendingRecords = new Hashtable<Integer, ConnectorConfig>(); 
	/**
	 * Records for writeGroupedRecords, keyed by association type or list id; cleared after all
	 * groups are written.
	 */
	private HashMap<String,ArrayList<ConnectorConfig>> recordsByType = new HashMap<String,ArrayList<ConnectorConfig>>();	
	/**
	 * Copies of each input row keyed by rowIndex, kept until a result matches them or a batch
	 * succeeds.
	 */
	protected HashMap<Integer,HashMap<String,String>> inputTraceMaps = new HashMap<Integer,HashMap<String,String>>(); 
	protected short batchSize;
	/**
	 * Position of the current row in the whole statement, or in the current group for grouped
	 * writes; the batch slot is rowIndex % batchSize.
	 */
	protected int rowIndex;
	private String errorPaths[];
	protected String repeatPath;
	/**
	 * Lower-case association type cached for the current batch; finishBatch resets it to null so
	 * the next batch can resolve its own type.
	 */
	private String objectType = null;
	protected String currentListId = null;	

	@Override
	public void configure(ActionRequest request) throws ActionException
	{
		super.configure(request);

		setBatchSize(request);
	
		StringUtils.setResponsePaths(config, errorPaths, errorCodePaths, successPaths, messagePaths, statusPaths, categoryPaths, detailPaths, fieldPaths);
	}
	
	/**
	 * Picks the number of rows per request: 10 when the request needs small batches and
	 * __MaxRowsInBatch is set, otherwise BatchSize limited to 1..99. For example BatchSize 250 or
	 * 0 gives 100, and 40 stays 40.
	 */
	private void setBatchSize(ActionRequest request) throws ActionException
	{
		if (ColumnLookup.requiresSmallBatches(request))
		{
			if (!StringUtils.isEmpty(executionContext.getProperty("__MaxRowsInBatch")))
			{
				batchSize = 10;
				return;				
			}
		}
		
		int bs = executionContext.getIntProperty("BatchSize",0);
		
		// Values outside 1..99 fall back to 100
		bs = (bs<=0 || bs>=100) ? 100: bs;

		batchSize = (short)bs;
	}
	
	@Override
	public void prepare() throws ActionException
	{
		// Procedure calls have no table, so table flags and the trace-id mode are only worked out
		// for table operations.
		if (operation != null && !operation.isProcedureCall())
		{
			tableDefinition = ColumnLookup.loadTableDefinition(executionContext, executionContext.getCatalog(), executionContext.getSchema(), objectName, true, true);
			isObjectsApi = StringUtils.toBoolean(tableDefinition.getAttribute("other:isObjectsApiTable"),false);
			isPropertiesTable = StringUtils.isEqual(tableDefinition.getAttribute("other:hubspottabletype"), "properties");
			isLists = StringUtils.isEqual(tableDefinition.getName(), "Lists");
			isListMemberships = StringUtils.isEqual(tableDefinition.getName(), "ListMemberships");
			// Must run before the error paths below are built, since it sets useWriteTraceIds.
			resolveAtomicMode();
		}
		List errorTagList = new ArrayList();
		errorTagList.add("/json/message");
		errorTagList.add("/json/error_description");
		errorTagList.add("/json/validationResults/*/message");
		
		boolean isAtomicInsert = false;
		if (operation != null)
		{
			OperationType opType = operation.getOperationType();
			isAtomicInsert = ColumnLookup.isAtomicEligible(operation.getColumns()) && opType == OperationType.INSERT;
		}
		// Per-input errors under /json/errors/ are only read as batch errors when results cannot
		// be matched per row by trace id and the insert is not atomic.
		if (!useWriteTraceIds && !isAtomicInsert)
		{
			errorTagList.add("/json/errors/");
		}

		errorTagList.add("/json/context/properties");

		errorPaths = StringUtils.toArray(errorTagList);

		errorCodePaths = new String[]
			{
			"/json/error/code",
			"/json/errorType",
			"/json/category",
			"/json/propertiesErrorCode"
			};

		dataLoader = new DataLoader();
		errorHandler = new ErrorResponseHandler(context);
		searchQuery = new HubspotSearchQuery();
	}
	
	/**
	 * Sets useWriteTraceIds. A Contacts upsert with eligible columns is decided from the pending
	 * rows and returns early, without the later checks. Otherwise insert and upsert use trace ids
	 * unless EnableAtomicBatches is on, update always does, and other operations keep the current
	 * value. Then the result is kept only if the columns are atomic-eligible and the table uses
	 * the objects API.
	 */
	private void resolveAtomicMode() throws ActionException 
	{
		OperationType opType = operation.getOperationType();
		ColumnCollection columns = operation.getColumns();
		boolean atomicInsert = StringUtils.toBoolean(executionContext.getProperty("EnableAtomicBatches"),false);
		if (StringUtils.isEqual("Contacts", operation.getColumns().getTableName()) && opType == OperationType.UPSERT && ColumnLookup.isAtomicEligible(columns))
		{
			WriteRequest writeRequest = null;
			RequestSplitter requestSplitter = null;
			String tableId = operation.getStatement().getTable().getTableName();
			try
			{
				// Reads the rows queued for this table so hasMatchingEmail can inspect their
				// external id values before any batch is built.
				writeRequest = executionContext.getRecordSource().read(ObjectKey.of(tableId).getKey());
			}
			catch (Exception e)
			{
				throw ErrorFactory.wrap((Throwable) e);
			}
			
			boolean matchingEmail = hasMatchingEmail(writeRequest, "email");
			useWriteTraceIds = !(matchingEmail || atomicInsert);
			return;
		}		
		else
		{
			if (opType == OperationType.INSERT || opType == OperationType.UPSERT)
				useWriteTraceIds = !atomicInsert;
			else if (opType == OperationType.UPDATE)
				useWriteTraceIds = true;
		}
		useWriteTraceIds = useWriteTraceIds & ColumnLookup.isAtomicEligible(operation.getColumns()); 
		useWriteTraceIds = useWriteTraceIds & isObjectsApi;
	}
	/**
	 * Looks up the ExternalIdColumn descriptor and returns true as soon as a row's value there
	 * equals matchEmail. It returns false for a null request, when there is no such descriptor, or
	 * when no row matches. It advances the request with next().
	 */
	private boolean hasMatchingEmail(WriteRequest writeRequest, String matchEmail) throws ActionException
	{
		if (writeRequest==null)
		{
			return false;
		}
		RequestSplitter requestSplitter = new RequestSplitter(writeRequest, operation, executionContext);
		int idx = -1;
		for(int i=0; i<requestSplitter.descriptors.length; i++ )
		{
			if (StringUtils.isEqual(requestSplitter.descriptors[i].getName(), "ExternalIdColumn"))
			{
				idx = i;
				break;
			}
		}
		
		if (idx == -1)
			return false;
		
		while (writeRequest.next())
		{
			int columnIdx = writeRequest.indexOf(requestSplitter.columnNames[idx]);
			if (columnIdx >= 0)
			{
				if (writeRequest.hasValue(columnIdx))
				{
					String value = writeRequest.getValue(columnIdx);
					if (StringUtils.isEqual(value, matchEmail))
						return true;
				}
			}
		}
		return false;
	}

	@Override
	public void initializeWriter() throws ActionException
	{
		super.initializeWriter();

		tableDefinition = ColumnLookup.loadTableDefinition(executionContext, executionContext.getCatalog(), executionContext.getSchema(), objectName, true, true);

		searchQuery.setTable(tableDefinition);
		((HubspotSearchQuery)searchQuery).setUseDropdownLabels(executionContext.getBooleanProperty("UseDropdownLabels",false));

		config.set("customAssociationNameMaps", tableDefinition.getAttribute("customAssociationNameMaps"));
		config.set("customAssociationMaps", tableDefinition.getAttribute("customAssociationMaps"));
		config.set("objectTypeSingularMap", tableDefinition.getAttribute("objectTypeSingularMap"));
		config.set("schema", executionContext.getSchema());
	}

	@Override
	protected void registerSelectors()
	{
		if (errorHandler!=null)
		{
			errorHandler.register(ObjectSelector.class, SelectorMode.Kind.SELECT);
			errorHandler.register(AssociationsTable.class, SelectorMode.Kind.SELECT);
		}
	}

	/**
	 * Association tables get from/to id paths and association-name mappings taken from the config
	 * values that initializeWriter copied from the table definition.
	 */
	protected void initAssociations() throws ActionException
	{
		expandAssociations = executionContext.getBooleanProperty("ExpandAssociations",false);
		hasAssociations = AssociationsTable.isAssociationsTable(tableDefinition);
		if (hasAssociations)
		{
			associationPaths.put("id", "/from/id");
			associationPaths.put("associationid", "/to/id");
			associationPaths.put("type", "/type");
			((HubspotSearchQuery)searchQuery).setExpandAssociations(expandAssociations);
			((HubspotSearchQuery)searchQuery).setAssociationLabels(parseMap(config.get("customAssociationNameMaps")));
			((HubspotSearchQuery)searchQuery).setIdMappings(parseMap(config.get("customAssociationMaps")));
			settings.setPath("id", "/json/results/from/id");
			settings.setPath("associationid", "/json/results/to/id");
		}
	}
	
	private void finishBatch(RecordBatch recs) throws ActionException
	{
		recs.clear();
		if (hasAssociations && !expandAssociations && !StringUtils.isEmpty(objectType))
		{
			url = StringUtils.replace(url, objectType, "@type");
			objectType = null;
		}
		else if (isListMemberships)
		{
			// Reset the url, which may have been changed for the batch
			url = searchQuery.getUrl();
		}
	}
	
	/**
	 * Writes every row of the request in order, starting a fresh batch count. In trace-id mode
	 * each row's JSON slot gets its absolute row number as objectWriteTraceId; for example, with
	 * batchSize 100 the 106th row (rowIndex 105) goes to inputs[5] with trace id "105", matching
	 * the key recordRow stores.
	 */
	protected void writeRows(WriteRequest request, RequestSplitter requestSplitter, RecordBatch recs, ProcedureHandler procedureHandler) throws ActionException
	{
		rowIndex = 0;
		while (request.next())
		{
			// Set the trace id for each sql row
			if (useWriteTraceIds)
				recs.put("/json/inputs[" + rowIndex % batchSize + "]/" + "objectWriteTraceId", StringUtils.valueOf(rowIndex), ColumnType.TEXT);
			
			writeRow(request, requestSplitter, recs, procedureHandler);
		}
	}
	/**
	 * Association and list-membership writes need one URL per type or list, so records are split
	 * by that key and each group is replayed as its own request. rowIndex restarts at 0 per group,
	 * so each group starts a new batch, and getRowCount of the group request makes writeRow flush
	 * the group's last partial batch. Unlike writeRows, this path puts no trace ids into the
	 * batch. Any failure is rethrown as a data-source error.
	 */
	protected void writeGroupedRecords(RecordSource client, RequestSplitter requestSplitter, RecordBatch recs, ProcedureHandler procedureHandler) throws ActionException
	{
		try
		{
			String tableId = ColumnLookup.getTableId(operation.getColumns());
			groupRecordsByType(client, tableId);
			for(String typeKey: StringUtils.keys(recordsByType))
			{
				if(isListMemberships)
				{
					this.currentListId = typeKey;
				}
				// Clears the table before adding one group's records, so each read returns only
				// that group's records.
				client.clear(tableId);
				rowIndex = 0;
				for(ConnectorConfig record: recordsByType.get(typeKey))
				{
					client.add(tableId, record);
				}
				WriteRequest request = client.read(ObjectKey.of(tableId).getKey());
				while (request.next()) 
				{
					writeRow(request, requestSplitter, recs, procedureHandler);
				}
			}
			recordsByType.clear();
		}
		catch(Exception ex)
		{
			throw ErrorFactory.wrapAs(ex, AuthType.DATA_SOURCE);
		}
	}
	
	/**
	 * Adds one row to the current batch and sends the batch when it is full or the row is the last
	 * one. With batchSize 100 and 250 rows, sends happen after rows 100, 200 and 250.
	 */
	protected void writeRow(WriteRequest request, RequestSplitter requestSplitter, RecordBatch recs, ProcedureHandler procedureHandler) throws ActionException
	{
		recordRow(request);
		
		writeRowValues(recs, request, requestSplitter, rowIndex % batchSize);
		rowIndex++;

		if ((rowIndex % batchSize == 0) || (rowIndex == request.getRowCount()))
		{
			try
			{
				sendBatch(recs, procedureHandler);
				// On success handleBatchError(null) drops the stored inputs of the batch just
				// sent.
				handleBatchError((ActionException)null);
			}
			catch (ActionException ae)
			{
				handleBatchError(ae);
			}
		}
	}
	
	/**
	 * Puts the batch's association type or list id into the URL, sends the JSON body built from
	 * recs, and always resets through finishBatch.
	 */
	protected void sendBatch(RecordBatch recs, ProcedureHandler procedureHandler) throws ActionException
	{
		if (hasAssociations && !expandAssociations)
		{
			url = StringUtils.replace(url, "@type", objectType);
			config.set("url", url);
		}
		else if(isListMemberships)
		{
			url = StringUtils.applyListId(url, currentListId);
			config.set("url", url);
		}
		
		// Send the batch in a write op
		settings.setBody(recs.toString());
		settings.setUrl(url);
		try
		{
			// Send the batch in a write op
			(new BatchRequestSender(context, errorHandler, config, procedureHandler, settings)).send();
		}
		finally 
		{
			// Prepare for the next
			finishBatch(recs);
		}
	}

	/** @param ae if null then an error has not been detected
	 * @throws ActionException 
	 */
	protected void handleBatchError(ActionException ae) throws ActionException
	{
		if (ae != null)
		{
			onBatchError(ae);
			throw ae;
		}

		inputTraceMaps.clear();
	}
	
	/** Hook called with a batch error before it is rethrown.
	 * @throws ActionException 
	 */
	protected void onBatchError(ActionException ae) throws ActionException
	{	
	}

	/**
	 * In trace-id mode, adds the buffered result records in ascending trace-id order and empties
	 * the buffer, then appends records for propertiesArray through ColumnLookup.appendRecords.
	 */
	protected void collectPendingRecords(RecordSource records, Vector<ConnectorConfig> recs, ColumnDescriptor2[] propertiesArray) throws ActionException
	{
		if (useWriteTraceIds)
		{
			Object[] keys = sortedPendingKeys();
			for (Object key : keys)
				recs.add(pendingRecords.get(key));
			
			pendingRecords.clear();
		}

		ColumnLookup.appendRecords(propertiesArray, records, recs);
	}


	/**
	 * Writes the row's values into JSON slot curIndex. Columns missing from the request or without
	 * a value are skipped. Association tables use the association inputs; other tables choose a
	 * writer by operation type, so SELECT writes nothing.
	 */
	protected void writeRowValues(RecordBatch recs, WriteRequest request, RequestSplitter rq, int curIndex) throws ActionException
	{
		boolean wroteAssociationType = false;

		OperationType opType = operation.getOperationType();
		for (int i = 0; i < rq.descriptors.length; i++)
		{
			ColumnDescriptor2 columnDescriptor2 = rq.descriptors[i];
			int idx = request.indexOf(rq.columnNames[i]);
			if (idx < 0 || !request.hasValue(idx))
				continue;
			String val = request.getValue(idx);
			if (hasAssociations)
			{
				// The first type value in a batch fixes objectType for the whole batch URL; each
				// row's type value is still rewritten to an association name.
				if(StringUtils.isEqual(columnDescriptor2.getName(),"type")) {
					// Cache the batch object type
					if (objectType == null)
						objectType = ((HubspotSearchQuery)searchQuery).resolveAssociationName(val).toLowerCase();
					
					val = ((HubspotSearchQuery)searchQuery).buildAssociationName(tableDefinition, val, objectType);
				}
				((HubspotSearchQuery)searchQuery).addAssociationInput(recs, columnDescriptor2.getName(), val, columnDescriptor2.getAttribute("other:insertXPath"), curIndex);
				
				// Add the type once per row
				if (!wroteAssociationType && expandAssociations)
				{
					String type = tableDefinition.getAttribute("other:associations");
					wroteAssociationType = true;
					recs.put("/json/inputs[" + curIndex + "]/type", ((HubspotSearchQuery)searchQuery).buildAssociationName(tableDefinition, type, type), ColumnType.TEXT);
				}
			}
			else if (opType == OperationType.INSERT)
			{
				writePropertyValue(recs, columnDescriptor2, val, curIndex);
			}
			else if (opType == OperationType.UPDATE)
			{ 
				writeUpdateValue(recs, rq, curIndex, columnDescriptor2, val);
			}
			else if (opType == OperationType.UPSERT)
			{
				writeUpsertValue(recs, curIndex, columnDescriptor2, val);				
			}
			else if (opType == OperationType.DELETE)
			{
				writeNamedValue(recs, curIndex, columnDescriptor2, val);
			}
		}
	}

	/**
	 * The ExternalIdColumn value must equal the search query's id property name in every row, or
	 * the statement is rejected. The column named by that property becomes the object id, and all
	 * other columns become properties.
	 */
	private void writeUpsertValue(RecordBatch recs, int curIndex, ColumnDescriptor2 columnDescriptor2, String val) throws ActionException
	{
		String externalId = ((HubspotSearchQuery)searchQuery).getIdProperty();
		if (StringUtils.isEqual(columnDescriptor2.getName(), "ExternalIdColumn"))
		{
			if (!StringUtils.isEqual(val, externalId))
			{
				throw ArgumentException.invalidStatement("The value specified for the 'ExternalIdColumn' column must be the same in all the UPSERT rows of the statement.");
			}
		}
		else if (StringUtils.isEqual(columnDescriptor2.getName(), externalId))
		{
			writeObjectId(recs, curIndex, columnDescriptor2, val);
		}
		else
		{
			writePropertyValue(recs, columnDescriptor2, val, curIndex);
		}
	}
	
	/**
	 * Key columns identify the object: a primary key is written under its own name, and a key
	 * flagged other:hasUniqueValue becomes an idProperty/id pair. Other key columns write nothing.
	 * Non-key columns become properties.
	 */
	private void writeUpdateValue(RecordBatch recs, RequestSplitter rq, int curIndex, ColumnDescriptor2 col, String val) throws ActionException
	{
		if (StringUtils.arrayContains(rq.keyColumns, col.getName(), true))
		{
			if (col.isPrimaryKey())
			{
				writeNamedValue(recs, curIndex, col, val);
			}
			else if (StringUtils.toBoolean( col.getAttribute("other:hasUniqueValue"), false))
			{
				writeObjectId(recs, curIndex, col, val);
			}
		}
		else
		{
			writePropertyValue(recs, col, val, curIndex);
		}
	}
	
	/**
	 * Uses other:internalname, or the lower-cased column name when it is empty; for example a
	 * column Id without an internal name goes to /json/inputs[n]/id.
	 */
	protected void writeNamedValue(RecordBatch recs, int curIndex, ColumnDescriptor2 columnDescriptor2, String val) throws ActionException
	{
		String value = columnDescriptor2.getAttribute("other:internalname");
		value = StringUtils.firstNonEmpty(value, columnDescriptor2.getName().toLowerCase());
		recs.put("/json/inputs[" + curIndex + "]/" + value, val, ColumnType.TEXT);
	}

	/**
	 * Writes the id column's internal name as idProperty and its value as id, typed from the
	 * column's data type.
	 */
	protected void writeObjectId(RecordBatch recs, int curIndex, ColumnDescriptor2 col, String val) throws ActionException
	{
		String path = "/json/inputs[" + curIndex + "]/";
		recs.put(path + "idProperty", col.getAttribute("other:internalname"), ColumnType.TEXT);
		recs.put(path + "id", val, ColumnLookup.toValueType(col.getDataType(), ColumnType.TEXT));
	}
	
	/**
	 * Builds /json/inputs[n]/properties/<internal name>, leaving out "properties/" for properties
	 * tables and turning dots into path levels, so a.b becomes a/b. Empty values are sent as "".
	 * Time values become timestamp strings, a date becomes midnight UTC on that day, and booleans
	 * become "true" or "false".
	 */
	protected void writePropertyValue(RecordBatch recs, ColumnDescriptor2 col, String val, int curIndex) throws ActionException 
	{
		String path = "/json/inputs[" + curIndex + "]/";
		path += this.isPropertiesTable ? "" : "properties/" ;
		path += StringUtils.replace(col.getAttribute("other:internalname"), ".", "/");
		int jdbcType = col.getDataType();
		if (StringUtils.isEmpty(val))
		{
			val = "";
		}
		else if (jdbcType == Types.TIMESTAMP || jdbcType == Types.TIME)
		{
			val = StringUtils.timestampToString(DateParser.parse(val).getTime());
		} 
		else if (jdbcType == Types.DATE)
		{
			val = DateParser.parseDate(val, true, true).format("yyyy-MM-dd", true);
			val = StringUtils.timestampToString(DateParser.parse(val + "T00:00:00+00:00").getTime());
		}
		else if (jdbcType == Types.BOOLEAN)
		{
			val = StringUtils.toBoolean(val, false) ? "true" : "false";
		}
				
		int type = ColumnType.TEXT;
		if (StringUtils.toBoolean(col.getAttribute("other:isaggregate"), false))
			type = ColumnType.AGGREGATE;
		recs.put(path, val, type);
	}

	/**
	 * A record whose _repeatPath equals repeatPath is one successful result; any other record goes
	 * to handleMultiRecord.
	 */
	protected void handleRecord(ConnectorConfig source, Vector<ConnectorConfig> target) throws ActionException 
	{
		String sourcePath = source.get("_repeatPath");
		if (StringUtils.isEqual(repeatPath, sourcePath)) 
		{
			handleSingleRecord(source, target);
		} 
		else 
		{
			handleMultiRecord(source, target);
		}
	}
	
	protected void handleSingleRecord(ConnectorConfig source, Vector<ConnectorConfig> target) throws ActionException 	
	{
		ConnectorConfig record = RecordFactory.create();
		copyResultStatus(record, source);
		copyIdentity(source, record, target);
	}
	
	/**
	 * Matches the result to its stored input by trace id in trace-id mode, otherwise by Id.
	 */
	protected void copyIdentity(ConnectorConfig source, ConnectorConfig target, Vector<ConnectorConfig> target2) throws ActionException 
	{
		target.set("Id", source.get("Id"));

		if (useWriteTraceIds)
			addMatchedRecord(target2, target, "objectWriteTraceId", source.get("objectWriteTraceId"));
		else 
			addMatchedRecord(target2, target, "Id", source.get("Id"));
	}

	/**
	 * Only reached for records not at repeatPath, so copyResultStatus marks each generated record
	 * as failed with the source's category and message. The context's comma-separated trace ids
	 * each produce one record, with objectWriteTraceId set on the source in turn before the hook
	 * runs.
	 */
	protected void handleMultiRecord(ConnectorConfig source, Vector<ConnectorConfig> target) throws ActionException 
	{
		if (!useWriteTraceIds)
			return;

		if (!useWriteTraceIds)
			return;
			
		String ids[] = StringUtils.split(source.get("context.objectWriteTraceId"), ",");
		if (ids==null) return;

		// Each trace id in the context gets its own result record
		for (String id : ids)
		{
			source.set("objectWriteTraceId", id);

			ConnectorConfig record = RecordFactory.create();
			copyResultStatus(record, source);
			
			handleRepeatedRecord(source, record, target);
		}
	}
	
	protected void handleRepeatedRecord(ConnectorConfig record, ConnectorConfig connectorConfig, Vector<ConnectorConfig> target) throws ActionException 
	{
		// Hook for subclasses
	}
	
	/**
	 * Success means the source sits at repeatPath, giving one affected row. Any other source gives
	 * a failure with its category as status code and its message, and a null source changes
	 * nothing.
	 */
	protected void copyResultStatus(ConnectorConfig target, ConnectorConfig source) throws ActionException {
		if (source == null) 
		{
			return;
		} 
		else if (StringUtils.isEqual(source.get("_repeatPath"), repeatPath)) 
		{
			target.set("Success", "true");
			target.set("AffectedRows", "1");
		} 
		else 
		{
			target.set("Success", "false");
			target.set("AffectedRows", "0");
			target.set("ErrorStatusCode", source.get("category"));
			target.set("ErrorMessage", source.get("message"));
		}
	}

	/**
	 * Returns "" unless both uiDomain and portalId are configured; otherwise fills the object's
	 * record URL template with the domain, portal id and the record's id.
	 */
	protected String buildRecordUrl(ConnectorConfig record) throws ActionException 
	{
		String uiDomain = this.config.get("uiDomain");
		String portalId = this.config.get("portalId");
		String id = record.get("id");
		return (StringUtils.isEmpty(uiDomain) || StringUtils.isEmpty(portalId)) ? "" : StringUtils.format(HubSpotEndpoints.getRecordUrlTemplate(objectName), new String[] { uiDomain, portalId, id });
	}

	@Override
	public boolean supportsOperation(OperationType opType) {
		return (
			opType == OperationType.SELECT
			|| opType == OperationType.INSERT
			|| opType == OperationType.UPSERT
			|| opType == OperationType.UPDATE
			|| opType == OperationType.DELETE);
	}
	
	/**
	 * Hashtable keys come back in no fixed order, so they are copied and sorted to give input
	 * order.
	 */
	private Integer[] sortedPendingKeys()
	{
		Enumeration<Integer> pendingKeys = pendingRecords.keys();
		Integer[] keys = new Integer[pendingRecords.size()];
		int i=0;
		while (pendingKeys.hasMoreElements())
		{
			int idx = pendingKeys.nextElement(); 
			keys[i++] = idx;
		}
		if (keys.length>0)
			Arrays.sort(keys);
		
		return keys;
	}
	
	protected ColumnDescriptor2[] getPropertyArray(ColumnList table) throws ActionException 
	{
		ArrayList<ColumnDescriptor2> propertyList = collectWritableProperties(table);

		ColumnDescriptor2[] propertyArray = new ColumnDescriptor2[propertyList.size()];
		for (int i = 0; i < propertyArray.length; i++) 
		{
			propertyArray[i] = propertyList.get(i);
		}
		
		return propertyArray;
	}
	
	/**
	 * Collects only the columns marked as primary key, in table order.
	 */
	protected static ArrayList<ColumnDescriptor2> collectWritableProperties(ColumnList table) throws ActionException
	{
		ArrayList<ColumnDescriptor2> propertyList = new ArrayList<ColumnDescriptor2>();
		for (int i=0; i<table.size(); i++)
		{
			ColumnDescriptor2 col = table.get(i);
			if (col.isPrimaryKey())
			{
				propertyList.add(col);
			}
		}
		
		return propertyList;
	}
	
	
	/** Resolve the Table Display Name given the arguments passed to the function 
	 * @throws ActionException */
	public static String resolveObjectName(ActionRequest argumentHandle) throws ActionException
	{
		String fname = argumentHandle.getArgument("FullyQualifiedName");
		String oname = argumentHandle.getArgument("ObjectFullyQualifiedName");
		String tname = argumentHandle.getArgument("TableName");

		String tableName = "";
		if (StringUtils.isEmpty(fname) && StringUtils.isEmpty(oname))
		{
			if (!StringUtils.isEmpty(tname))
			{
				TableDefinition tableDefinition = ColumnLookup.findTable(argumentHandle, tname, false);
				tableName = StringUtils.firstNonEmpty(tableDisplayName(tableDefinition), tname);
			}
		}
		else
		{
			tableName = StringUtils.firstNonEmpty(fname,oname);
		}		
		
		return tableName;
	}
	
	/* Convert a property name into its API form */
	public static String toApiName(String name, boolean captialize, boolean isCustom)
	{
		if (captialize)
		{
			name = StringUtils.capitalize(name);
		}
		if (isCustom)
		{
			return name + "__c";
		}
		
		name = name.replace(":", "_").replace("-", "_");
		if (name.indexOf("_")>0)
		{
			String names[] = StringUtils.split(name, "_");
			name = "";
			for (int i=0; i<names.length; i++)
			{
				if (!StringUtils.isEmpty(names[i]))
				{
					name +=  names[i].substring(0,1).toUpperCase() + names[i].substring(1);
				}
			}
		}
		return name;
	}

	/* Resolve the property name given the arguments passed to the function */
	public static String resolvePropertyName(ActionRequest argumentHandle, String tname2) throws ActionException
	{
		String fname = argumentHandle.getArgument("PropertyName");
		String tableName = "";
		if (StringUtils.isEmpty(fname))
		{
			String cname = argumentHandle.getArgument("ColumnName");
			if (StringUtils.isEmpty(cname))
				throw ArgumentException.invalidArgument("At least the (ObjectFullyQualifiedName or TableName), and (PropertyName or ColumnName) parameters are required when updating or deleting a custom property.");
			
			// If the column name was specified then find the table to look up the column's internal name
			SchemaConnection connectionArguments = (SchemaConnection)argumentHandle.getObject("connection");
			String name = "";
			for (TableDefinition def : connectionArguments.getTables(null, null, null, false).getItems())
			{
				if (StringUtils.isEqual(tableDisplayName(def), tname2))
				{
					name = def.getName();
					break;
				}
			}
			
			return ColumnLookup.getTable(argumentHandle, name).getColumn(argumentHandle.getArgument("ColumnName")).getAttribute("other:internalname");
		}
		
		return argumentHandle.getArgument("PropertyName");
	}

	/**
	 * Only PropertyType and PropertyFieldType are checked, against the supported data types and
	 * field types; other attributes are accepted without a check.
	 */
	public static void validatePropertyType(String attr, ConnectorConfig arguments) throws ActionException
	{
		if (StringUtils.isEqual(attr, "PropertyType"))
		{
			if (!StringUtils.contains(HubSpotEndpoints.dataTypes, arguments.get(attr)))
				throw ArgumentException.invalidArgument("Please specify one of the supported types: [{0}] for the attribute {1}", StringUtils.join(", ", HubSpotEndpoints.dataTypes), attr);
		}
		else if (StringUtils.isEqual(attr, "PropertyFieldType"))
		{
			if (!StringUtils.contains(HubSpotEndpoints.fieldTypes, arguments.get(attr)))
				throw ArgumentException.invalidArgument("Please specify one of the supported types: [{0}] for the attribute {1}", StringUtils.join(", ", HubSpotEndpoints.fieldTypes), attr);
		}
	}
	
	/**
	 * Joins entries as key:value pairs separated by commas, for example a:1,b:2, which is the form
	 * parseMap reads.
	 */
	public static String joinMap(Hashtable target)
	{
		StringBuilder sb = new StringBuilder();
		for (String key : StringUtils.keys(target))
		{
			String value = (String)target.get(key);
			sb.append(sb.length()==0 ? "" : ",");
			sb.append(key).append(":").append(value);
		}
		
		return sb.toString();
	}
	
	/**
	 * Joins each array with commas and the arrays with colons, for example [[a,b],[c]] gives
	 * a,b:c, the form parseNestedList splits.
	 */
	public static String joinNestedList(ArrayList<String[]> source)
	{
		StringBuilder bigsb = new StringBuilder();
		for (int i=0; i<source.size(); i++)
		{
			String value[] = source.get(i);
			bigsb.append(bigsb.length()==0 ? "" : ":");
			
			StringBuilder sb = new StringBuilder();
			for (String s : value)
			{
				sb.append(sb.length()==0 ? "" : ",");
				sb.append(s);
			}
			
			bigsb.append(sb);
		}
		
		return bigsb.toString();
	}
	public static ArrayList<String[]> parseNestedList(final String str)
	{
		ArrayList<String[]> target = new ArrayList<String[]>();
		if (StringUtils.isEmpty(str))
		{
			return target;
		}
		String values[] = StringUtils.split(str, ":");
		for (String value: values)
		{
			target.add(StringUtils.split(value, ","));
		}
		return target;
	}
	/**
	 * Reverses joinMap by splitting on commas, then splitting each pair on ':' into key and value.
	 * An empty string gives an empty table.
	 */
	public static Hashtable parseMap(final String str)
	{
		Hashtable target = new Hashtable();
		if (StringUtils.isEmpty(str))
		{
			return target;
		}
		String pairs[] = StringUtils.split(str, ",");
		for (String pair: pairs)
		{
			String keyval[] = StringUtils.split(pair, ":");
			target.put(keyval[0], keyval[1]);
		}
		return target;
	}

	/* returns the display name */
	public static String tableDisplayName(TableDefinition def)
	{
		return StringUtils.firstNonEmpty(def.getAttribute("other:internalName"), def.getAttribute("InternalTableName"));
	}
	
	/** Return the values of a comma separated string as a HashSet, or null if it is empty */
	public static HashSet<String> parseSet(String value) throws ActionException
	{
		if (StringUtils.isEmpty(value))
		{
			return null;
		}
		HashSet<String> target = new HashSet<String>();
		value = StringUtils.isWrapped(value) ? StringUtils.unwrap(value) : value;
		String values[] = StringUtils.split(value, ",");
		for (String v : values)
		{
			target.add(v);
		}
		return target;
	}

	/**
	 * Pipeline-type tables and the tables listed in crmTables are reported as not writable.
	 */
	public static boolean isWritableObject(TableDefinition table)
	{
		String tableType = table.getAttribute("other:hubspottabletype");
		String tname = table.getName();
		return !StringUtils.contains(HubSpotEndpoints.pipelineTables, tableType) && !StringUtils.contains(HubSpotEndpoints.crmTables, tname);
	}

	/**
	 * Stores a copy of the row's input values under rowIndex, plus its trace id in trace-id mode.
	 * addMatchedRecord and failPendingRecords later read these copies to pair results with inputs
	 * or report failures.
	 */
	protected void recordRow(WriteRequest request) throws ActionException
	{
		// Row collection containing the value set by the writer
		HashMap<String,String> row = new HashMap<String,String>();

		// Set the trace id for each sql row to be able to reconcile the results returned
		if (useWriteTraceIds)
			row.put("objectWriteTraceId",StringUtils.valueOf(rowIndex));

		// Record values set by the WriteRequest
		for (int i = 0; i < columns.length; i++)
		{
			String columnName = columns[i].getName();
			int requestColumnIndex = request.indexOf(columnName);
			row.put(columnName,request.getValue(requestColumnIndex));
		}
		
		inputTraceMaps.put(Integer.valueOf(rowIndex), row);
	}

	/**
	 * Finds the first stored input whose key value equals value. In trace-id mode the result is
	 * buffered under the trace id so collectPendingRecords can order it; otherwise it is added
	 * straight to target. The input is then removed, so each input row matches at most one result.
	 */
	protected void addMatchedRecord(Vector<ConnectorConfig> target, ConnectorConfig connectorConfig, String key, String value) throws ActionException
	{
		Enumeration<Integer> traceMaps = StringUtils.keyEnumeration(inputTraceMaps);
		while (traceMaps.hasMoreElements())
		{
			int id = traceMaps.nextElement();
			HashMap<String,String> inputMap = inputTraceMaps.get(id);
			String matchingValue = inputMap.get(key);
			if (StringUtils.isEqual(matchingValue,value))
			{
				// If there is a match dispatch the response and remove the input row from the ones to report on.
				if (useWriteTraceIds)
					pendingRecords.put(StringUtils.toInt(value), connectorConfig);
				else
					target.add(connectorConfig);
				
				inputTraceMaps.remove(id);
				break;
			}
		}
	}

	/**
	 * Groups by listid for list memberships and by type otherwise, keeping the records in their
	 * original order within each group.
	 */
	private void groupRecordsByType(RecordSource client, String tableId) throws Exception
	{
		for(ConnectorConfig record: client.getRecords(tableId))
		{
			String key;
			if (isListMemberships)
			{
				key = record.get("listid");
			}
			else
			{
				key = record.get("type");
			}
			
			if (!recordsByType.containsKey(key))
			{
				recordsByType.put(key, new ArrayList<ConnectorConfig>());
			}
			recordsByType.get(key).add(record);
		}
	}

	/**
	 * Builds a failed result for every input row still stored, taking the status code and message
	 * from ae and copying the row's input column values.
	 */
	protected void failPendingRecords(ActionException ae, Vector<ConnectorConfig> target) throws ActionException
	{
		Enumeration<Integer> traceMaps = StringUtils.keyEnumeration(inputTraceMaps);
		while (traceMaps.hasMoreElements())
		{
			int id = traceMaps.nextElement();
			HashMap<String,String> inputMap = inputTraceMaps.get(id);
			if (inputMap == null)
				continue;
			
			ConnectorConfig record = context.createRecord();
			record.set("Success", "false");
			record.set("ErrorStatusCode", ErrorFactory.getStatusCode(ae));
			record.set("ErrorMessage", StringUtils.messageOf(ae));
			record.set("AffectedRows", "0");
			
			for (int i=0; i<columns.length; i++)
			{
				String columnName = columns[i].getName();
				String value = inputMap.get(columnName);
				record.set(columnName, value);
			}
			target.add(record);
		}
	}
		
	/**
	 * Sends one batch: BatchExecutor runs this task, and prepareRequest adds the OAuth token to
	 * the config, publishes the request settings as OpSettings, and executes the result action on
	 * the request. Any failure is rethrown as a data-source error that begins with "Batch
	 * operation unsuccessful."
	 */
	class BatchRequestSender implements BatchTask
	{
		private final ActionRequest context;
		private final Action resultSink;
		private final ConnectorConfig config;
		private final ProcedureHandler options;
		private final RequestSettings settings;
		private final ExecutionContext connection;
		
		public BatchRequestSender(ActionRequest context, Action resultSink, ConnectorConfig config, ProcedureHandler options, RequestSettings settings) throws ActionException
		{
			this.context  = context;
			this.resultSink = resultSink;
			this.config = config;
			this.options = options;
			this.settings = settings;

			this.connection = (ExecutionContext)context.getObject("connection");
		}
		
		public void send() throws ActionException 
		{
			try
			{
				BatchExecutor batchExecutor = new BatchExecutor(connection, this);
				batchExecutor.run(false);
			} catch(Exception ex) {
				throw ErrorFactory.wrapWithDetail(ex, new ErrorDetail(AuthType.DATA_SOURCE, "Batch operation unsuccessful. " + StringUtils.messageOf(ex)));
			}
		}

		@Override
		public void prepareRequest() throws ActionException 
		{
			config.set("token", connection.getProperty("oauthaccesstoken"));
			context.setObject("OpSettings", settings);
			context.execute(resultSink, config, options);
		}

		@Override
		public List<ConnectorConfig> fetchRecords() throws Exception {
			return null;
		}
	}
}
