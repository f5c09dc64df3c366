/*
 * Contract for a database-style client connection. It can reconnect and disconnect, run SQL with
 * options, bound parameters or a timeout, select a database, rename tables, and handle
 * transactions by id, savepoints and auto-commit. A DataSink is supplied through setCallback and
 * MessageLogger options through setOptions. Named ClientHandler instances can be registered,
 * events are logged with a level and category, and getStatus exposes a ValueSink.
 */
package DordaVik;

public interface HubspotClient {
	public void setCallback(DataSink dataSink);
	public void reconnect() throws Exception;
	public void disconnect();
	public void execute(String sql, String extendedSql, String options) throws Exception;
	public void executeWithParams(String sql, String options) throws Exception;
	public void bindValue(String paramName, Object paramValue) throws Exception;
	public boolean isOpen(String parameterDirection);
	public void selectDatabase(String databaseName) throws Exception;
	public void executeWithTimeout(String sql, String parameterDirection, int timeout) throws Exception;
	public void registerHandler(String handlerName, ClientHandler handlerReference);
	public void logEvent(int level, String category, String eventType, String message);
	public void beginTransaction(int isolLevel) throws Exception;
	public void commitTransaction(int transactionId) throws Exception;
	public void rollbackTransaction(int transactionId) throws Exception;
	public void releaseSavepoint(int savePointId) throws Exception;
	public void setAutoCommit(boolean autoCommit) throws Exception;
	public void setOptions(MessageLogger options) throws Exception;
	public void renameTable(String tableName, String newTableName) throws Exception;
	public ValueSink getStatus();
}
