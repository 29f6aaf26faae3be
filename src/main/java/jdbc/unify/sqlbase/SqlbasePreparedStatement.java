/*
 * Collects one value per bind variable through the setters and passes them all to the inherited
 * run on each execute. The constructor compiles the SQL and only then sizes three parallel arrays
 * from the cursor's bind count, so position i of values, types and isSet describes bind variable
 * i+1. Every supported setter ends in bind, either directly for raw bytes or through bindText for
 * values sent as text. Values stay in place between executions, because no method here clears
 * them.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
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
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

// A statement compiled once, when it is made, and run with the values of its bind variables.
// A value goes in character form (UTF-8), binary ones as their bytes; its external type is the
// index of the setter's JDBC type in SqlbaseResultSetMetaData.typeTXL, 5 when the table lacks it.
// The cursor sends a value too long for one message by WRITE LONG.
public class SqlbasePreparedStatement
    extends SqlbaseStatement
    implements PreparedStatement
{
  /**
   * The bytes of each value, null for SQL NULL; since null alone cannot tell unset from NULL,
   * isSet is kept beside it.
   */
  private byte[][] values;
  private byte[] types;
  /**
   * True once a setter has run for that variable, an explicit NULL included; execute refuses to
   * run while any entry is false.
   */
  private boolean[] isSet;

  public SqlbasePreparedStatement(SqlbaseConnection conn, SqlbaseSession sess, String sql,
                                  SqlbaseBindVarParser parser)
      throws SQLException
  {
    // Delegates with the connection's result set type and read-only concurrency.
    this(conn, sess, sql, conn.getResultSetType(), ResultSet.CONCUR_READ_ONLY, parser);
  }

  // the connection's parser has already turned the '?' markers of sql into :1, :2, ...
  public SqlbasePreparedStatement(SqlbaseConnection conn, SqlbaseSession sess, String sql,
                                  int type, int concurrency, SqlbaseBindVarParser parser)
      throws SQLException
  {
    super(conn, sess, type, concurrency);
    try
    {
      // On a compile failure the statement is closed before the exception is rethrown, so the
      // caller never gets a statement whose compile failed.
      compile(sql);
    }
    catch (SQLException e)
    {
      close();
      throw e;
    }
    // Sized from the compiled cursor, so the arrays' length is the number of bind variables and
    // bind's range check works against it.
    int count = cursor.getBindCount();
    values = new byte[count][];
    types = new byte[count];
    isSet = new boolean[count];
  }

  // keep the value of a bind variable, null for SQL NULL
  private void bind(int index, byte[] value, int sqlType)
      throws SQLException
  {
    // Indexes are 1-based as in JDBC: with 3 bind variables, 0 and 4 are rejected.
    if (index < 1 || index > values.length)
        throw new SQLException("parameter index out of range: " + index);
    // Linear search for the setter's JDBC type in typeTXL; the first matching position is stored,
    // and 5 is kept when no entry matches.
    int type = 5;
    for (int i = 0; i < SqlbaseResultSetMetaData.typeTXL.length; i++)
    {
      if (SqlbaseResultSetMetaData.typeTXL[i] == sqlType)
      {
        type = i;
        break;
      }
    }
    // All three entries are written together; setting the same index again replaces both the value
    // and its type.
    values[index - 1] = value;
    types[index - 1] = (byte) type;
    isSet[index - 1] = true;
  }

  private void bindText(int index, Object value, int sqlType)
      throws SQLException
  {
    // The text form is toString encoded as UTF-8, so setInt(1, 42) binds the two bytes of "42"; a
    // null object binds SQL NULL under the setter's type.
    bind(index, (value == null) ? null
                : value.toString().getBytes(StandardCharsets.UTF_8), sqlType);
  }

  public void setNull(int index, int sqlType) throws SQLException
  {
    // The sqlType still chooses the external type sent with the NULL.
    bind(index, null, sqlType);
  }

  public void setInt(int index, int x) throws SQLException
  {
    bindText(index, x, Types.INTEGER);
  }

  public void setString(int index, String x) throws SQLException
  {
    bindText(index, x, Types.VARCHAR);
  }

  public void setDouble(int index, double x) throws SQLException
  {
    bindText(index, x, Types.DOUBLE);
  }

  public void setBigDecimal(int index, BigDecimal x) throws SQLException
  {
    bindText(index, x, Types.DECIMAL);
  }

  public void setDate(int index, Date x) throws SQLException
  {
    bindText(index, x, Types.DATE);
  }

  public void setTimestamp(int index, Timestamp x) throws SQLException
  {
    bindText(index, x, Types.TIMESTAMP);
  }

  public void setBytes(int index, byte[] x) throws SQLException
  {
    bind(index, x, Types.VARBINARY);
  }

  public void setObject(int index, Object x)
      throws SQLException
  {
    // A byte[] goes raw, a Boolean becomes "1" or "0" under BIT, null binds NULL under Types.NULL,
    // and any class not listed falls back to VARCHAR with its toString text.
    if (x instanceof byte[])
        setBytes(index, (byte[]) x);
    else if (x instanceof Boolean)
        bindText(index, (Boolean) x ? "1" : "0", Types.BIT);
    else
        bindText(index, x, (x == null) ? Types.NULL
                 : (x instanceof Integer) ? Types.INTEGER
                 : (x instanceof Long) ? Types.BIGINT
                 : (x instanceof Short) ? Types.SMALLINT
                 : (x instanceof Byte) ? Types.TINYINT
                 : (x instanceof Double) ? Types.DOUBLE
                 : (x instanceof Float) ? Types.FLOAT
                 : (x instanceof BigDecimal) ? Types.DECIMAL
                 : (x instanceof Date) ? Types.DATE
                 : (x instanceof Time) ? Types.TIME
                 : (x instanceof Timestamp) ? Types.TIMESTAMP : Types.VARCHAR);
  }

  // streams are read into the value, at most length characters or bytes
  public void setCharacterStream(int index, Reader x, long length)
      throws SQLException
  {
    // A null reader leaves text null, so bindText binds SQL NULL; an empty reader binds an empty
    // value instead.
    StringBuilder text = null;
    if (x != null)
    {
      text = new StringBuilder();
      char[] buf = new char[4096];
      try
      {
        // Each read asks only for what is still missing, so at most length characters are kept;
        // with length 10000 the reads ask for 4096, 4096, then 1808. The loop also stops when read
        // returns -1 or 0.
        for (int n; text.length() < length
             && (n = x.read(buf, 0, (int) Math.min(buf.length, length - text.length()))) > 0;)
            text.append(buf, 0, n);
      }
      catch (IOException e)
      {
        throw new SQLException("setCharacterStream(): " + e.getMessage());
      }
    }
    // The StringBuilder's toString is what gets encoded, so the characters read go out as UTF-8.
    bindText(index, text, Types.LONGVARCHAR);
  }

  private static byte[] readBytes(InputStream x, long length)
      throws SQLException
  {
    if (x == null)
        return null;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    try
    {
      // The int cast cannot overflow, because the request is capped at the buffer's 4096.
      for (int n; bytes.size() < length
           && (n = x.read(buf, 0, (int) Math.min(buf.length, length - bytes.size()))) > 0;)
          bytes.write(buf, 0, n);
    }
    catch (IOException e)
    {
      throw new SQLException("cannot read the stream: " + e.getMessage());
    }
    // May be shorter than length when the stream ends first.
    return bytes.toByteArray();
  }

  public void setAsciiStream(int index, InputStream x, long length) throws SQLException
  {
    // The bytes are bound as they were read, with no re-encoding, under LONGVARCHAR.
    bind(index, readBytes(x, length), Types.LONGVARCHAR);
  }

  public void setBinaryStream(int index, InputStream x, long length) throws SQLException
  {
    bind(index, readBytes(x, length), Types.LONGVARBINARY);
  }

  public void setCharacterStream(int index, Reader x, int length) throws SQLException
  {
    setCharacterStream(index, x, (long) length);
  }

  public void setAsciiStream(int index, InputStream x, int length) throws SQLException
  {
    setAsciiStream(index, x, (long) length);
  }

  public void setBinaryStream(int index, InputStream x, int length) throws SQLException
  {
    setBinaryStream(index, x, (long) length);
  }

  public void setCharacterStream(int index, Reader x) throws SQLException
  {
    // Long.MAX_VALUE means the stream is read to its end.
    setCharacterStream(index, x, Long.MAX_VALUE);
  }

  public void setAsciiStream(int index, InputStream x) throws SQLException
  {
    setAsciiStream(index, x, Long.MAX_VALUE);
  }

  public void setBinaryStream(int index, InputStream x) throws SQLException
  {
    setBinaryStream(index, x, Long.MAX_VALUE);
  }

  // run with the values set; each bind variable must have one
  public boolean execute()
      throws SQLException
  {
    // reset comes first, so it happens even when a parameter turns out to be unset and the call
    // throws.
    reset();
    for (int i = 0; i < isSet.length; i++)
    {
      // The first unset variable is reported by its 1-based number.
      if (!isSet[i])
          throw new SQLException("execute(): parameter " + (i + 1) + " is not set");
    }
    // The arrays held here are passed as they are, which is how values stay bound for the next
    // execute.
    return run(values, types);
  }

  public ResultSet executeQuery()
      throws SQLException
  {
    // checkRows runs before execute, so if it throws, nothing is executed.
    checkRows(true, "executeQuery()");
    execute();
    // execute's boolean is ignored; the result set is taken from the inherited state that run
    // filled.
    return getResultSet();
  }

  public int executeUpdate()
      throws SQLException
  {
    // Same order as executeQuery, with false where executeQuery passes true.
    checkRows(false, "executeUpdate()");
    execute();
    return getUpdateCount();
  }

  // the SQL of a prepared statement is fixed
  public boolean execute(String sql) throws SQLException
  {
    // The SQL was fixed by compile, so the Statement methods that take SQL throw.
    throw new SQLException("Unsupported method");
  }

  public ResultSet executeQuery(String sql) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int executeUpdate(String sql) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * There is no batching and no clearing: a value can only be replaced by calling a setter again.
   */
  public void addBatch() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void clearParameters() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setLong(int index, long x) throws SQLException
  {
    bindText(index, x, Types.BIGINT);
  }

  public void setShort(int index, short x) throws SQLException
  {
    bindText(index, x, Types.SMALLINT);
  }

  public void setByte(int index, byte x) throws SQLException
  {
    bindText(index, x, Types.TINYINT);
  }

  public void setBoolean(int index, boolean x) throws SQLException
  {
    // Same "1" or "0" form as setObject uses for a Boolean.
    bindText(index, x ? "1" : "0", Types.BIT);
  }

  public void setFloat(int index, float x) throws SQLException
  {
    bindText(index, x, Types.FLOAT);
  }

  public void setTime(int index, Time x) throws SQLException
  {
    bindText(index, x, Types.TIME);
  }

  /**
   * From here on every method throws "Unsupported method", among them the setters that take a
   * Calendar, a target type, a LOB or national characters.
   */
  public void setUnicodeStream(int index, InputStream x, int length) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setObject(int index, Object x, int sqlType) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setObject(int index, Object x, int sqlType, int scale) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setRef(int index, Ref x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBlob(int index, Blob x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setClob(int index, Clob x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setArray(int index, Array x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * Throws even though the statement is already compiled.
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setDate(int index, Date x, Calendar cal) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setTime(int index, Time x, Calendar cal) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNull(int index, int sqlType, String typeName) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setURL(int index, URL x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The bind count is fixed by the cursor at construction, not reported here.
   */
  public ParameterMetaData getParameterMetaData() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setRowId(int index, RowId x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNString(int index, String x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNCharacterStream(int index, Reader x, long length) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNCharacterStream(int index, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNClob(int index, NClob x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNClob(int index, Reader x, long length) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNClob(int index, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setClob(int index, Reader x, long length) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setClob(int index, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBlob(int index, InputStream x, long length) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBlob(int index, InputStream x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setSQLXML(int index, SQLXML x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }
}
