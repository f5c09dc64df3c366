/*
 * Implements JDBC's PreparedStatement on top of HubSpotStatement: setter calls fill one array of
 * values, one slot per ? placeholder, and each run parses the SQL with those values and passes a
 * copy of the array to the inherited run method. The array's size is fixed in the constructor from
 * the placeholder count that SqlParser reports, and every setter that accepts its value goes
 * through set, which checks that the statement is open and that the index is in range. Streams and
 * readers are read to their end into a byte array or a String before they are stored. A batch
 * keeps snapshots of the array: writes reach the connection handle in one call, while SELECT and
 * EXECUTE statements run their snapshots one by one.
 */
package cdata.jdbc.hubspot;

import DordaVik.ConnectionHandle;
import DordaVik.DriverUtils;
import DordaVik.OperationType;
import DordaVik.QueryInfo;
import DordaVik.SqlParser;
import DordaVik.WriteResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A statement parsed once whose ? parameters take new values for each run.
 */
public class HubSpotPreparedStatement extends HubSpotStatement implements PreparedStatement {
    /**
     * The SQL text as given; execute and executeBatch each parse it again.
     */
    private final String sql;
    /**
     * Slot i holds parameter i+1; a slot that was never set stays null, the same value that
     * setNull stores.
     */
    private final Object[] parameters;
    /**
     * Snapshots taken by addBatch, in the order they were added; executeBatch empties the list at
     * its end, whether it returns or throws.
     */
    private final List<Object[]> batch = new ArrayList<Object[]>();

    HubSpotPreparedStatement(HubSpotConnection connection, ConnectionHandle handle, String sql) throws SQLException {
        super(connection, handle);
        this.sql = sql;
        // Parsing here only counts placeholders, so "WHERE VID = ? AND City = ?" gives an array of
        // length 2 that never changes size afterwards.
        this.parameters = new Object[SqlParser.parse(sql).getParameterValues().length];
    }

    /**
     * With 2 placeholders, index 2 writes slot 1, while 0 or 3 throw with SQLState 07009; a closed
     * statement fails in checkOpen before the index is looked at.
     */
    private void set(int parameterIndex, Object value) throws SQLException {
        checkOpen();
        if (parameterIndex < 1 || parameterIndex > parameters.length) {
            throw new SQLException("The parameter index " + parameterIndex + " is out of range; the statement has " + parameters.length + " parameters.", "07009");
        }
        parameters[parameterIndex - 1] = value;
    }

