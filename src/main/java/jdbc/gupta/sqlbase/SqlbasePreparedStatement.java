/*
 * Every setter turns its value into bytes and hands them to bind. bind checks the index and the
 * conversion, then fills slot index-1 of three parallel arrays: the value, its external type code
 * and a set flag. execute refuses to run until every slot has been set, then passes the value and
 * type arrays to the inherited run. executeQuery and executeUpdate first check the compiled
 * statement's select-item count, so the wrong kind of statement is refused before it runs. Stream
 * and reader setters read their input in full when they are called, not when the statement
 * executes.
 */
package jdbc.gupta.sqlbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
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

/**
 * A statement compiled once, when it is made, and executed with the values set for its bind
 * variables :1, :2, ... (the parser has rewritten the '?' markers). A value is checked against the
 * type of its target with the bind conversion table of SqlbaseTypeTranslator and travels in the
 * character form of the protocol, or as raw bytes for binary data.
 */
public class SqlbasePreparedStatement extends SqlbaseStatement implements PreparedStatement {

	/**
	 * Number of bind variables the parser found. It sizes the three arrays below, and valid
	 * parameter indexes run from 1 to bindCount.
	 */
	private int bindCount;
	/**
	 * Per parameter, at index-1: the value's bytes (null for SQL NULL), the external type code
	 * sent with it, and whether a setter has run. A parameter set to null and one never set both
	 * hold null in values, so only isSet tells them apart.
	 */
	private byte[][] values;
	private byte[] types;
	private boolean[] isSet;

	public SqlbasePreparedStatement(SqlbaseConnection conn, SqlbaseSession session, String sql, SqlbaseBindVarParser parser) throws SQLException {
		// Uses the connection's result set type and CONCUR_READ_ONLY.
		this(conn, session, sql, conn.getResultSetType(), ResultSet.CONCUR_READ_ONLY, parser);
	}

	public SqlbasePreparedStatement(SqlbaseConnection conn, SqlbaseSession session, String sql, int type, int concurrency, SqlbaseBindVarParser parser) throws SQLException {
		super(conn, session, type, concurrency);
		// The arrays are sized from the parser's count, so their length stays fixed for the life
		// of the statement.
		bindCount = parser.getBindCount();
		values = new byte[bindCount][];
		types = new byte[bindCount];
		isSet = new boolean[bindCount];

		try {
			// Compiling here makes an SQL error show up when the statement is prepared. On failure
			// the statement is closed first, so the caller gets the exception and no statement
			// object.
			compile(sql);
		} catch (SQLException e) {
			close();
			throw e;
		}
	}

	/**
	 * Stores the value of a bind variable.
	 *
	 * @param jdbcType
	 *                the java.sql.Types code of the setter
	 * @exception SQLException
	 *                a bad index, or the table refuses the conversion to the target's type
	 */
	private void bind(int index, int jdbcType, byte[] value) throws SQLException {
		// A closed statement is refused before the index is checked.
		checkOpen();
		if (index < 1 || index > bindCount)
			throw new SQLException("parameter index out of range: " + index);
		// A null value skips the table lookup, so SQL NULL can be bound whatever the target. The
		// target type comes from the compiled cursor. Example: setInt(2, 7) looks up (INTEGER,
		// target of :2) and, unless the table gives 'E', stores the bytes of "7".
		if (value != null && SqlbaseTypeTranslator.getBindConversionStatus(jdbcType, cursor.getBindTargetType(index)) == 'E')
			throw new SQLException("parameter " + index + ": conversion to the type of its target not allowed");

		// A later setter on the same index overwrites all three entries.
		values[index - 1] = value;
		types[index - 1] = getExternalType(jdbcType);
		isSet[index - 1] = true;
	}

	private void bind(int index, int jdbcType, String value) throws SQLException {
		// Text is sent as UTF-8, so a value's byte length can exceed its character count.
		bind(index, jdbcType, value == null ? null : toBytes(value));
	}

