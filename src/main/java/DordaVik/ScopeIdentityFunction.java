/*
 * Finds the connection's current table and its identity column, then reads that column from the
 * table's first row; any missing piece yields null.
 */
package DordaVik;

import java.util.List;

/**
 * The SCOPE_IDENTITY function: returns the identity column value of the
 * first row of the current table.
 * 
 */
class ScopeIdentityFunction extends SqlFunction {

	public ScopeIdentityFunction() {
		super("SCOPE_IDENTITY", 12, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		ConnectorConfig current;
		ExecutionContext execContext = context.getExecutionContext();
		// Only a ConnectionHandle exposes a current table, so other contexts get null.
		if (!(execContext instanceof ConnectionHandle)) {
			return null;
		}

		TableRef table = ((ConnectionHandle) execContext).getCurrentTable();
		
		if (table == null || StringUtils.isEmpty(table.getName())) {
			return null;
		}

		try {
			ColumnDescriptor2[] cols = execContext.getColumns(table.getSchema(), table.getTable(), table.getName());
			String idName = null;
			// If the table has no rows, the scan moves on to later identity columns and ends
			// returning null.
			for (int i = 0; cols != null && i < cols.length; i++) {
				if (cols[i].isIdentity()) {
					idName = cols[i].getName();
					List<ConnectorConfig> records = table.getRows();
					if (records != null && records.size() > 0 && idName != null) {
						current = records.get(0);
						// Values are keyed by lower-cased name, so a column named Id reads key id.
						return current.getValue(idName.toLowerCase());
					}	
				}

			}
			
			return null;
		}
		catch(Exception e) {
			return null; 
		}
	}
}
