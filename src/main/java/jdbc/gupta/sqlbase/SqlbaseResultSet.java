/*
 * The cursor position is the field row, which every move updates and every getter reads. Each
 * getter goes through getValue, which runs the fetch conversion check, requires a current row,
 * asks SqlbaseResult for the bytes and records whether they were NULL. It then parses the text
 * into the Java type. Getters that take a column name resolve it with findColumn and delegate to
 * the index form. Scroll methods end in moveTo, which asks the result to fetch as far as needed.
 * close hands the result set back to its statement.
 */
package jdbc.gupta.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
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
 * The rows of a cursor's current result. Values arrive in character form (UTF-8), binary values
 * as raw bytes; each getter converts them. A getter whose JDBC type the fetch conversion table of
 * SqlbaseTypeTranslator marks 'E' for the column's internal type is refused. Rows are fetched from
 * the server as they are needed; TYPE_SCROLL_* result sets move over the rows fetched so far and
 * fetch further ones, forward-only ones refuse every scroll method. Rows and columns count from 1.
 */
public class SqlbaseResultSet implements ResultSet {

	/**
	 * Told through resultSetClosed when this result set closes.
	 */
	private SqlbaseStatement statement;
	/**
	 * Kept only so getMetaData can pass it on.
	 */
	private SqlbaseConnection connection;
	/**
	 * Supplies the column descriptors at construction and is passed to getMetaData.
	 */
	private SqlbaseCursor cursor;
	/**
	 * Holds the fetched rows and fetches more on demand; row indexes into it.
	 */
	private SqlbaseResult result;
	private SqlbaseColumnDescriptor[] descriptors;
	/**
	 * Checked by checkScroll. concurrency below is only reported by getConcurrency.
	 */
	private int type;
	private int concurrency;

	/**
	 * Current row: 0 before the first, result.getRowCount() + 1 after the last.
	 */
	private int row = 0;
	private boolean closed = false;
	/**
	 * Set by each getter that reaches a value and read by wasNull. A getter that throws before
	 * reading leaves it unchanged.
	 */
	private boolean lastWasNull = false;

	public SqlbaseResultSet(SqlbaseStatement stmt, SqlbaseConnection conn, SqlbaseCursor cursor, SqlbaseResult result, int type, int concurrency) throws SQLException {
		statement = stmt;
		connection = conn;
		this.cursor = cursor;
		this.result = result;
		this.type = type;
		this.concurrency = concurrency;
		// kept here, so a later compile of the cursor doesn't change the columns of this result
		descriptors = new SqlbaseColumnDescriptor[result.getNumberOfSelectItem()];
		try {
			for (int i = 0; i < descriptors.length; i++)
				descriptors[i] = cursor.getColumnDescriptor(i + 1);
		} catch (SqlbaseException e) {
			// The SqlbaseException is rethrown as SQLException, the type the JDBC interface
			// declares.
			throw new SQLException("SqlbaseResultSet(): " + e.getMessage());
		}
	}

	public boolean next() throws SQLException {
		checkOpen();
		// fetchRow may fetch the next buffer from the server. Example: with 3 rows and row at 3,
		// fetchRow(4) returns false once the result has ended, and row becomes 4, the after-last
		// position.
		if (result.fetchRow(row + 1)) {
			row++;
			return true;
		}
		row = result.getRowCount() + 1;
		return false;
	}

