/*
 * Carries out upsert statements in batches. initialize rejects unsupported tables, and
 * prepareQuery and executeBatch check the statement's columns before building the search query.
 * processRow adds rows to a batch and sends it when the batch is full or the last row arrives. The
 * first added row settles the identifier column, which validateUpsertIdentifier records as the
 * query's id property. Responses are matched back to the sent rows through traceMap, and after
 * each batch the matched records are written out and both collections are cleared.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class UpsertOperation extends WriteOperation {
        
    /**
     * Set in addRow; getWriteColumns and both result handlers read it, so a row must be added
     * before results arrive.
     */
    private ColumnDescriptor2 upsertIdColumn;

    public UpsertOperation() {
        super();
    }
    
    @Override
    public void initialize(ActionRequest req) throws ActionException {
        super.initialize(req);
        // && binds before ||, so a table named Leads is always rejected, and any other table only
        // when it has metadata whose isObjectsApiTable property is not true.
        if (tableMetadata != null && !StringUtils.toBoolean(tableMetadata.getProperty("other:isObjectsApiTable"), false) 
                 || StringUtils.equalsIgnoreCase(tableName, "Leads")) {
            throw ErrorFactory.invalidOperation("{0} operation is not supported by {1} table.", ColumnLookup.getOperationName(statement.getOperationType()), tableName);
        }
    }
    
    @Override
    public void prepareQuery() throws ActionException {
    	
        prepare();
        
        // Checking the SET clause values before the build lets a missing ExternalIdColumn or a
        // read-only column fail early.
        ColumnIterable where = statement.getSetClause().getValues();
        
        if (where != null && where.size() > 0) {
    		checkReadOnlyColumns(where, null);
        }
        
        query.build();
        
        url = query.getUrl();
        resultPath = "/json/results";
        pathTracker.setRoot(((HubspotSearchQuery) query).getRootPath());
        pathTracker.addPath("/json/");
        pathTracker.addPath(resultPath);
    }
    
    @Override
    public void executeBatch(WriteRequest SStatement) throws ActionException {
        
        RequestSplitter cols = new RequestSplitter(SStatement, statement, connection);
        
        // Runs only when the request has rows, so an empty request skips the ExternalIdColumn
        // requirement.
        if (SStatement != null && SStatement.getCount() > 0) {
        	checkReadOnlyColumns(null, cols.columns);
        }
        
        RecordBatch batch = new RecordBatch();
        
        ((HubspotSearchQuery) query).setUpsert(true);
        query.build();
        
        url = query.getUrl();
        requestParams.put("url", url);
        requestParams.put("requestType", requestType);
        requestParams.put("PushRepeatPath", "true");
        
        pathTracker.addPath("/json/results");
        resultsPath = "/json/results";
        if (batchMode) {
            pathTracker.addPath("/json/errors");
        }

        processRows(SStatement, cols, batch, this);
        
        pendingRequest = null;

    }

	@Override
	protected void processRow(WriteRequest SStatement, RequestSplitter cols, RecordBatch batch, ProcedureHandler callback) throws ActionException {

		// The offset is the row's slot in the current batch; with batchSize 3 and 7 rows, batches
		// are sent after rows 3, 6 and 7.
		addRow(batch, SStatement, cols, rowCount % batchSize);
		
        if ((++rowCount % batchSize) == 0 || rowCount == SStatement.getCount()) {
            try {
                sendBatch(batch, callback);
                // A send failure is handed to completeBatch instead of thrown here, so the
                // completion step runs after success and failure alike.
                completeBatch((ActionException) null);
            } catch (ActionException e) {
                completeBatch(e);
            }
        }
	}
    
    @Override
    protected void onBatchComplete(ActionException e) throws ActionException {
        // flush has to run before records is cleared, and traceMap is cleared so this batch's
        // trace ids cannot match later responses.
        reportErrors(e, records);
        flush();
        records.clear();
        traceMap.clear();
    }
    
    @Override
    protected void addRow(RecordBatch batch, WriteRequest SStatement, RequestSplitter cols, int boffset) throws ActionException {

        // Resolve the upsert identifier column once, from the table setting or the ExternalIdColumn value.
        if (((HubspotSearchQuery) query).getIdProperty() == null) {
            
            TableDefinition table = tableMetadata;
            // A table-level setting takes precedence; otherwise the row's ExternalIdColumn value
            // names the identifier column and is stored back as that setting.
            String colName = ColumnLookup.getProperty(table, "upsert_unique_column_name");
            
            if (StringUtils.isEmpty(colName)) {
                for (int i = 0; i < cols.columns.length; i++) {
                    ColumnDescriptor2 col = cols.columns[i];
                    int index = SStatement.indexOf(cols.columnNames[i]);
                    if (index >= 0 && SStatement.hasValue(index) 
							&& StringUtils.equalsIgnoreCase(col.getName(), "ExternalIdColumn")) {
                        colName = SStatement.getString(index);
                        ColumnLookup.setProperty(table, "upsert_unique_column_name", colName);
                        break;
                    }
                }
            }

            // Throws unless the column exists, has unique values, is writable and is among the
            // mapped columns; on success it sets the query's id property, so later rows skip this
            // branch.
            validateUpsertIdentifier(colName, cols.columns, null);
            upsertIdColumn = ColumnLookup.findColumn(colName, columnSet);
            
            writeColumns = getWriteColumns(columnSet);
        } else if (upsertIdColumn == null) {
            upsertIdColumn = ColumnLookup.findColumn(((HubspotSearchQuery) query).getIdProperty(), columnSet);
            writeColumns = getWriteColumns(columnSet);
        }
        
        applyValues(SStatement);
        super.addRow(batch, SStatement, cols, boffset);
    }

    @Override
    public void onResult(ConnectorConfig obj) throws ActionException {
    	processResult(obj, records);
    }
    
    @Override
    protected void handleSuccess(ConnectorConfig result, ConnectorConfig obj, Vector<ConnectorConfig> records) 
    		throws ActionException {
    	
        obj.set("Id", result.get("Id"));
        
        // In batch mode a response is tied to its row by objectWriteTraceId, and the identifier
        // value sent for that trace is copied onto the object; otherwise the overridden addRecord
        // matches the returned properties value against the sent rows.
        if (batchMode) {
            int traceId = StringUtils.toInt(result.get("objectWriteTraceId"));
            HashMap cols = traceMap.get(traceId);
            if (cols != null) {
                String crmKey = (String) cols.get(upsertIdColumn.getName());
            	obj.set(upsertIdColumn.getName(), crmKey);
                super.addRecord(records, obj, "objectWriteTraceId", 
                		result.get("objectWriteTraceId"));
            }
        } 
        else {
            addRecord(records, obj, upsertIdColumn.getName(), 
            		result.get("properties." + upsertIdColumn.getProperty("other:internalname")));
        }
    }


    @Override
    protected void handleError(ConnectorConfig error, ConnectorConfig obj, Vector<ConnectorConfig> records) 
    		throws ActionException {
        // Errors are matched only by trace id, in either mode; an unknown trace id adds no record.
        int traceId = StringUtils.toInt(error.get("objectWriteTraceId"));
        HashMap cols = traceMap.get(traceId);
        if (cols != null) {
        	String crmKey = (String) cols.get(upsertIdColumn.getName());
        	obj.set(upsertIdColumn.getName(), crmKey);
            super.addRecord(records, obj, "objectWriteTraceId", 
            		error.get("objectWriteTraceId"));
        }
    }

    @Override
    public void flush() throws ActionException {
        writeRecords(output, records, writeColumns);
    }

    @Override
    public void addPending(ConnectorConfig obj) throws ActionException {
    	pendingRecords.add(obj);
    }
    
    /**
     * Uses cols when it is not null, otherwise mappedColumns. A missing ExternalIdColumn throws
     * before read-only columns are considered; all other read-only columns are collected and
     * reported in one error.
     */
    private void checkReadOnlyColumns(ColumnIterable<ColumnValue> cols, ColumnDescriptor2[] mappedColumns) throws ActionException {
    	
        StringBuilder invalidColumns = new StringBuilder();
    	boolean extIdColumnFound = false;
        
    	if (cols != null) {
	    	for (ColumnValue col : cols) {

	    		ColumnDescriptor2 column = ColumnLookup.getColumn(tableName, col.getName(), columnSet);
	
	    		if (column == null) {
	    			continue;
	    		}
	    		
	    		String colName = column.getName();
	    		
	    		if (StringUtils.equalsIgnoreCase(colName, "ExternalIdColumn")) {
	    			extIdColumnFound = true;
	    			// The value names the identifier column; validating it against cols requires
	    			// that column to be set in the statement as well.
	    			FilterCondition val = (FilterCondition) col.getValue();
	    			if (val != null) {
	    				validateUpsertIdentifier(val.evaluate((String) null), null, cols);
	    			}
	    		} 
	    		else {
		    		if (column.isReadOnly()) {
		    			invalidColumns.append(colName).append(", ");
		    		}
	    		}
	    	}
    	}
    	else {
    		if (mappedColumns != null) {
    	    	for (ColumnDescriptor2 column : mappedColumns) {
    	    		String colName = column.getName();
    	    		if (StringUtils.equalsIgnoreCase(colName, "ExternalIdColumn")) {
    	    			extIdColumnFound = true;
    	    		} 
    	    		else {
    		    		if (column.isReadOnly()) {
    		    			invalidColumns.append(colName).append(", ");
    		    		}
    	    		}
    	    	}
    		}
    	}
    	
    	if (!extIdColumnFound) {
    		throw ErrorFactory.missingValue("To execute UPSERT statements, the 'ExternalIdColumn' column must be specified in the query to determine the column to be used as the identifier.");
    	}
    	
		if (invalidColumns.length() > 0) {
	    	// Removes the trailing ", ", so "A, B, " becomes "A, B".
	    	invalidColumns.delete(invalidColumns.length() - 2, invalidColumns.length());
			throw ErrorFactory.invalidColumns("The following columns are read-only in {0} table: {1}.",
    				tableName,
    				invalidColumns.toString());
	    }
    }
    
    /**
     * With both mappedColumns and cols null nothing can be found, so a valid column still ends in
     * the not-present error.
     */
    private void validateUpsertIdentifier(String colName, ColumnDescriptor2[] mappedColumns, ColumnIterable<ColumnValue> cols)
			throws ActionException {
        // Verifies if given column exists and is a valid upsert identifier.
    	ColumnDescriptor2 col = null;
    	boolean found = false;
    	try {
    		col = ColumnLookup.getColumn(tableName, colName, columnSet);
    	}
    	catch (Exception e) {
    		// an unknown column is reported as invalid below
    	}
		if (col != null && StringUtils.toBoolean(col.getProperty("other:hasUniqueValue"), false) 
				&& !col.isReadOnly()) {
		
			String colToCheck = col.getName();
			
			if (mappedColumns != null) {
				for (ColumnDescriptor2 column : mappedColumns) {
					if (StringUtils.equalsIgnoreCase(column.getName(), colToCheck)) {
						found = true;
						break;
					}
				}
			}
			else if (cols != null) {
				for (ColumnValue column : cols) {
					if (StringUtils.equalsIgnoreCase(column.getName(), colToCheck)) {
						found = true;
						break;
					}
				}
			}
			
			if (!found) {
				throw ErrorFactory.invalidOperation("The UPSERT identifier column specified: '{0}' " +
						"is not present in the statement.", colToCheck);
			}
			
			((HubspotSearchQuery) query).setIdProperty(colToCheck);
  	        return;
	    } 
		
		throw ErrorFactory.invalidOperation("The UPSERT identifier column specified: '{0}' "
				+ "is invalid. "
				+ "The UPSERT identifier column must have unique values and must not be read-only.",
				colName);
	}
	
	@Override
	public TableReference getTableReference(QueryNode node) {

        // Only a node whose child is a TableNode yields a reference, taken from its parent.
        if (node.getChild() instanceof TableNode) {
            return node.getParent().getReference();
        }
        return null;
    }

	@Override
	protected ColumnDescriptor2[] getWriteColumns(ColumnList cols) throws ActionException {

		ArrayList<ColumnDescriptor2> cList = getColumnList(cols);
		
		// Appending the identifier column makes sure its value is written with each record;
		// contains keeps it from appearing twice when it is already selected.
		if (upsertIdColumn != null) {
			if (!cList.contains(upsertIdColumn)) {
				cList.add(upsertIdColumn);
			}
		}
		
		ColumnDescriptor2[] columns = new ColumnDescriptor2[cList.size()];
		
		for (int i = 0; i < columns.length; i++) {
			columns[i] = cList.get(i);
		}
		
		return columns;
	}
	
    @Override
    protected void addRecord(Vector<ConnectorConfig> records, ConnectorConfig obj, String colName, String value)
            throws ActionException {

        // An empty value cannot be matched to a sent row, so the record is kept directly.
        if (StringUtils.isEmpty(value)) {
            obj.set(colName, value);
            records.add(obj);
        } else {

            // Takes the first sent row whose column value equals value ignoring case, and removes
            // it so a duplicate response cannot claim the same row; with no match, no record is
            // added.
            Enumeration e = StringUtils.keyEnumeration(traceMap);
            while (e.hasMoreElements()) {
                int traceId = (Integer) e.nextElement();
                if (StringUtils.equalsIgnoreCase(traceMap.get(traceId).get(colName), 
										value)) {
                    obj.set(colName, value);
                    records.add(obj);
                    traceMap.remove(traceId);
                    break;
                }
            }
        }
    }
}
