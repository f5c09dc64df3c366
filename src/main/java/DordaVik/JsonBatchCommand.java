package DordaVik;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class JsonBatchCommand extends WriteHandler {
	/**
	 * Executes the command. 
	 */
	@Override
	public void execute(ActionRequest action) throws ActionException {
		super.execute(action);
	}

	/**
	 * Builds the query URL; for deletes also sets the JSON path, request type and body.
	 */
	@Override
	public void prepare() throws ActionException {
		query.build();
		url = query.getUrl();
		// Deletes go out as a PUT, and the reply's removed IDs are read from the JSON path.
		if(isDelete) {
			jsonPath = "/json/recordIdsRemoved";
			requestType = "put";
			httpRequest.setBody(((HubspotSearchQuery)query).buildJsonBody());
		}
	}

	/**
	 * Send update or insert request to the server.
	 */
	@Override
	public void write(WriteRequest request) throws ActionException {
		RecordBatch batch = new RecordBatch();
		/* Tell the query we are working in json mode */
		((HubspotSearchQuery)query).setCustomMode(true);
		query.build();
		url = query.getUrl();
		// In write() the request type is set for inserts too, unlike prepare(), which sets it only
		// for deletes.
		requestType = isDelete? "put" : "post";
		if(isDelete) {
			httpRequest.setJsonPath("/json/recordIdsRemoved");
		}
		requestInfo.put("url", url);
		requestInfo.put("requestType", requestType);
		RequestSplitter splitter = new RequestSplitter(request, statement, settings);
		/*
		 * Create mask array. 
		 */
		maskColumns = buildMask(columns); 
		processRequest(request, splitter, batch, this);
		// The response is cleared so no later call reads one from a finished batch.
		currentResponse = null;
	}

	/**
	 * Updates rows with new data. 
	 * 
	 * @param request - update request.
	 * @param splitter - splits requests per chunks.
	 * @param batch - batch record being built.
	 * @param handler - handler of the processed records.
	 */
	@Override
	protected void processRequest(WriteRequest request, RequestSplitter splitter,
			RecordBatch batch, ProcedureHandler handler) throws ActionException {
		// The chunk counter starts again at zero for every request.
		chunkIndex = 0;
		if(isDelete) {
			// Deletes are built from the delete structure, not from the request rows, so the
			// request is not iterated.
			processStructure(statement.getDeleteStructure(), splitter, batch, handler);
		} else {
			while(request.hasNext()) {
				processNext(request, splitter, batch, handler);
			}
		}
	}
	
	/**
	 * Post processor for request.
	 * 
	 * @param e - exception occurred during the update, or null.
	 * @throws ActionException
	 */
	@Override
	protected void finish(ActionException e) throws ActionException {
		// Results are saved before rethrowing, so rows of a failed chunk are still reported,
		// marked as failed.
		saveResults(e);
		if(e != null) {
			throw e; 
		}
	}

	/**
	 * Saves results of updated/deleted or not uploaded records.
	 * 
	 * @param e - exception if thrown or null
	 */
	@Override
	protected void saveResults(ActionException e)
		throws ActionException {
		addResultRows(e, results);
		ColumnLookup.appendRecords(maskColumns, resultTable, results);
		// Both buffers are cleared after copying, so a later save does not report the same rows
		// again.
		results.clear();
		chunkRows.clear();
	}
	
	/**
	 * Adds a field value to the batch. For deletes only ObjectId is added, at a
	 * JSON array index starting from 0.
	 * 
	 * @param obRef batch being sent to server.
	 * @param index index of the field in the array.
	 * @param cd field descriptor.
	 * @param val value of field from ResultSet. 
	 */
	@Override
	protected void addField(RecordBatch obRef, int index,
			ColumnDescriptor2 cd, String val) throws ActionException {
		if(isDelete) {
			// Only the ObjectId column is sent for deletes; every other field is dropped.
			if(StringUtils.equalsIgnoreCase(cd.getName(), "ObjectId")) {
				obRef.put("/json" + "[" + index + "]", val, ColumnType.ID);
			}
		} else {
			super.addField(obRef, index, cd, val);
		}
	}
	
	/**
	 * Saves inserted row.
	 */
	@Override
	public void onInserted(ConnectorConfig rowConfig) throws ActionException {
		rowConfig.set("Success", "true");
		insertedRows.add(rowConfig);
	}

	/**
	 * Saves result of an updated or deleted row; only deletes are recorded.
	 */
	@Override
	public void onUpdated(ConnectorConfig result) throws ActionException {
		if(isDelete) {
			ConnectorConfig src = RecordFactory.create();
			src.set("ObjectId", result.get("recordIdsRemoved"));
			src.set("ListId", listId);
			src.set("Success", "true");
			src.set("AffectedRows", "1");
			// The row is merged by ObjectId, so a repeated removed ID updates one result row.
			mergeRow(results, src, "ObjectId", result.get("recordIdsRemoved"));
		}
	}

	/**
	 * Sets result status before updated record to be added to final table.
	 * 
	 * @param e - exception if not uploaded or null if no errors.
	 * @param res - update results 
	 */
	@Override
	protected void addResultRows(ActionException e,
			Vector<ConnectorConfig> res) throws ActionException {
		Enumeration<Integer> chunkNums = StringUtils.keyEnumeration(chunkRows);
		/*
		 * Read statuses from chunk map node.
		 */
		while(chunkNums.hasMoreElements()) {
			int key = chunkNums.nextElement();
			HashMap<String, String> rowd = chunkRows.get(key);
			// Chunk numbers with no row map are skipped.
			if(rowd == null) {
				continue;
			}
			/* Add execution results for chunk */
			ConnectorConfig row = configFactory.createRecord();
			// One exception marks every pending chunk row as failed with zero affected rows.
			if(e != null) {
				row.set("Success", "false");
				row.set("ErrorStatusCode", ErrorFactory.getStatusCode(e));
				row.set("ErrorMessage", StringUtils.getMessage(e));
				row.set("AffectedRows", "0");
			} else {
				row.set("Success", "true");
				row.set("AffectedRows", "1");
			}
			// The masked columns are copied from the chunk row map so the result keeps the
			// identifying values.
			for(int i = 0; i < maskColumns.length; ++i) {
				final String name = maskColumns[i].getName();
				row.set(name, rowd.get(name));
			}
			res.add(row);
		}
	}
}
