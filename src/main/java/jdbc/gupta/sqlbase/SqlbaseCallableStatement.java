/*
 * Builds CALL text from a procedure name and a marker count, runs it through the bind variable
 * parser, and hands the numbered text to the prepared statement superclass, which binds, executes
 * and returns any rows. Every CallableStatement method declared in this class throws SQLException
 * at once. That covers reading and registering OUT values and setting parameters by name, so
 * binding by position is left to what the superclass provides.
 */
package jdbc.gupta.sqlbase;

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

/**
 * Calls a stored procedure with its IN parameters: the statement CALL name(:1, :2, ...). Rows the
 * procedure returns come back as a result set. Procedures have no OUT parameters here.
 */
public class SqlbaseCallableStatement extends SqlbasePreparedStatement implements CallableStatement {

	/**
	 * Example: procName "P" and bindCount 2 give "CALL P(?, ?)", which the parser turns into "CALL
	 * P(:1, :2)" before the superclass sees it. bindCount 0 gives "CALL P" with no markers, so the
	 * caller's bindCount alone sets how many markers the text has.
	 */
	public SqlbaseCallableStatement(SqlbaseConnection conn, SqlbaseSession session, String procName, int type, int concurrency, int bindCount, SqlbaseBindVarParser parser) throws SQLException {
		// The parse runs as an argument, before the superclass constructor. It also leaves its
		// marker count for this thread in the parser's getBindCount, and the same parser is passed
		// on as well.
		super(conn, session, parser.parseString(getCallText(procName, bindCount)), type, concurrency, parser);
	}

	/**
	 * @return CALL procName(?, ...) with bindCount markers, without parentheses when there are none
	 */
	private static String getCallText(String procName, int bindCount) {
		// procName is appended as given, with no quoting, so any quotes or owner prefix must
		// already be part of it.
		StringBuffer call = new StringBuffer("CALL ").append(procName);
		// The first marker opens the parenthesis and each later one gets a comma before it:
		// bindCount 3 builds "(?, ?, ?" here.
		for (int i = 0; i < bindCount; i++)
			call.append(i == 0 ? "(?" : ", ?");
		// For bindCount 1 or more, ')' closes the list opened in the loop; bindCount 0 leaves a
		// bare "CALL name".
		return bindCount == 0 ? call.toString() : call.append(')').toString();
	}

	/**
	 * Each OUT getter from here on throws before looking at its index or name. An out-of-range
	 * index or an unknown name therefore gives the same exception and message as a valid one.
	 */
	public Array getArray(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * With no way to register an OUT parameter, no index ever has a value to return.
	 */
	public Array getArray(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * No conversion is attempted; a value the procedure produces has to be read from the result
	 * set the call returns.
	 */
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The scale argument is never read, so it isn't checked for being negative either.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Blob getBlob(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Blob getBlob(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Primitive getters have no default such as false or 0 to fall back on here; the exception is
	 * the only outcome.
	 */
	public boolean getBoolean(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public byte getByte(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public byte getByte(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * No Reader is opened, so the caller has nothing to close.
	 */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Clob getClob(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The Calendar overloads below throw before cal is used, so the caller's Calendar is neither
	 * read nor changed.
	 */
	public Date getDate(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Date getDate(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public double getDouble(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public double getDouble(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public float getFloat(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public float getFloat(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The index form fails just like the name form, so binding by index does not make a parameter
	 * readable here.
	 */
	public int getInt(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getInt(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public long getLong(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public long getLong(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNString(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNString(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The type is never inspected, so a null type raises the same SQLException rather than a
	 * NullPointerException.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Object getObject(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The type map is neither consulted nor stored; passing null or an empty map changes nothing.
	 */
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Object getObject(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Ref getRef(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public short getShort(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public short getShort(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * getString fails too, so a character OUT value can't be read even as text.
	 */
	public String getString(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getString(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Time getTime(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Time getTime(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The Timestamp getters, with or without a Calendar, fail the same way as the Date and Time
	 * ones.
	 */
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public URL getURL(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public URL getURL(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Registration fails for every name or index and any sqlType. This is why no getter above has
	 * a value: nothing can be marked as OUT in the first place.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The usual JDBC order of registerOutParameter before execute stops here with an SQLException,
	 * before execute is reached.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The scale is ignored along with the rest, so DECIMAL OUT parameters fail just like the
	 * others.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The named setters from here on throw as well. The CALL text built above carries only
	 * numbered markers :1, :2, ..., with no parameter names that a name could be matched against.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The stream is never read, so its position stays where it was and closing it remains the
	 * caller's job.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Blob and Clob arguments are left untouched, and no value is sent to the server for them.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The array is neither kept nor copied, so changing it afterwards has no effect on the
	 * statement.
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(String parameterName, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Only an index-based setter from the superclass can bind this parameter. A call whose first
	 * argument is a String resolves to this overload and fails.
	 */
	public void setInt(String parameterName, int x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setLong(String parameterName, long x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(String parameterName, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNString(String parameterName, String value) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * sqlType is not checked, so even a valid type raises the same exception; a NULL has to be
	 * bound by index.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * setObject by name fails whatever the object's class, null included, so no type mapping takes
	 * place.
	 */
	public void setObject(String parameterName, Object x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setShort(String parameterName, short x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * A String given by name is never encoded; the exception comes before any character set is
	 * used.
	 */
	public void setString(String parameterName, String x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setURL(String parameterName, URL x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * wasNull throws rather than answering false. Because every getter above throws first, no
	 * sequence of calls reaches a state where it could answer.
	 */
	public boolean wasNull() throws SQLException {
		throw new SQLException("Unsupported method");
	}
}
