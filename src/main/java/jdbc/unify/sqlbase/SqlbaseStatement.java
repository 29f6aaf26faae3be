/*
 * Runs SQL text for a JDBC client on one server cursor per statement, through a fixed sequence:
 * compile() first calls reset() to close the previous result, then compiles the SQL on the cursor;
 * the query and update forms then call checkRows() to refuse the wrong kind of statement before
 * anything runs; run() executes and stores either an update count or a new result set. The fields
 * resultSet and updateCount hold the single current result that the getters report. close() resets
 * the statement and then gives the cursor back to the session.
 */
package jdbc.unify.sqlbase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

// A statement owns one cursor of the session, opened with it and closed with it. Each execute
// compiles the SQL on that cursor and runs it; the rows of a statement with select items come
// back as a SqlbaseResultSet over the cursor's current result.
public class SqlbaseStatement
    implements Statement
{
  /**
   * Shared empty value and type arrays, passed to cursor.execute when plain SQL text carries no
   * parameter values.
   */
  final static byte[][] NO_VALUES = new byte[0][];
  final static byte[] NO_TYPES = new byte[0];

  SqlbaseConnection connection;
  SqlbaseSession session;
  SqlbaseCursor cursor;
  private int resultSetType;
  private int resultSetConcurrency;
  private boolean escapeProcessing = true;
  /**
   * Between executes, resultSet null and updateCount -1 together mean there is no current result,
   * which is the JDBC signal that no result remains.
   */
  private SqlbaseResultSet resultSet = null;
  private int updateCount = -1;
  private boolean closed = false;
  boolean closeWithResultSet = false;

  /**
   * The cursor is taken from the session here, so each open statement holds one session cursor
   * until close().
   */
  public SqlbaseStatement(SqlbaseConnection conn, SqlbaseSession sess,
                          int type, int concurrency)
      throws SQLException
  {
    connection = conn;
    session = sess;
    resultSetType = type;
    resultSetConcurrency = concurrency;
    try
    {
      cursor = session.createCursor();
    }
    catch (SqlbaseException e)
    {
      // Only the message of the session error is kept; the new SQLException carries no vendor
      // code.
      throw new SQLException(e.getMessage());
    }
  }

  // close the result of the last execute; the statement must be open
  void reset()
      throws SQLException
  {
    // Every execute and getMoreResults passes through here, so each of them fails on a closed
    // statement.
    if (closed)
        throw new SQLException("statement is closed");
    // The old result set reads from the same cursor that is about to be recompiled, so it must be
    // closed first.
    if (resultSet != null)
        resultSet.close();
    resultSet = null;
    updateCount = -1;
  }

  // compile sql on the cursor, its escapes translated while escape processing is on
  void compile(String sql)
      throws SQLException
  {
    // Resetting before compiling means a failed compile still leaves no stale result set or update
    // count behind.
    reset();
    cursor.compile(escapeProcessing ? SqlbaseEscSeqTranslator.nativeSql(sql) : sql);
  }

  // refuse the compiled statement before it runs when it does (or doesn't) return rows
  void checkRows(boolean rows, String method)
      throws SQLException
  {
    // The test uses the select-item count of the just-compiled statement. For example, when
    // executeUpdate compiles a SELECT, the count is above 0 and rows is false, so this throws
    // before the statement runs and the database is left untouched.
    if ((cursor.getNumberOfSelectItem() > 0) != rows)
        throw new SQLException(method + (rows ? ": the statement returns no rows"
                                              : ": the statement returns rows"));
  }

  // run the compiled statement; true when it returns rows, which the result set then holds
  boolean run(byte[][] values, byte[] types)
      throws SQLException
  {
    // For a statement with select items, the returned count is not used.
    int rows = cursor.execute(values, types);
    if (cursor.getNumberOfSelectItem() == 0)
    {
      // Only statements without select items set an update count; after a query it stays at the -1
      // set by reset().
      updateCount = rows;
      return false;
    }
    // The result set is built over the cursor's current result, with the type and concurrency the
    // statement was created with.
    resultSet = new SqlbaseResultSet(this, connection, cursor, cursor.getCurrentResult(),
                                     resultSetType, resultSetConcurrency);
    return true;
  }

  public boolean execute(String sql)
      throws SQLException
  {
    compile(sql);
    // Plain execute does no checkRows, so it accepts both kinds and reports through its return
    // value which one it ran.
    return run(NO_VALUES, NO_TYPES);
  }

  public ResultSet executeQuery(String sql)
      throws SQLException
  {
    compile(sql);
    checkRows(true, "executeQuery()");
    run(NO_VALUES, NO_TYPES);
    // This is the result set that run() just stored; checkRows has already made sure the statement
    // has select items.
    return resultSet;
  }

  public int executeUpdate(String sql)
      throws SQLException
  {
    compile(sql);
    checkRows(false, "executeUpdate()");
    run(NO_VALUES, NO_TYPES);
    // checkRows ruled out select items, so run() has set this count from the cursor's execute
    // result.
    return updateCount;
  }

  public ResultSet getResultSet()
      throws SQLException
  {
    return resultSet;
  }

  public int getUpdateCount()
      throws SQLException
  {
    return updateCount;
  }

  // every execute gives one result only
  public boolean getMoreResults()
      throws SQLException
  {
    // After the reset, getResultSet gives null and getUpdateCount gives -1, which together with
    // false tells the caller that no results remain.
    reset();
    return false;
  }

  public void close()
      throws SQLException
  {
    // A second close does nothing, even when the connection is gone.
    if (closed)
        return;
    reset();
    // The flag is set before the server call, so the statement counts as closed even if
    // destroyCursor then fails.
    closed = true;
    // When the connection is already closed, no cursor release is sent to the session.
    if (connection.isClosed())
        return;
    try
    {
      short rcd = session.destroyCursor(cursor);
      // Only a positive return code is treated as an error; its text comes from
      // SqlbaseErrorMessages, and the code itself becomes the vendor error code.
      if (rcd > 0)
          throw new SQLException(SqlbaseErrorMessages.getErrorText(rcd), null, rcd);
    }
    catch (SqlbaseException e)
    {
      throw new SQLException(e.getMessage());
    }
  }

  public int getResultSetType()
      throws SQLException
  {
    return resultSetType;
  }

  public int getResultSetConcurrency()
      throws SQLException
  {
    return resultSetConcurrency;
  }

  public void setEscapeProcessing(boolean enable)
      throws SQLException
  {
    escapeProcessing = enable;
  }

  // the name is registered with the session; a name another cursor holds is refused
  public void setCursorName(String name)
      throws SQLException
  {
    // If the name already belongs to this statement's cursor, nothing is registered again.
    // Otherwise a false from addNamedCursor means another cursor holds the name.
    if (session.getCursor(name) != cursor && !session.addNamedCursor(name, cursor))
        throw new SQLException("setCursorName(): cursor name " + name + " is in use");
  }

  // the statement closes when its result set is closed
  public void closeOnCompletion()
      throws SQLException
  {
    closeWithResultSet = true;
  }

  /**
   * Each method from here to the end of the class throws SQLException straight away and changes no
   * state.
   */
  public int getMaxFieldSize() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setMaxFieldSize(int max) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getMaxRows() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setMaxRows(int max) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getQueryTimeout() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setQueryTimeout(int seconds) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void cancel() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getFetchDirection() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setFetchSize(int rows) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getFetchSize() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void addBatch(String sql) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void clearBatch() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int[] executeBatch() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean getMoreResults(int current) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public ResultSet getGeneratedKeys() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int executeUpdate(String sql, int keys) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int executeUpdate(String sql, int[] columns) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int executeUpdate(String sql, String[] columns) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean execute(String sql, int keys) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean execute(String sql, int[] columns) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean execute(String sql, String[] columns) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getResultSetHoldability() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setPoolable(boolean poolable) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean isPoolable() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean isClosed() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Connection getConnection() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public SQLWarning getWarnings() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void clearWarnings() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean isCloseOnCompletion() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }
}