	/**
	 * The statement owns the cursor and keeps it, unless it is to close on completion.
	 */
	public void close() throws SQLException {
		if (closed)
			return;
		// Set before the statement is told, so a repeat close does nothing.
		closed = true;
		statement.resultSetClosed(this);
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean wasNull() throws SQLException {
		return lastWasNull;
	}

	/**
	 * The label is matched first, ignoring case, then the column header.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		// Two passes, so a label match in any column wins over a header match in an earlier one.
		// Example: header A in column 1 and label a in column 2 gives 2. Null labels and headers
		// never match.
		for (int i = 0; i < descriptors.length; i++) {
			String label = descriptors[i].getColumnLabel();
			if (label != null && label.equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		for (int i = 0; i < descriptors.length; i++) {
			String header = descriptors[i].getColumnHeader();
			if (header != null && header.equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		throw new SQLException("findColumn(): no column " + columnLabel);
	}

	private void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("result set is closed");
	}

	private SqlbaseColumnDescriptor getDescriptor(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > descriptors.length)
			throw new SQLException("column index out of range: " + columnIndex);
		return descriptors[columnIndex - 1];
	}

	/**
	 * @param getterType JDBC type of the getter, checked against the column's internal type
	 * @return the bytes of the value in the current row, null for SQL NULL
	 */
	private byte[] getValue(int columnIndex, int getterType) throws SQLException {
		checkOpen();
		SqlbaseColumnDescriptor d = getDescriptor(columnIndex);
		// The conversion check comes before the row check, so a refused getter fails even when
		// there is no current row.
		if (SqlbaseTypeTranslator.getFetchConversionStatus(getterType, d.getInternalDataType()) == 'E')
			throw new SQLException("column " + columnIndex + " cannot be converted to JDBC type " + getterType);
		if (row < 1 || row > result.getRowCount())
			throw new SQLException("no current row");
		// On its first access, a LONG value is read from the server here and kept in the row.
		byte[] value = result.getValue(row, columnIndex);
		lastWasNull = value == null;
		return value;
	}

	private String getText(int columnIndex, int getterType) throws SQLException {
		return toText(getValue(columnIndex, getterType));
	}

	private static String toText(byte[] value) throws SQLException {
		if (value == null)
			return null;
		try {
			// Character values arrive as UTF-8, so this decoding matches how they were sent.
			return new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.toString());
		}
	}

	private static BigDecimal toNumber(String s) throws SQLException {
		try {
			// The trim lets padded text parse: " 12.50 " gives 12.50. Anything BigDecimal rejects
			// becomes an SQLException.
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("not a number: " + s);
		}
	}