	/**
	 * @return the external type of the setter's JDBC type where it has one, else 5 (character)
	 */
	private static byte getExternalType(int jdbcType) {
		try {
			// Only codes 1 to 24 are used as they are; any other code, or a JDBC type the table
			// cannot map (SQLException), falls back to 5.
			int edt = SqlbaseTypeTranslator.getExternalDataType(jdbcType);
			if (edt >= 1 && edt <= 24)
				return (byte) edt;
		} catch (SQLException e) {
			// outside the range of the table
		}
		return 5;
	}

	private static byte[] toBytes(String s) throws SQLException {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Reads at most length bytes of the stream, all of them when length is negative.
	 */
	private static byte[] readBytes(InputStream in, long length) throws SQLException {
		if (in == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// The write in the for-update runs after each read and is skipped by the break at end
			// of stream. Example: length 10000 reads 4096, 4096, then min(4096, 10000 - 8192) =
			// 1808 and stops at 10000. A stream that ends early gives fewer bytes, and length 0
			// gives an empty array.
			for (int n = 0; length < 0 || bytes.size() < length; bytes.write(buf, 0, n)) {
				// The int cast cannot overflow, because min with buf.length keeps the count at
				// most 4096.
				n = in.read(buf, 0, length < 0 ? buf.length : (int) Math.min(buf.length, length - bytes.size()));
				if (n < 0)
					break;
			}
		} catch (IOException e) {
			throw new SQLException("cannot read the stream: " + e.getMessage());
		}
		return bytes.toByteArray();
	}

	/**
	 * Reads at most length characters of the reader, all of them when length is negative.
	 */
	private static String readChars(Reader in, long length) throws SQLException {
		if (in == null)
			return null;
		StringBuffer chars = new StringBuffer();
		char[] buf = new char[4096];
		try {
			// Same loop as readBytes, counting characters. The length limits characters, not the
			// UTF-8 bytes that bind later makes from them.
			for (int n = 0; length < 0 || chars.length() < length; chars.append(buf, 0, n)) {
				n = in.read(buf, 0, length < 0 ? buf.length : (int) Math.min(buf.length, length - chars.length()));
				if (n < 0)
					break;
			}
		} catch (IOException e) {
			throw new SQLException("cannot read the stream: " + e.getMessage());
		}
		return chars.toString();
	}

	public boolean execute() throws SQLException {
		// Every parameter must have gone through a setter, setNull included. clearParameters
		// resets the flags, so all values must be set again before the next execute.
		for (int i = 0; i < bindCount; i++)
			if (!isSet[i])
				throw new SQLException("parameter " + (i + 1) + " is not set");
		// The arrays themselves are passed, so the values stay bound for later executions until a
		// setter or clearParameters changes them.
		return run(values, types);
	}

	public ResultSet executeQuery() throws SQLException {
		// The select-item count is known from the compile, so a statement that returns no rows is
		// refused before run is called.
		if (cursor.getNumberOfSelectItem() == 0)
			throw new SQLException("executeQuery(): the statement returns no rows");
		execute();
		return getResultSet();
	}

	public int executeUpdate() throws SQLException {
		// The mirror check: a statement that returns rows is refused before it runs.
		// getUpdateCount then reports the count from this run.
		if (cursor.getNumberOfSelectItem() > 0)
			throw new SQLException("executeUpdate(): the statement returns rows");
		execute();
		return getUpdateCount();
	}

	public void clearParameters() throws SQLException {
		for (int i = 0; i < bindCount; i++) {
			// types keeps its old codes. The next setter rewrites them, and execute requires that
			// setter to have run.
			values[i] = null;
			isSet[i] = false;
		}
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// The cast picks the byte[] overload of bind. A null value passes the conversion check
		// whatever sqlType is.
		bind(parameterIndex, sqlType, (byte[]) null);
	}

	/**
	 * The BIT row of the bind conversion table is all 'E', so every target refuses the value.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		bind(parameterIndex, Types.BIT, x ? "1" : "0");
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		bind(parameterIndex, Types.TINYINT, Byte.toString(x));
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		bind(parameterIndex, Types.SMALLINT, Short.toString(x));
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		bind(parameterIndex, Types.INTEGER, Integer.toString(x));
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		bind(parameterIndex, Types.BIGINT, Long.toString(x));
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		bind(parameterIndex, Types.REAL, Float.toString(x));
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		bind(parameterIndex, Types.DOUBLE, Double.toString(x));
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		// toPlainString avoids exponent notation: a BigDecimal of 1E+3 is sent as 1000.
		bind(parameterIndex, Types.NUMERIC, x == null ? null : x.toPlainString());
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		bind(parameterIndex, Types.VARCHAR, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		bind(parameterIndex, Types.VARBINARY, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		// Date.toString gives yyyy-mm-dd; setTime and setTimestamp below send hh:mm:ss and
		// yyyy-mm-dd hh:mm:ss.f in the same way.
		bind(parameterIndex, Types.DATE, x == null ? null : x.toString());
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		bind(parameterIndex, Types.TIME, x == null ? null : x.toString());
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		bind(parameterIndex, Types.TIMESTAMP, x == null ? null : x.toString());
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// The bytes are sent as they come, not converted, under LONGVARCHAR. The whole stream is
		// read into memory now.
		bind(parameterIndex, Types.LONGVARCHAR, readBytes(x, length));
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		bind(parameterIndex, Types.LONGVARCHAR, readBytes(x, length));
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		bind(parameterIndex, Types.LONGVARCHAR, readBytes(x, -1));
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		bind(parameterIndex, Types.LONGVARBINARY, readBytes(x, length));
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		bind(parameterIndex, Types.LONGVARBINARY, readBytes(x, length));
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		bind(parameterIndex, Types.LONGVARBINARY, readBytes(x, -1));
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		// The characters are collected first; bind then turns them into UTF-8 bytes.
		bind(parameterIndex, Types.LONGVARCHAR, readChars(reader, length));
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		bind(parameterIndex, Types.LONGVARCHAR, readChars(reader, length));
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		bind(parameterIndex, Types.LONGVARCHAR, readChars(reader, -1));
	}

	/**
	 * The setter is chosen by the class of x.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// Classes not listed go to the fallback. There SqlbaseTypeTranslator picks the JDBC type
		// from the object and x.toString() is sent, so an Integer 42 is sent as "42" under
		// whatever type getJDBCObjectType gives.
		if (x == null)
			setNull(parameterIndex, Types.NULL);
		else if (x instanceof Boolean)
			setBoolean(parameterIndex, ((Boolean) x).booleanValue());
		else if (x instanceof Byte)
			setByte(parameterIndex, ((Byte) x).byteValue());
		else if (x instanceof byte[])
			setBytes(parameterIndex, (byte[]) x);
		else if (x instanceof InputStream)
			setBinaryStream(parameterIndex, (InputStream) x);
		else if (x instanceof BigDecimal)
			setBigDecimal(parameterIndex, (BigDecimal) x);
		else
			bind(parameterIndex, SqlbaseTypeTranslator.getJDBCObjectType(x), x.toString());
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		// targetSqlType is used only for null. A non-null x is bound by its own class, exactly as
		// setObject(int, Object) does.
		if (x == null)
			setNull(parameterIndex, targetSqlType);
		else
			setObject(parameterIndex, x);
	}

	/**
	 * Another statement's SQL would replace the compiled one.
	 */
	public boolean execute(String sql) throws SQLException {
		throw new SQLException("execute(String) is not allowed on a prepared statement");
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		throw new SQLException("executeQuery(String) is not allowed on a prepared statement");
	}

	public int executeUpdate(String sql) throws SQLException {
		throw new SQLException("executeUpdate(String) is not allowed on a prepared statement");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		// The scale is applied nowhere; this overload throws on every call.
		throw new SQLException("Unsupported method");
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void addBatch() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The Calendar overloads throw. setDate(int, Date) and its time and timestamp siblings above
	 * bind the toString form with no calendar.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLException("Unsupported method");
	}
}
