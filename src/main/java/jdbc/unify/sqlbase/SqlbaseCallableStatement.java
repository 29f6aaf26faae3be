/*
 * Runs a stored procedure as a prepared statement. The constructor turns the procedure name and
 * parameter count into a CALL text with :1, :2, ... markers. It hands that text, with the result
 * set type, concurrency and bind variable parser, to SqlbasePreparedStatement, whose behaviour it
 * otherwise keeps. The positional setters come unchanged from that superclass, so IN values are
 * bound by index before execution. Every CallableStatement method declared here throws
 * SQLException with the same message and changes nothing on the statement: each OUT registration,
 * each getter and each setter keyed by name.
 */
package jdbc.unify.sqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

// A stored procedure call, "{call name(?, ...)}" as the connection has parsed it. It compiles
// CALL name(:1, :2, ...) and runs with its IN parameters, set by index as in a prepared
// statement; the rows the procedure returns come back as a result set. Procedures have no OUT
// parameters here, and the parameters are not set by name.
public class SqlbaseCallableStatement
    extends SqlbasePreparedStatement
    implements CallableStatement
{
  /**
   * The type and concurrency go to the superclass untouched. Only bindCount shapes the SQL: with
   * bindCount 2 the compiled text names exactly the bind variables :1 and :2, and no others.
   */
  public SqlbaseCallableStatement(SqlbaseConnection conn, SqlbaseSession sess, String procName,
                                  int type, int concurrency, int bindCount,
                                  SqlbaseBindVarParser parser)
      throws SQLException
  {
    // Java allows no instance method call in the arguments of super(...), so callText is static
    // and the whole CALL text exists before the superclass constructor sees it. If parseString is
    // run on this text, it copies it unchanged, because the text has :n markers and no '?' outside
    // procName.
    super(conn, sess, callText(procName, bindCount), type, concurrency, parser);
  }

  // CALL name(:1, :2, ...), without parentheses when the procedure takes no parameters
  private static String callText(String procName, int bindCount)
  {
    // The procedure name is appended verbatim, with no quoting or check, so any quoting it needs
    // must already be in procName; a null name gives the text "CALL null" through
    // StringBuffer.append.
    StringBuffer text = new StringBuffer("CALL ").append(procName);
    // Worked trace for bindCount 3 and procName P: i=1 appends "(:" and 1, then i=2 and i=3 each
    // append ", :" and their number, giving "CALL P(:1, :2, :3)". Numbering starts at 1 to match
    // the server's first bind variable :1, the same numbering SqlbaseBindVarParser gives.
    for (int i = 1; i <= bindCount; i++)
        text.append((i == 1) ? "(:" : ", :").append(i);
    // A '(' was written only if the loop ran at least once, so the ')' is added under the same
    // condition; a bindCount of 0 or below skips both and yields just "CALL P".
    if (bindCount > 0)
        text.append(')');
    return text.toString();
  }

  /**
   * This is the first of six registerOutParameter overloads, three keyed by name and three by
   * index. Each throws before reading its SQL type code, scale or type name, so no parameter can
   * ever be declared OUT or INOUT, and output has to come through the returned rows.
   */
  public void registerOutParameter(String name, int x) throws SQLException
  {
    // The one-argument SQLException constructor leaves the SQLState null and the vendor code 0, so
    // a caller can tell this failure apart only by its message text, which is the same for every
    // method here.
    throw new SQLException("Unsupported method");
  }

  public void registerOutParameter(String name, int x, String y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void registerOutParameter(String name, int x, int y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void registerOutParameter(int index, int x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void registerOutParameter(int index, int x, String y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void registerOutParameter(int index, int x, int y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * Every getter below throws, so there is never a last read value for wasNull to report, and it
   * throws as well rather than answering false.
   */
  public boolean wasNull() throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * From here to getURL every getter, by index or by name, throws. Values the procedure produces
   * must be read from the ResultSet that execution returns, with ResultSet's own getters.
   */
  public Array getArray(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Array getArray(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public BigDecimal getBigDecimal(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public BigDecimal getBigDecimal(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The scale argument is never read, since the method throws before any conversion could use it.
   */
  public BigDecimal getBigDecimal(int index, int x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Blob getBlob(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Blob getBlob(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean getBoolean(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public boolean getBoolean(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public byte getByte(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public byte getByte(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public byte[] getBytes(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public byte[] getBytes(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Reader getCharacterStream(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Reader getCharacterStream(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Clob getClob(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Clob getClob(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Date getDate(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The Calendar argument is never read; no time zone conversion happens, because the call fails
   * first. The same holds for the other Calendar forms of getDate, getTime and getTimestamp.
   */
  public Date getDate(String name, Calendar x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Date getDate(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Date getDate(int index, Calendar x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public double getDouble(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public double getDouble(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public float getFloat(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public float getFloat(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getInt(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public int getInt(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public long getLong(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public long getLong(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Reader getNCharacterStream(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Reader getNCharacterStream(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public NClob getNClob(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public NClob getNClob(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public String getNString(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public String getNString(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The type-mapped forms of getObject, by Class or by Map, also throw, so a type map passed here
   * is never consulted.
   */
  public <T> T getObject(String name, Class<T> x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public <T> T getObject(int index, Class<T> x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Object getObject(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Object getObject(String name, Map<String, Class<?>> x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Object getObject(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Object getObject(int index, Map<String, Class<?>> x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Ref getRef(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Ref getRef(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public RowId getRowId(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public RowId getRowId(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public SQLXML getSQLXML(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public SQLXML getSQLXML(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public short getShort(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public short getShort(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public String getString(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public String getString(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Time getTime(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Time getTime(String name, Calendar x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Time getTime(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Time getTime(int index, Calendar x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Timestamp getTimestamp(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Timestamp getTimestamp(String name, Calendar x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Timestamp getTimestamp(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public Timestamp getTimestamp(int index, Calendar x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public URL getURL(String name) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public URL getURL(int index) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * From here to setURL every setter keyed by a parameter name throws. The matching setters keyed
   * by index are not overridden in this class, so a call such as setInt(1, x) reaches
   * SqlbasePreparedStatement instead.
   */
  public void setAsciiStream(String name, InputStream x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setAsciiStream(String name, InputStream x, int y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The length argument, int or long, is never checked, so a negative or oversized length fails
   * with the same message as a valid one.
   */
  public void setAsciiStream(String name, InputStream x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBigDecimal(String name, BigDecimal x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * A stream passed to a name-keyed setter is neither read nor closed here, so the caller still
   * owns it and must close it.
   */
  public void setBinaryStream(String name, InputStream x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBinaryStream(String name, InputStream x, int y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBinaryStream(String name, InputStream x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBlob(String name, Blob x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBlob(String name, InputStream x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBlob(String name, InputStream x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBoolean(String name, boolean x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setByte(String name, byte x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setBytes(String name, byte[] x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * As with the byte streams, the Reader is left unread and open, and closing it stays with the
   * caller.
   */
  public void setCharacterStream(String name, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setCharacterStream(String name, Reader x, int y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setCharacterStream(String name, Reader x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setClob(String name, Clob x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setClob(String name, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setClob(String name, Reader x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setDate(String name, Date x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setDate(String name, Date x, Calendar y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setDouble(String name, double x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setFloat(String name, float x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setInt(String name, int x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setLong(String name, long x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNCharacterStream(String name, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNCharacterStream(String name, Reader x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNClob(String name, NClob x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNClob(String name, Reader x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNClob(String name, Reader x, long y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNString(String name, String x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The SQL type code, and in the overload below the type name, is never read, so an invalid type
   * code fails with the same message as a valid one.
   */
  public void setNull(String name, int x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setNull(String name, int x, String y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * The object and its target type and scale are never examined, so even a null object or an
   * unknown type code gets the same exception.
   */
  public void setObject(String name, Object x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setObject(String name, Object x, int y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setObject(String name, Object x, int y, int z) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setRowId(String name, RowId x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setSQLXML(String name, SQLXML x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setShort(String name, short x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setString(String name, String x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setTime(String name, Time x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setTime(String name, Time x, Calendar y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setTimestamp(String name, Timestamp x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  public void setTimestamp(String name, Timestamp x, Calendar y) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }

  /**
   * This is the last of the name-keyed setters; like the rest it throws whatever URL it is given,
   * null included.
   */
  public void setURL(String name, URL x) throws SQLException
  {
    throw new SQLException("Unsupported method");
  }
}
