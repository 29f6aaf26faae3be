package jdbc.gupta.sqlbase;

import java.sql.SQLException;
import java.util.Vector;

/**
 * The rows of a cursor's current result that have been fetched so far. Rows and columns are
 * counted from 1. A LONG value arrives as a marker and is read from the server on first use.
 */
public class SqlbaseResult {

	// result states
	static final int NO_RESULT = 0;
	static final int ROWS_PENDING = 1;
	static final int END_OF_FETCH = 2;
	static final int READ_LONG = 9;

	/**
	 * Stands in a fetched row for a LONG value not read yet; compared by identity.
	 */
	static final byte[] LONG_VALUE = new byte[0];

	private SqlbaseCursor cursor;
	private int numberOfSelectItem;
	private Vector rows = new Vector();
	private int state = NO_RESULT;

	SqlbaseResult(SqlbaseCursor cursor, int numberOfSelectItem) {
		this.cursor = cursor;
		this.numberOfSelectItem = numberOfSelectItem;
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	/**
	 * Drops the fetched rows; the server's result has ended with the transaction.
	 */
	public void flushFetchBuffer() {
		rows.clear();
		state = NO_RESULT;
	}

	/**
	 * The server holds a new result whose rows are still to be fetched.
	 */
	void open() {
		rows.clear();
		state = ROWS_PENDING;
	}

	void addRow(byte[][] row) {
		rows.addElement(row);
	}

	public int getNumberOfSelectItem() {
		return numberOfSelectItem;
	}

	/**
	 * Number of rows fetched so far.
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Fetches buffers until the row is there or the result ends.
	 *
	 * @return false when the result has fewer rows
	 */
	public boolean fetchRow(int row) throws SQLException {
		while (rows.size() < row && state == ROWS_PENDING)
			cursor.fetch();
		return row >= 1 && row <= rows.size();
	}

	/**
	 * @return the bytes of the value, null for SQL NULL
	 */
	public byte[] getValue(int row, int column) throws SQLException {
		if (row < 1 || row > rows.size())
			throw new SQLException("no current row");
		if (column < 1 || column > numberOfSelectItem)
			throw new SQLException("column index out of range: " + column);
		byte[][] r = (byte[][]) rows.elementAt(row - 1);
		if (r[column - 1] == LONG_VALUE)
			r[column - 1] = cursor.readLong(column, row);
		return r[column - 1];
	}
}