    /**
     * Reads the whole stream into memory, so the length that the calling setter receives is not
     * used; a null stream becomes a null value, and an IOException is rethrown as an SQLException
     * that keeps its message and cause.
     */
    private static byte[] bytes(InputStream in) throws SQLException {
        try {
            return in == null ? null : in.readAllBytes();
        }
        catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The character counterpart of bytes: a null reader gives null, and otherwise the reader is
     * drained to its end.
     */
    private static String text(Reader in) throws SQLException {
        try {
            if (in == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            // read returns -1 at the end, which stops the loop; a reader of 10,000 characters may
            // arrive as chunks of 4096, 4096 and 1808.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        }
        catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Runs the statement exactly as execute does and hands its boolean result to the inherited
        // rows method, which builds the ResultSet.
        return rows(execute());
    }

    @Override
    public int executeUpdate() throws SQLException {
        execute();
        // getUpdateCount can be negative when no count applies; Math.max turns -1 into 0, so this
        // method never returns a negative number.
        return Math.max(getUpdateCount(), 0);
    }

    @Override
    public boolean execute() throws SQLException {
        // run receives a clone of the array, so setter calls made after this point leave that
        // run's values alone; the clone is shallow, so an array passed to setBytes is still
        // shared.
        return run(SqlParser.parse(sql, parameters), parameters.clone());
    }

    @Override
    public void clearParameters() throws SQLException {
        // Only the values are reset; the array length and any batched snapshots stay as they were.
        java.util.Arrays.fill(parameters, null);
    }

    @Override
    public void addBatch() throws SQLException {
        checkOpen();
        // A clone, so setting the next set of values does not change this entry; a parameter that
        // was never set is queued as null.
        batch.add(parameters.clone());
    }

    @Override
    public void clearBatch() throws SQLException {
        batch.clear();
    }

    /**
     * A write runs once for all the sets of values, in HubSpot's batch requests; a set one of
     * whose rows HubSpot refused counts as failed, and the errors come in a BatchUpdateException
     * after the other rows were written.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        // Parsed without values only to learn the operation, which picks one of the two paths
        // below.
        QueryInfo statement = SqlParser.parse(sql);
        if (statement.getOperation() != OperationType.SELECT && statement.getOperation() != OperationType.EXECUTE) {
            try {
                // With nothing queued, no request is made and an empty array comes back; the
                // finally block still runs.
                if (batch.isEmpty()) {
                    return new int[0];
                }
                // The handle gets a new list that holds the same snapshot arrays, so clearing
                // batch in the finally block does not empty the list it received.
                WriteResult result = handle.executeBatch(statement, new ArrayList<Object[]>(batch));
                int[] counts = result.getCounts();
                // A non-null error text means HubSpot refused at least one row; the per-set counts
                // go into the exception, where getUpdateCounts returns them.
                if (result.getErrors() != null) {
                    throw new BatchUpdateException(result.getErrors(), counts);
                }
                return counts;
            }
            catch (SQLException e) {
                throw e;
            }
            catch (Exception e) {
                throw DriverUtils.toSQLException(e);
            }
            finally {
                batch.clear();
            }
        }
        // SELECT and EXECUTE run each snapshot separately, in order, and each count is the update
        // count after that run, with negatives turned into 0.
        int[] counts = new int[batch.size()];
        try {
            for (int i = 0; i < counts.length; i++) {
                // If one run throws, the exception leaves the method, the sets after it do not run
                // and the counts already gathered are lost; the finally block still empties the
                // batch.
                run(SqlParser.parse(sql, batch.get(i)), batch.get(i));
                counts[i] = Math.max(getUpdateCount(), 0);
            }
        }
        finally {
            batch.clear();
        }
        return counts;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // JDBC lets a driver return null when it cannot describe the result columns before the
        // statement runs.
        return null;
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLFeatureNotSupportedException("Parameter metadata is not supported.");
    }

    /**
     * The three Statement forms that take SQL are refused, since a prepared statement runs only
     * the SQL it was prepared with.
     */
    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        throw new SQLException("A prepared statement runs its own SQL.");
    }

    /**
     * The SQL type is ignored and the slot simply becomes null.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        set(parameterIndex, null);
    }

    /**
     * Primitive values are stored boxed; true, for example, is stored as Boolean.TRUE.
     */
    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("setAsciiStream is not supported.");
    }

    @Override
    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("setUnicodeStream is not supported.");
    }

    /**
     * The int length is ignored, and bytes reads the stream before set checks the index, so a call
     * with a bad index still uses up the stream.
     */
    @Override
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
        set(parameterIndex, bytes(x));
    }

    /**
     * The target SQL type is ignored, and x is stored as it is.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        set(parameterIndex, x);
    }

    /**
     * Drained by text whatever length is given.
     */
    @Override
    public void setCharacterStream(int parameterIndex, java.io.Reader x, int length) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setRef is not supported.");
    }

    /**
     * A Blob object is refused, although the InputStream forms of setBlob are accepted and store
     * bytes.
     */
    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setBlob is not supported.");
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setClob is not supported.");
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setArray is not supported.");
    }

    /**
     * The calendar is ignored, and the Date is stored just as the two-argument form stores it.
     */
    @Override
    public void setDate(int parameterIndex, Date x, java.util.Calendar calendar) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x, java.util.Calendar calendar) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, java.util.Calendar calendar) throws SQLException {
        set(parameterIndex, x);
    }

    /**
     * Neither the type nor its name is kept; the slot becomes null.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        set(parameterIndex, null);
    }

    @Override
    public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setURL is not supported.");
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setRowId is not supported.");
    }

    @Override
    public void setNString(int parameterIndex, String x) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setNClob is not supported.");
    }

    /**
     * A Clob given as a Reader is read into a String, unlike the Clob object form, which is
     * refused.
     */
    @Override
    public void setClob(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setBlob(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        set(parameterIndex, bytes(x));
    }

    @Override
    public void setNClob(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setSQLXML is not supported.");
    }

    /**
     * Neither the target type nor the scale or length is applied.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        set(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("setAsciiStream is not supported.");
    }

    @Override
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
        set(parameterIndex, bytes(x));
    }

    @Override
    public void setCharacterStream(int parameterIndex, java.io.Reader x, long length) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("setAsciiStream is not supported.");
    }

    @Override
    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
        set(parameterIndex, bytes(x));
    }

    @Override
    public void setCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setNCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setClob(int parameterIndex, java.io.Reader x) throws SQLException {
        set(parameterIndex, text(x));
    }

    @Override
    public void setBlob(int parameterIndex, java.io.InputStream x) throws SQLException {
        set(parameterIndex, bytes(x));
    }

    @Override
    public void setNClob(int parameterIndex, java.io.Reader x) throws SQLException {
        set(parameterIndex, text(x));
    }

}
