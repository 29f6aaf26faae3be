package jdbc.gupta.sqlbase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Runs SQL on a cursor of its own, taken from the session when the statement is made and given
 * back when it is closed. Escape processing is on by default.
 */
public class SqlbaseStatement implements Statement {

	SqlbaseConnection conn;
	SqlbaseSession session;
	SqlbaseCursor cursor;

	private int resultSetType;
	private int resultSetConcurrency;
	private boolean escapeProcessing = true;
	private boolean closed = false;
	private boolean closeOnCompletion = false;

	// the result of the last execute: a result set, or an update count (-1 when there is none)
	private ResultSet resultSet = null;
	private int updateCount = -1;

	public SqlbaseStatement(SqlbaseConnection conn, SqlbaseSession session, int type, int concurrency) throws SQLException {
		this.conn = conn;
		this.session = session;
		resultSetType = type;
		resultSetConcurrency = concurrency;

		try {
			cursor = session.createCursor();
		} catch (SqlbaseException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Compiles sql on the cursor, after the escapes when escape processing is on.
	 */
	void compile(String sql) throws SQLException {
		checkOpen();
		clearResult();
		cursor.compile(escapeProcessing ? SqlbaseEscSeqTranslator.nativeSql(sql) : sql);
	}

	/**
	 * Executes the compiled statement with the values of its bind variables.
	 *
	 * @return true when the statement returns rows
	 */
	boolean run(byte[][] values, byte[] types) throws SQLException {
		checkOpen();
		clearResult();
		int rows = cursor.execute(values, types);

		if (cursor.getNumberOfSelectItem() > 0) {
			resultSet = new SqlbaseResultSet(this, conn, cursor, cursor.getCurrentResult(), resultSetType, resultSetConcurrency);
			return true;
		}

		updateCount = rows;
		return false;
	}

	void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("statement is closed");
	}

	private void clearResult() throws SQLException {
		ResultSet rs = resultSet;
		resultSet = null;
		updateCount = -1;
		if (rs != null)
			rs.close();
	}

	/**
	 * Called by the current result set when it is closed; a result set that a new execute or close
	 * of this statement closes is no longer the current one.
	 */
	void resultSetClosed(ResultSet rs) throws SQLException {
		if (closeOnCompletion && rs == resultSet)
			close();
	}

	public boolean execute(String sql) throws SQLException {
		compile(sql);
		return run(new byte[0][], new byte[0]);
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		compile(sql);
		if (cursor.getNumberOfSelectItem() == 0)
			throw new SQLException("executeQuery(): the statement returns no rows");
		run(new byte[0][], new byte[0]);
		return resultSet;
	}

	public int executeUpdate(String sql) throws SQLException {
		compile(sql);
		if (cursor.getNumberOfSelectItem() > 0)
			throw new SQLException("executeUpdate(): the statement returns rows");
		run(new byte[0][], new byte[0]);
		return updateCount;
	}

	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	public boolean getMoreResults() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Closes the current result set and gives the cursor, and with it its name, back to the session.
	 */
	public void close() throws SQLException {
		if (closed)
			return;

		clearResult();
		closed = true;

		try {
			session.destroyCursor(cursor);
		} catch (SqlbaseException e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public Connection getConnection() throws SQLException {
		return conn;
	}

	public int getResultSetType() throws SQLException {
		return resultSetType;
	}

	public int getResultSetConcurrency() throws SQLException {
		return resultSetConcurrency;
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		escapeProcessing = enable;
	}

	/**
	 * Registers the name of the statement's cursor with the session.
	 *
	 * @exception SQLException
	 *                the name is in use
	 */
	public void setCursorName(String name) throws SQLException {
		checkOpen();
		if (!session.addNamedCursor(name, cursor))
			throw new SQLException("cursor name " + name + " is already in use");
	}

	// No warnings are recorded.
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public int getMaxRows() throws SQLException {
		return 0;
	}

	public void setMaxRows(int max) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getMaxFieldSize() throws SQLException {
		return 0;
	}

	public void setMaxFieldSize(int max) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getQueryTimeout() throws SQLException {
		return 0;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void cancel() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getFetchSize() throws SQLException {
		return 0;
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void addBatch(String sql) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void clearBatch() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int[] executeBatch() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean getMoreResults(int current) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getResultSetHoldability() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setPoolable(boolean poolable) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	/**
	 * The statement closes, and gives its cursor back, when its current result set is closed.
	 */
	public void closeOnCompletion() throws SQLException {
		checkOpen();
		closeOnCompletion = true;
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return closeOnCompletion;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
