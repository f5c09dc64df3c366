package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class UpsertOperation extends WriteOperation {
        
    private ColumnInfo upsertIdColumn;

    public UpsertOperation() {
        super();
    }
    
    @Override
    public void initialize(QueryRequest req) throws ConnectorException {
        super.initialize(req);
        // Upsert needs an objects-API table, and Leads is rejected in every case.
        if (tableMetadata != null && !CommonUtils.toBoolean(tableMetadata.getProperty("other:isObjectsApiTable"), false) 
                 || CommonUtils.equalsIgnoreCase(tableName, "Leads")) {
            throw ErrorFactory.invalidOperation("{0} operation is not supported by {1} table.", MetadataUtils.getOperationName(statement.getOperationType()), tableName);
        }
    }
    
    @Override
    public void prepareQuery() throws ConnectorException {
    	
        prepare();
        
        ColumnValueList where = statement.getSetClause().getValues();
        
        if (where != null && where.size() > 0) {
    		// Checks the statement's SET values for ExternalIdColumn and read-only columns before
    		// the query is built.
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
    public void executeBatch(StatementValues SStatement) throws ConnectorException {
        
        ColumnMapping cols = new ColumnMapping(SStatement, statement, connection);
        
        if (SStatement != null && SStatement.getCount() > 0) {
        	checkReadOnlyColumns(null, cols.columns);
        }
        
        RequestBatch batch = new RequestBatch();
        
        ((HubspotSearchQuery) query).setUpsert(true);
        query.build();
        
        url = query.getUrl();
        requestParams.put("url", url);
        requestParams.put("requestType", requestType);
        requestParams.put("PushRepeatPath", "true");
        
        pathTracker.addPath("/json/results");
        resultsPath = "/json/results";
        // In batch mode, per-row errors arrive under /json/errors and are tracked as well.
        if (batchMode) {
            pathTracker.addPath("/json/errors");
        }

        processRows(SStatement, cols, batch, this);
        
        // Clearing the pending request after all rows keeps a later call from resending a stale
        // one.
        pendingRequest = null;

    }

	@Override
	protected void processRow(StatementValues SStatement, ColumnMapping cols, RequestBatch batch, ResultCallback callback) throws ConnectorException {

		// rowCount % batchSize gives the slot within the current batch, e.g. row 12 with batch
		// size 10 lands in slot 2.
		addRow(batch, SStatement, cols, rowCount % batchSize);
		
        // Sends when the batch fills or at the last row, and a send failure is passed to
        // completeBatch, not thrown.
        if ((++rowCount % batchSize) == 0 || rowCount == SStatement.getCount()) {
            try {
                sendBatch(batch, callback);
                completeBatch((ConnectorException) null);
            } catch (ConnectorException e) {
                completeBatch(e);
            }
        }
	}
    
    @Override
    protected void onBatchComplete(ConnectorException e) throws ConnectorException {
        // Errors must be reported before flush, and the records and traceMap are cleared afterward
        // for the next batch.
        reportErrors(e, records);
        flush();
        records.clear();
        traceMap.clear();
    }
    
    @Override
    protected void addRow(RequestBatch batch, StatementValues SStatement, ColumnMapping cols, int boffset) throws ConnectorException {

        // Resolve the upsert identifier column once, from the table setting or the ExternalIdColumn value.
        if (((HubspotSearchQuery) query).getIdProperty() == null) {
            
            TableDefinition table = MetadataUtils.getTable(tableKey);
            String colName = (String) MetadataUtils.getProperty(table, "upsert_unique_column_name");
            
            if (CommonUtils.isEmpty(colName)) {
                for (int i = 0; i < cols.columns.length; i++) {
                    ColumnInfo col = cols.columns[i];
                    int index = SStatement.indexOf(cols.columnNames[i]);
                    if (index >= 0 && SStatement.hasValue(index) 
							&& CommonUtils.equalsIgnoreCase(col.getName(), "ExternalIdColumn")) {
                        colName = SStatement.getString(index);
                        // Stores the name on the table so later statements skip this lookup.
                        MetadataUtils.setProperty(table, "upsert_unique_column_name", colName);
                        break;
                    }
                }
            }

            validateUpsertIdentifier(colName, cols.columns, null);
            upsertIdColumn = MetadataUtils.findColumn(colName, columnSet);
            
            // The write columns must be computed after upsertIdColumn is set so that it is
            // included in them.
            writeColumns = getWriteColumns(columnSet);
        }
        
        applyValues(SStatement);
        super.addRow(batch, SStatement, cols, boffset);
    }

    @Override
    public void onResult(ConnectorConfig obj) throws ConnectorException {
    	processResult(obj, records);
    }
    
    @Override
    protected void handleSuccess(ConnectorConfig result, ConnectorConfig obj, Vector<ConnectorConfig> records) 
    		throws ConnectorException {
    	
        obj.set("Id", result.get("Id"));
        
        if (batchMode) {
            int traceId = CommonUtils.toInt(result.get("objectWriteTraceId"));
            // Batch results are matched to sent rows by trace id, and a result with an unknown id
            // is dropped.
            HashMap cols = traceMap.get(traceId);
            if (cols != null) {
                String crmKey = (String) cols.get(upsertIdColumn.getName());
            	obj.set(upsertIdColumn.getName(), crmKey);
                super.addRecord(records, obj, "objectWriteTraceId", 
                		result.get("objectWriteTraceId"));
            }
        } 
        else {
            // Outside batch mode, the row is matched by the identifier value that comes back in
            // the result properties.
            addRecord(records, obj, upsertIdColumn.getName(), 
            		result.get("properties." + upsertIdColumn.getProperty("other:internalname")));
        }
    }


    @Override
    protected void handleError(ConnectorConfig error, ConnectorConfig obj, Vector<ConnectorConfig> records) 
    		throws ConnectorException {
        int traceId = CommonUtils.toInt(error.get("objectWriteTraceId"));
        HashMap cols = traceMap.get(traceId);
        if (cols != null) {
        	String crmKey = (String) cols.get(upsertIdColumn.getName());
        	obj.set(upsertIdColumn.getName(), crmKey);
            super.addRecord(records, obj, "objectWriteTraceId", 
            		error.get("objectWriteTraceId"));
        }
    }

    @Override
    public void flush() throws ConnectorException {
        writeRecords(output, records, writeColumns);
    }

    @Override
    public void addPending(ConnectorConfig obj) throws ConnectorException {
    	pendingRecords.add(obj);
    }
    
    /**
     * Exactly one source is checked: SET values when present, else mapped columns. Missing
     * ExternalIdColumn is an error.
     */
    private void checkReadOnlyColumns(ColumnValueList<ColumnValue> cols, ColumnInfo[] mappedColumns) throws ConnectorException {
    	
        StringBuilder invalidColumns = new StringBuilder();
    	boolean extIdColumnFound = false;
        
    	if (cols != null) {
	    	for (ColumnValue col : cols) {

	    		ColumnInfo column = MetadataUtils.getColumn(tableName, col.getName(), columnSet);
	
	    		if (column == null) {
	    			continue;
	    		}
	    		
	    		String colName = column.getName();
	    		
	    		if (CommonUtils.equalsIgnoreCase(colName, "ExternalIdColumn")) {
	    			extIdColumnFound = true;
	    			ValueExpression val = col.getValue();
	    			if (val != null) {
	    				// The ExternalIdColumn value names the identifier column, and it is
	    				// checked against the other SET columns.
	    				validateUpsertIdentifier(val.getString((String) null), null, cols);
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
    	    	for (ColumnInfo column : mappedColumns) {
    	    		String colName = column.getName();
    	    		if (CommonUtils.equalsIgnoreCase(colName, "ExternalIdColumn")) {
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
	    	// Drops the trailing ", " from the last column name.
	    	invalidColumns.delete(invalidColumns.length() - 2, invalidColumns.length());
			throw ErrorFactory.invalidColumns("The following columns are read-only in {0} table: {1}.",
    				tableName,
    				invalidColumns.toString());
	    }
    }
    
    private void validateUpsertIdentifier(String colName, ColumnInfo[] mappedColumns, ColumnValueList<ColumnValue> cols)
			throws ConnectorException {
        // Verifies if given column exists and is a valid upsert identifier.
    	ColumnInfo col = null;
    	boolean found = false;
    	try {
    		// A lookup failure leaves col null, so it gets the same error as an unsuitable column.
    		col = MetadataUtils.getColumn(tableName, colName, columnSet);
    	}
    	catch (Exception e) {
    		// an unknown column is reported as invalid below
    	}
		// The identifier column must have unique values, must not be read-only, and must also
		// appear in the statement.
		if (col != null && CommonUtils.toBoolean(col.getProperty("other:hasUniqueValue"), false) 
				&& !col.isReadOnly()) {
		
			String colToCheck = col.getName();
			
			if (mappedColumns != null) {
				for (ColumnInfo column : mappedColumns) {
					if (CommonUtils.equalsIgnoreCase(column.getName(), colToCheck)) {
						found = true;
						break;
					}
				}
			}
			else if (cols != null) {
				for (ColumnValue column : cols) {
					if (CommonUtils.equalsIgnoreCase(column.getName(), colToCheck)) {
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

        if (node.getChild() instanceof TableNode) {
            return node.getParent().getReference();
        }
        return null;
    }

	@Override
	protected ColumnInfo[] getWriteColumns(ColumnSet cols) throws ConnectorException {

		ArrayList<ColumnInfo> cList = getColumnList(cols);
		
		if (upsertIdColumn != null) {
			// Adds the identifier column so the output always carries the key used for matching.
			if (!cList.contains(upsertIdColumn)) {
				cList.add(upsertIdColumn);
			}
		}
		
		ColumnInfo[] columns = new ColumnInfo[cList.size()];
		
		for (int i = 0; i < columns.length; i++) {
			columns[i] = cList.get(i);
		}
		
		return columns;
	}
	
    @Override
    protected void addRecord(Vector<ConnectorConfig> records, ConnectorConfig obj, String colName, String value)
            throws ConnectorException {

        if (CommonUtils.isEmpty(value)) {
            obj.set(colName, value);
            records.add(obj);
        } else {

            // Returns the first traced row whose column matches the value, case-insensitively, and
            // removes it so a duplicate value matches the next row. An empty value adds the record
            // without matching.
            Enumeration e = CommonUtils.keys(traceMap);
            while (e.hasMoreElements()) {
                int traceId = (Integer) e.nextElement();
                if (CommonUtils.equalsIgnoreCase(traceMap.get(traceId).get(colName), 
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
