/*
 * Presents a cursor's fetched rows through the JDBC ResultSet interface, tracking a current row
 * position, a closed flag, the last NULL result and lazily built metadata. Every navigation method
 * ends in moveTo or sets currentRow directly, and moveTo asks SqlbaseResult.fetchRow to pull more
 * buffers from the server until the wanted row exists or the result ends. Every typed getter reads
 * through getValue, which checks the position, takes the bytes from SqlbaseResult (loading a LONG
 * value on first touch) and records NULL for wasNull. Numeric getters parse the UTF-8 text as a
 * BigDecimal, date and time getters choose a parser by the text's length, and the update methods
 * and the remaining optional getters throw.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The rows of a cursor's current result. Values arrive in character form (UTF-8) or as raw bytes
 * for the binary types, and are converted by the getters. Rows are counted from 1: 0 is before
 * the first row, getRowCount()+1 after the last. The statement owns the cursor, so close() leaves
 * it open, unless the statement is to close with its result set.
 */
public class SqlbaseResultSet
	implements ResultSet
{
	/**
	 * Its closeWithResultSet flag decides whether close() also closes the statement; it is also
	 * what getStatement returns.
	 */
	private SqlbaseStatement statement;
	private SqlbaseConnection connection;
	/**
	 * Only handed on to the metadata object here; rows are fetched through result, not through
	 * this field.
	 */
	private SqlbaseCursor cursor;
	/**
	 * Shared row buffer whose row count grows as moveTo and the isBeforeFirst and isLast checks
	 * fetch more, so getRowCount() can rise between two calls.
	 */
	private SqlbaseResult result;
	/**
	 * Only TYPE_FORWARD_ONLY is tested, in checkScrollable; any other value allows every move.
	 */
	private int type;
	/**
	 * Stored and returned only; every update method throws whatever this holds.
	 */
	private int concurrency;
	/**
	 * Ranges from 0 to getRowCount()+1; getValue reads only when it lies between 1 and
	 * getRowCount().
	 */
	private int currentRow = 0;
	private boolean closed = false;
	/**
	 * Rewritten by each successful getValue, so wasNull reports the last column read, including
	 * the internal reads getObject makes.
	 */
	private boolean lastWasNull = false;
	/**
	 * Built on the first getMetaData call and reused for the life of this result set.
	 */
	private SqlbaseResultSetMetaData metaData = null;

	public SqlbaseResultSet
		(SqlbaseStatement stmt, SqlbaseConnection conn, SqlbaseCursor cur, SqlbaseResult r,
		 int resultSetType, int resultSetConcurrency)
	{
		statement = stmt;
		connection = conn;
		cursor = cur;
		result = r;
		type = resultSetType;
		concurrency = resultSetConcurrency;
	}

	@Override
	public boolean next() throws SQLException
	{
		// No scrollability check, since next() is the one move TYPE_FORWARD_ONLY allows. With 3
		// rows and the result ended, a call from row 3 or from 4 tries row 4 or 5, fails, and
		// leaves currentRow at 4.
		checkOpen();
		return moveTo(currentRow + 1);
	}

	@Override
	public void close() throws SQLException
	{
		// A second call returns at once; the fetched rows in result are not cleared here.
		if (!closed)
		{
			// Set before statement.close() so that a later call returns at once even if that close
			// throws.
			closed = true;
			if (statement.closeWithResultSet)
			{
				statement.close();
			}
		}
	}

	@Override
	public boolean wasNull() throws SQLException
	{
		// Has no closed check, so it still answers after close().
		return lastWasNull;
	}

	/**
	 * Matches the column labels first, then the column headers, both ignoring case.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException
	{
		// getMetaData throws when closed, so a lookup on a closed result set fails before any
		// matching.
		ResultSetMetaData md = getMetaData();
		int count = md.getColumnCount();

		// All labels are tried before any header: with header "total" on column 1 and label
		// "TOTAL" on column 2, the result is 2.
		for (int i = 1; i <= count; i++)
		{
			if (md.getColumnLabel(i).equalsIgnoreCase(columnLabel))
			{
				return i;
			}
		}
		// Reached only when no label matched.
		for (int i = 1; i <= count; i++)
		{
			if (md.getColumnName(i).equalsIgnoreCase(columnLabel))
			{
				return i;
			}
		}
		// A null argument ends here too, as equalsIgnoreCase(null) is false for every column.
		throw new SQLException("column not found: " + columnLabel);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		if (metaData == null)
		{
			// Receives this result set and the shared result so it can describe the same columns
			// the getters read.
			metaData = new SqlbaseResultSetMetaData(this, connection, cursor, result);
		}
		return metaData;
	}

	@Override
	public Statement getStatement() throws SQLException
	{
		return statement;
	}

	@Override
	public int getType() throws SQLException
	{
		return type;
	}

	@Override
	public int getConcurrency() throws SQLException
	{
		return concurrency;
	}

	@Override
	public int getRow() throws SQLException
	{
		checkOpen();
		// Gives 0 after the last row as well as before the first: with 3 rows and currentRow 4 the
		// result is 0.
		return (currentRow <= result.getRowCount()) ? currentRow : 0;
	}

	@Override
	public String getString(int columnIndex) throws SQLException
	{
		byte[] value = getValue(columnIndex);
		// Every column, binary ones included, is decoded as UTF-8 here; the numeric, boolean, date
		// and text getters all build on this.
		return (value == null) ? null : new String(value, StandardCharsets.UTF_8);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException
	{
		BigDecimal n = getNumber(columnIndex);
		// intValue drops the fraction and keeps the low 32 bits, so "12.9" gives 12 and
		// "3000000000" gives -1294967296. NULL gives 0 with wasNull true.
		return (n == null) ? 0 : n.intValue();
	}

	@Override
	public long getLong(int columnIndex) throws SQLException
	{
		BigDecimal n = getNumber(columnIndex);
		// Same truncation to the low 64 bits; a fraction is dropped, so "-7.8" gives -7.
		return (n == null) ? 0 : n.longValue();
	}

	@Override
	public short getShort(int columnIndex) throws SQLException
	{
		BigDecimal n = getNumber(columnIndex);
		// Keeps the low 16 bits, so "70000" gives 4464.
		return (n == null) ? 0 : n.shortValue();
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException
	{
		BigDecimal n = getNumber(columnIndex);
		// Keeps the low 8 bits, so "300" gives 44.
		return (n == null) ? 0 : n.byteValue();
	}

	/**
	 * "true" and "false" in any case, else a number: anything but 0 is true. NULL is false.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException
	{
		// NULL ends in false, so wasNull is the only way to tell it from a stored false.
		String s = getString(columnIndex);
		if (s == null || s.trim().equalsIgnoreCase("false"))
		{
			return false;
		}
		if (s.trim().equalsIgnoreCase("true"))
		{
			return true;
		}
		// Text that is neither word must parse as a number: "0.0" has signum 0 and gives false,
		// "2" gives true, and "yes" throws from toNumber.
		return toNumber(s).signum() != 0;
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		if (s == null)
		{
			return 0;
		}
		try
		{
			// Trimmed first, so " 1e3 " gives 1000.0; parseDouble also accepts "NaN" and
			// "Infinity", which toNumber rejects.
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			// The message carries the text before trimming.
			throw new SQLException("getDouble(): not a number: " + s);
		}
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException
	{
		// Narrowing can round, and values beyond float range become infinity.
		return (float) getDouble(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		// Keeps the scale as written, so "1.50" comes back with scale 2.
		return getNumber(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException
	{
		Timestamp ts = getTimestamp(columnIndex);
		// Takes the date part of the parsed timestamp, so a time-only value yields 1970-01-01.
		return (ts == null) ? null : Date.valueOf(ts.toLocalDateTime().toLocalDate());
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException
	{
		Timestamp ts = getTimestamp(columnIndex);
		// Time.valueOf(LocalTime) keeps hours, minutes and seconds only, so fractional seconds are
		// lost and a date-only value gives 00:00:00.
		return (ts == null) ? null : Time.valueOf(ts.toLocalDateTime().toLocalTime());
	}

	/**
	 * Reads the three text forms: yyyy-mm-dd, hh:mm:ss (on 1970-01-01) and Timestamp.toString().
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		if (s == null)
		{
			return null;
		}
		s = s.trim();
		try
		{
			// The trimmed length picks the parser: 10 characters are read as yyyy-mm-dd at local
			// midnight.
			if (s.length() == 10)
			{
				return new Timestamp(Date.valueOf(s).getTime());
			}
			// 8 characters are read as hh:mm:ss on the epoch day.
			if (s.length() == 8)
			{
				return new Timestamp(Time.valueOf(s).getTime());
			}
			// Any other length must be yyyy-mm-dd hh:mm:ss with optional fractional seconds.
			return Timestamp.valueOf(s);
		}
		catch (IllegalArgumentException e)
		{
			// Each of the three parsers reports bad text as IllegalArgumentException, so one catch
			// covers them all.
			throw new SQLException("getTimestamp(): not a date or time: " + s);
		}
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException
	{
		// Returns the row buffer's own array, not a copy, so writing to it changes what later
		// reads of this value see.
		return getValue(columnIndex);
	}

	/**
	 * The class follows the column's JDBC type as SqlbaseResultSetMetaData maps it.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException
	{
		// Asks the metadata for the column's JDBC type before reading the value.
		int columnType = getMetaData().getColumnType(columnIndex);
		// Checked first so the primitive getters below cannot turn a NULL into 0 or false.
		if (getValue(columnIndex) == null)
		{
			return null;
		}

		switch (columnType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		    // INTEGER and SMALLINT both come back as Integer, with the low-32-bit truncation of
		    // getInt.
		    return Integer.valueOf(getInt(columnIndex));
		case Types.FLOAT:
		case Types.DOUBLE:
		    // FLOAT and DOUBLE both come back as Double.
		    return Double.valueOf(getDouble(columnIndex));
		case Types.DECIMAL:
		    return getBigDecimal(columnIndex);
		case Types.DATE:
		    return getDate(columnIndex);
		case Types.TIME:
		    return getTime(columnIndex);
		case Types.TIMESTAMP:
		    return getTimestamp(columnIndex);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		    return getBytes(columnIndex);
		case Types.BIT:
		    return Boolean.valueOf(getBoolean(columnIndex));
		default:
		    // Any type not listed above comes back as its UTF-8 text.
		    return getString(columnIndex);
		}
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// The whole value is decoded into memory before the reader is made.
		return (s == null) ? null : new StringReader(s);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		byte[] value = getValue(columnIndex);
		// Wraps the buffer's own array; NULL gives null rather than an empty stream.
		return (value == null) ? null : new ByteArrayInputStream(value);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// The text is decoded as UTF-8 by getString, then passed together with the connection's
		// character set.
		return (s == null) ? null : new SqlbaseClob(s, connection.getCharacterset());
	}

	@Override
	public String getString(String columnLabel) throws SQLException
	{
		// Every label overload resolves the index with findColumn on each call, which may scan the
		// columns twice, and then uses the index form.
		return getString(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException
	{
		return getClob(findColumn(columnLabel));
	}

	@Override
	public boolean absolute(int row) throws SQLException
	{
		// The index check and the closed check both come before any fetching.
		checkScrollable();
		if (row < 0)
		{
			// A negative row counts from the end, which needs the full count: fetchRow keeps
			// fetching until the result stops pending.
			result.fetchRow(Integer.MAX_VALUE);
			// With 5 rows, -1 becomes 5 (the last row) and -6 becomes 0, before the first row with
			// false; 0 itself also lands before the first row.
			row = result.getRowCount() + 1 + row;
		}
		return moveTo(row);
	}

	@Override
	public boolean relative(int rows) throws SQLException
	{
		checkScrollable();
		// From row 2, relative(-5) asks for row -3 and ends before the first row; a sum past the
		// int range wraps around before moveTo sees it.
		return moveTo(currentRow + rows);
	}

	@Override
	public boolean previous() throws SQLException
	{
		checkScrollable();
		// From after the last row (getRowCount()+1) this moves to the last row; from row 1 it
		// moves to 0 and returns false.
		return moveTo(currentRow - 1);
	}

	@Override
	public boolean first() throws SQLException
	{
		checkScrollable();
		// On an empty result this returns false and leaves currentRow at 1, which moveTo sets as
		// one past a count of 0.
		return moveTo(1);
	}

	@Override
	public boolean last() throws SQLException
	{
		checkScrollable();
		// Fetches every remaining row so getRowCount() is the true count.
		result.fetchRow(Integer.MAX_VALUE);
		// On an empty result this asks for row 0 and ends before the first row with false.
		return moveTo(result.getRowCount());
	}

	@Override
	public void beforeFirst() throws SQLException
	{
		checkScrollable();
		// Only resets the position; nothing is fetched.
		currentRow = 0;
	}

	@Override
	public void afterLast() throws SQLException
	{
		checkScrollable();
		// Fetches all rows first so the position is exactly one past the true last row.
		result.fetchRow(Integer.MAX_VALUE);
		currentRow = result.getRowCount() + 1;
	}

	@Override
	public boolean isBeforeFirst() throws SQLException
	{
		checkOpen();
		// The && means fetchRow(1) runs only at position 0; it may fetch a buffer and makes the
		// answer false for an empty result.
		return currentRow == 0 && result.fetchRow(1);
	}

	@Override
	public boolean isAfterLast() throws SQLException
	{
		checkOpen();
		// An empty result is never after the last row, even when currentRow is past its count of
		// 0.
		return currentRow > result.getRowCount() && result.getRowCount() > 0;
	}

	@Override
	public boolean isFirst() throws SQLException
	{
		checkOpen();
		// The count check matters on an empty result, where first() leaves currentRow at 1 with no
		// rows.
		return currentRow == 1 && result.getRowCount() >= 1;
	}

	@Override
	public boolean isLast() throws SQLException
	{
		checkOpen();
		// Asks for the next row, which may fetch another buffer; at row 3 of 3 with the result
		// ended, fetchRow(4) is false and the answer is true.
		return currentRow >= 1 && currentRow <= result.getRowCount() && !result.fetchRow(currentRow + 1);
	}

	/**
	 * Goes to the row, fetching as far as needed. Below 1 ends before the first row, past the
	 * last row after it; both return false.
	 */
	private boolean moveTo(int row) throws SQLException
	{
		if (row < 1)
		{
			currentRow = 0;
			return false;
		}
		// fetchRow returns false only once the result has stopped pending with fewer rows than
		// asked.
		if (result.fetchRow(row))
		{
			currentRow = row;
			return true;
		}
		// The count is then the full count, so with 3 rows, moveTo(10) leaves currentRow at 4.
		currentRow = result.getRowCount() + 1;
		return false;
	}

	private void checkOpen() throws SQLException
	{
		if (closed)
		{
			// Only this object's close() sets the flag; clearing the shared result does not.
			throw new SQLException("result set is closed");
		}
	}

	private void checkScrollable() throws SQLException
	{
		checkOpen();
		// Both scrollable types, and any other value, pass.
		if (type == ResultSet.TYPE_FORWARD_ONLY)
		{
			throw new SQLException("result set is TYPE_FORWARD_ONLY");
		}
	}

	/**
	 * The bytes of a value of the current row, null for SQL NULL; sets wasNull.
	 */
	private byte[] getValue(int columnIndex) throws SQLException
	{
		checkOpen();
		// Checked here so a closed result set reports closure before the row range is tested;
		// after result.flushFetchBuffer() empties the buffer, every position from 1 up fails here.
		if (currentRow < 1 || currentRow > result.getRowCount())
		{
			throw new SQLException("no current row");
		}
		// A LONG marker is replaced on first read by a server round trip through cursor.readLong
		// and kept in the row, so later reads of it are local.
		byte[] value = result.getValue(currentRow, columnIndex);
		// Set only after a successful read; a thrown exception leaves the previous wasNull answer
		// in place.
		lastWasNull = (value == null);
		return value;
	}

	private BigDecimal getNumber(int columnIndex) throws SQLException
	{
		String s = getString(columnIndex);
		// Shared by the int, long, short, byte and BigDecimal getters; NULL returns null so each
		// caller picks its own zero.
		return (s == null) ? null : toNumber(s);
	}

	private static BigDecimal toNumber(String s) throws SQLException
	{
		try
		{
			// Trimming lets padded text such as " 42 " parse; exponent forms like "1E+3" are
			// accepted, but "NaN" and "Infinity" throw.
			return new BigDecimal(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new SQLException("not a number: " + s);
		}
	}

	public void cancelRowUpdates() throws SQLException
	{
		// Every method from here to the end throws SQLException without reading or changing any
		// state, so open or closed the outcome is the same.
		throw new SQLException("Unsupported method");
	}

	public void clearWarnings() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void deleteRow() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Array getArray(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Array getArray(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		// Only the one-argument getBigDecimal reads values; this scaled form throws.
		throw new SQLException("Unsupported method");
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Blob getBlob(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Blob getBlob(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public String getCursorName() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		// The Calendar-free getDate, getTime and getTimestamp are the working forms.
		throw new SQLException("Unsupported method");
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public int getFetchDirection() throws SQLException
	{
		// Rows are fetched by SqlbaseResult.fetchRow as positions require, not by any fetch size
		// or direction kept here.
		throw new SQLException("Unsupported method");
	}

	public int getFetchSize() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public int getHoldability() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public boolean isClosed() throws SQLException
	{
		// The closed flag is read only by checkOpen and is not exposed through this method.
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public String getNString(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public String getNString(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		// The one-argument getObject, which picks the class from the column type, is the working
		// form.
		throw new SQLException("Unsupported method");
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Ref getRef(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public URL getURL(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public URL getURL(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// Warnings are neither stored nor cleared on this result set.
		throw new SQLException("Unsupported method");
	}

	public void insertRow() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void moveToCurrentRow() throws SQLException
	{
		// There is no insert row, so there is no current-row position to return to.
		throw new SQLException("Unsupported method");
	}

	public void moveToInsertRow() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void refreshRow() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public boolean rowDeleted() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public boolean rowInserted() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public boolean rowUpdated() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setFetchSize(int rows) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		// Every update method throws whatever concurrency was given at construction.
		throw new SQLException("Unsupported method");
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNString(String columnLabel, String x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNString(int columnIndex, String x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNull(String columnLabel) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateRow() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Throws even when asked for ResultSet itself.
		throw new SQLException("Unsupported method");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Throws instead of answering false.
		throw new SQLException("Unsupported method");
	}

}