	private static double toDouble(String s) throws SQLException {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("not a number: " + s);
		}
	}

	// "1", any number but 0 and "true" are true
	private static boolean toBoolean(String s) throws SQLException {
		s = s.trim();
		// The words are matched ignoring case, so TRUE is true. Any other text must parse as a
		// number: "0.0" is false, "-1" is true, "abc" throws.
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
			return s.equalsIgnoreCase("true");
		return toNumber(s).signum() != 0;
	}

	// a timestamp value gives its date part
	private static Date toDate(String s) throws SQLException {
		try {
			s = s.trim();
			// Date.valueOf needs yyyy-[m]m-[d]d. The first 10 characters of a "yyyy-mm-dd
			// hh:mm:ss" value are its date part.
			return Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
		} catch (IllegalArgumentException e) {
			throw new SQLException("not a date: " + s);
		}
	}

	// a timestamp value gives its time part
	private static Time toTime(String s) throws SQLException {
		try {
			s = s.trim();
			// The text after the first space is the time part. Keeping only the first 8 characters
			// drops any fraction, so "hh:mm:ss.ff" becomes "hh:mm:ss".
			if (s.indexOf(' ') >= 0)
				s = s.substring(s.indexOf(' ') + 1);
			return Time.valueOf(s.length() > 8 ? s.substring(0, 8) : s);
		} catch (IllegalArgumentException e) {
			throw new SQLException("not a time: " + s);
		}
	}

	// a date value gives its midnight, a time value the time on 1970-01-01
	private static Timestamp toTimestamp(String s) throws SQLException {
		try {
			s = s.trim();
			// Text with no ':' is taken as a bare date, and text with ':' but no '-' as a bare
			// time. Either way Timestamp.valueOf then gets the full yyyy-mm-dd hh:mm:ss[.f...]
			// form it requires.
			if (s.indexOf(':') < 0)
				s = s + " 00:00:00";
			else if (s.indexOf('-') < 0)
				s = "1970-01-01 " + s;
			return Timestamp.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw new SQLException("not a timestamp: " + s);
		}
	}

	public String getString(int columnIndex) throws SQLException {
		return getText(columnIndex, Types.VARCHAR);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.BIT);
		// SQL NULL reads as false, as JDBC getters do for primitives; wasNull tells the two apart.
		return s == null ? false : toBoolean(s);
	}

	public byte getByte(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.TINYINT);
		// byteValue narrows without a range check: "300" gives 44 (300 - 256), and a fraction is
		// dropped.
		return s == null ? 0 : toNumber(s).byteValue();
	}

	public short getShort(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.SMALLINT);
		return s == null ? 0 : toNumber(s).shortValue();
	}

	public int getInt(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.INTEGER);
		// intValue drops the fraction: "2.9" gives 2. A value beyond int range keeps only its low
		// 32 bits.
		return s == null ? 0 : toNumber(s).intValue();
	}

	public long getLong(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.BIGINT);
		return s == null ? 0 : toNumber(s).longValue();
	}

	public float getFloat(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.REAL);
		// Parsed as double and then narrowed, so precision beyond float is lost.
		return s == null ? 0 : (float) toDouble(s);
	}

	public double getDouble(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.DOUBLE);
		return s == null ? 0 : toDouble(s);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.NUMERIC);
		return s == null ? null : toNumber(s);
	}

	public Date getDate(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.DATE);
		return s == null ? null : toDate(s);
	}

	public Time getTime(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.TIME);
		return s == null ? null : toTime(s);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.TIMESTAMP);
		return s == null ? null : toTimestamp(s);
	}

	/**
	 * @return the value's bytes as they came: raw for binary columns, UTF-8 text for the others
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		// No decoding is done: a character column returns its UTF-8 bytes.
		return getValue(columnIndex, Types.VARBINARY);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String s = getText(columnIndex, Types.LONGVARCHAR);
		// The whole value is already in memory; the reader only wraps the decoded string.
		return s == null ? null : new StringReader(s);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] value = getValue(columnIndex, Types.LONGVARBINARY);
		return value == null ? null : new ByteArrayInputStream(value);
	}

	/**
	 * The Java class follows the JDBC type of the column's external data type.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		// The column's external type sets both the getter type for the conversion check and the
		// Java class returned below.
		int jdbcType = SqlbaseTypeTranslator.getJDBCType(getDescriptor(columnIndex).getExternalDataType());
		byte[] value = getValue(columnIndex, jdbcType);
		if (value == null)
			return null;
		String s = toText(value);

		switch (jdbcType) {
		case Types.INTEGER:
		// SMALLINT also gives an Integer. Types not listed return the decoded string.
		case Types.SMALLINT:		return Integer.valueOf(toNumber(s).intValue());
		case Types.FLOAT:
		case Types.DOUBLE:			return Double.valueOf(toDouble(s));
		case Types.DECIMAL:			return toNumber(s);
		case Types.DATE:			return toDate(s);
		case Types.TIME:			return toTime(s);
		case Types.TIMESTAMP:		return toTimestamp(s);
		case Types.BINARY:
		case Types.VARBINARY:
		// Binary values return the raw bytes as received; no text parsing is applied to them.
		case Types.LONGVARBINARY:	return value;
		case Types.BIT:				return Boolean.valueOf(toBoolean(s));
		default:					return s;
		}
	}

	public String getString(String columnLabel) throws SQLException {
		// Each getter that takes a name runs findColumn on every call, then delegates to the index
		// form.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// A new metadata object is built on each call from the cursor and result, not from the
		// descriptors copied in the constructor.
		return new SqlbaseResultSetMetaData(connection, cursor, result);
	}

	public Statement getStatement() throws SQLException {
		return statement;
	}

	public int getType() throws SQLException {
		return type;
	}

	public int getConcurrency() throws SQLException {
		return concurrency;
	}

	/**
	 * @return the current row, 0 when there is none
	 */
	public int getRow() throws SQLException {
		// Both the before-first position (0) and the after-last position (count + 1) report 0.
		return row <= result.getRowCount() ? row : 0;
	}

	// No warnings are recorded.
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	private void checkScroll() throws SQLException {
		checkOpen();
		// Every scroll move goes through here, so next is the only move a forward-only result set
		// allows.
		if (type == TYPE_FORWARD_ONLY)
			throw new SQLException("result set is TYPE_FORWARD_ONLY");
	}

	/**
	 * Moves to row n; a negative n counts from the last row (-1 is the last).
	 */
	public boolean absolute(int n) throws SQLException {
		checkScroll();
		if (n < 0) {
			// Integer.MAX_VALUE makes fetchRow pull every remaining buffer, so the row count is
			// final. Example: with 5 rows, n = -1 gives 5 + 1 - 1 = 5; n = -6 gives 0 and leaves
			// the result set before the first row.
			result.fetchRow(Integer.MAX_VALUE);
			n = result.getRowCount() + 1 + n;
			if (n < 1) {
				row = 0;
				return false;
			}
		}
		// n = 0 lands before the first row, and n past the end lands after the last; both return
		// false.
		return moveTo(n);
	}

	public boolean relative(int n) throws SQLException {
		checkScroll();
		// From after the last row, row holds count + 1, so relative(-1) moves to the last row.
		return moveTo(row + n);
	}

	public boolean previous() throws SQLException {
		checkScroll();
		// From row 1 this moves before the first row and returns false.
		return moveTo(row - 1);
	}

	public boolean first() throws SQLException {
		return absolute(1);
	}

	public boolean last() throws SQLException {
		return absolute(-1);
	}

	public void beforeFirst() throws SQLException {
		checkScroll();
		row = 0;
	}

	public void afterLast() throws SQLException {
		checkScroll();
		// All rows are fetched first, so count + 1 is the true end and not just the end of the
		// rows fetched so far.
		result.fetchRow(Integer.MAX_VALUE);
		row = result.getRowCount() + 1;
	}

	// a target past the last row lands after the last, one below 1 before the first
	private boolean moveTo(int n) throws SQLException {
		if (n < 1) {
			row = 0;
			return false;
		}
		// fetchRow fetches buffers until row n exists or the result ends; a jump far ahead fetches
		// every row in between.
		if (result.fetchRow(n)) {
			row = n;
			return true;
		}
		row = result.getRowCount() + 1;
		return false;
	}

	public boolean isBeforeFirst() throws SQLException {
		// True only when at least one row exists. The check may fetch the first buffer, and an
		// empty result gives false.
		return row == 0 && result.fetchRow(1);
	}

	public boolean isAfterLast() throws SQLException {
		// After next fails on an empty result, row is 1, but a count of 0 keeps this false.
		return row > result.getRowCount() && result.getRowCount() > 0;
	}

	public boolean isFirst() throws SQLException {
		return row == 1 && result.getRowCount() >= 1;
	}

	public boolean isLast() throws SQLException {
		// A row is last only if no row follows it, so this may fetch the next buffer from the
		// server to find out.
		return row >= 1 && row <= result.getRowCount() && !result.fetchRow(row + 1);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object's own interfaces unwrap; there is no wrapped delegate.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * Only the scale-free getBigDecimal is served; this overload throws on every call.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getCursorName() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Fetch direction and fetch size cannot be set or read; these four methods throw.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getFetchDirection() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getFetchSize() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The result set is read-only: the row-state queries, every update method, insertRow,
	 * deleteRow and the insert-row moves all throw.
	 */
	public boolean rowUpdated() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void insertRow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateRow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void deleteRow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void refreshRow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void cancelRowUpdates() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void moveToInsertRow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void moveToCurrentRow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Ref getRef(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Clob getClob(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Array getArray(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The Calendar overloads throw. The plain date, time and timestamp getters parse the text with
	 * no calendar.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public URL getURL(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Holdability is not reported; this method throws.
	 */
	public int getHoldability() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNString(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNString(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The typed and mapped getObject overloads throw. getObject(int) chooses the class from the
	 * column's type instead.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("Unsupported method");
	}
}
