/*
 * Base for action errors that carry an SQL error code and SQLState; subclasses convert to
 * SQLException, and toString prefers the SQLState when set.
 */
package DordaVik;

import java.sql.SQLException;

public abstract class SqlErrorBase extends ActionException {
	protected int errorCode;
	protected String sqlState;

	public String getSqlState() {
		return sqlState;
	}

	public abstract SQLException toSqlException();

	@Override
	public String toString() {
		if (!StringUtils.isNullOrEmpty(sqlState)) {
			return "SQLState " + sqlState + ": " + getMessage();
		}

		return "Class " + errorCode + " error: " + getMessage();
	}
}
