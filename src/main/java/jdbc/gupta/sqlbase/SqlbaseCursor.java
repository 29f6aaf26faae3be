package jdbc.gupta.sqlbase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.SQLException;

/**
 * One cursor of a session, with its own cursor number on the session's socket. It compiles SQL,
 * executes it with bound values, fetches the rows and reads or writes LONG values. Each request
 * and its reply run under synchronized (sock), so the cursors of a session can share the socket.
 */
public class SqlbaseCursor {

	// cursor states
	static final int OPEN = 1;
	static final int COMPILED = 2;
	static final int EXECUTED = 3;
	static final int WRITE_LONG = 10;

	// value lengths with a meaning of their own
	static final int NULL_LENGTH = 0xFFFF;
	static final int LONG_LENGTH = 0xFFFE;

	private SqlbaseSession session;
	private Socket sock;
	private short cursorNumber;
	private byte sessionNumber;
	private int timeout;
	private int cursorID;
	private int frontEndEndianness;
	private int backEndEndianness;
	private int versionNumber;
	private int state = OPEN;

	private DataOutputStream dout = null;
	private DataInputStream din = null;
	private SqlbaseMessageOutputStream mos;
	private SqlbaseMessageHeader mhd = new SqlbaseMessageHeader();
	private SqlbaseResponseMessage rsm = new SqlbaseResponseMessage();

	private byte[] bindTypes = new byte[0];
	private SqlbaseColumnDescriptor[] descriptors = new SqlbaseColumnDescriptor[0];
	private SqlbaseResult result;

	public SqlbaseCursor(SqlbaseSession session, Socket sock, short cursorNumber, byte sessionNumber, int timeout) {
		this.session = session;
		this.sock = sock;
		this.cursorNumber = cursorNumber;
		this.sessionNumber = sessionNumber;
		this.timeout = timeout;
		mos = new SqlbaseMessageOutputStream(0, session.getCharacterset());
		result = new SqlbaseResult(this, 0);
	}

	public void setCursorID(int id) {
		cursorID = id;
	}

	public void setFEEndianness(int endian) {
		frontEndEndianness = endian;
	}

	public void setBEEndianness(int endian) {
		backEndEndianness = endian;
		mos.setEndianness(endian);
	}

	public void setUnsignedVersionNumber(int version) {
		versionNumber = version;
	}

	public short getUnsignedCursorNumber() {
		return cursorNumber;
	}

	public int getState() {
		return state;
	}

	/**
	 * Never null: an empty result until a statement has been executed.
	 */
	public SqlbaseResult getCurrentResult() {
		return result;
	}

	/**
	 * @param index 1-based bind variable number
	 * @return internal type of the bind variable's target (the columns of the conversion tables)
	 */
	public int getBindTargetType(int index) {
		return bindTypes[index - 1];
	}

	public int getNumberOfSelectItem() {
		return descriptors.length;
	}

	/**
	 * @param column 1-based select item number
	 */
	public SqlbaseColumnDescriptor getColumnDescriptor(int column) throws SqlbaseException {
		if (column < 1 || column > descriptors.length)
			throw new SqlbaseException("column index out of range: " + column);
		return descriptors[column - 1];
	}

	/**
	 * Compiles the SQL text; the cursor's previous result ends.
	 */
	public void compile(String sql) throws SQLException {
		SqlbaseMessageInputStream mis;
		synchronized (sock) {
			try {
				writeHeader((byte) 3);
				mos.writeString(sql);
			} catch (SqlbaseException e) {
				throw new SQLException("compile(): " + e.getMessage());
			}
			mis = sendRequest();
		}
		try {
			// the command type: the select items tell whether the statement returns rows
			mis.readUnsignedShort();
			int bindCount = mis.readUnsignedShort();
			descriptors = new SqlbaseColumnDescriptor[mis.readUnsignedShort()];
			for (int i = 0; i < descriptors.length; i++) {
				descriptors[i] = new SqlbaseColumnDescriptor();
				mis.readObject(descriptors[i]);
			}
			bindTypes = new byte[bindCount];
			mis.readBytes(bindTypes, bindCount);
		} catch (SqlbaseException e) {
			throw new SQLException("compile(): " + e.getMessage());
		}
		result = new SqlbaseResult(this, descriptors.length);
		state = COMPILED;
	}

	/**
	 * Executes the compiled statement. A value that doesn't fit the output message goes ahead by
	 * WRITE LONG.
	 *
	 * @param values bytes of each bind variable in order, null for SQL NULL
	 * @param types external data type of each value
	 * @return rows processed
	 */
	public int execute(byte[][] values, byte[] types) throws SQLException {
		int room = (session.getOutputMessageSize() & 0xffff) - 12;
		boolean[] isLong = new boolean[values.length];
		int rowsProcessed;
		synchronized (sock) {
			for (int i = 0; i < values.length; i++) {
				int size = 7 + (values[i] == null ? 0 : values[i].length);
				isLong[i] = values[i] != null && size > room - 7 * (values.length - i - 1);
				if (isLong[i]) {
					writeLong(i + 1, values[i]);
					size = 7;
				}
				room -= size;
			}
			try {
				writeHeader((byte) 4);
				mos.writeShort((short) values.length);
				for (int i = 0; i < values.length; i++) {
					SqlbaseMessageBindName bn = versionNumber < 8 ? new SqlbaseMessageBindNameMLI6() : new SqlbaseMessageBindNameMLI8();
					bn.setBindByNumberFlag((byte) 1);
					bn.setUnsignedLengthOrNumber((short) (i + 1));
					mos.writeObject(bn);
					mos.writeByte(types[i]);
					if (values[i] == null)
						mos.writeShort((short) NULL_LENGTH);
					else if (isLong[i])
						mos.writeShort((short) LONG_LENGTH);
					else {
						mos.writeShort((short) values[i].length);
						mos.writeBytes(values[i]);
					}
				}
			} catch (IOException e) {
				throw new SQLException("execute(): " + e.getMessage());
			} catch (SqlbaseException e) {
				throw new SQLException("execute(): " + e.getMessage());
			}
			sendRequest();
			rowsProcessed = rsm.getRowsProcessed();
			state = EXECUTED;
			if (descriptors.length > 0)
				result.open();
			else
				result.flushFetchBuffer();
		}
		return rowsProcessed;
	}

	/**
	 * Sends the value of one bind variable in pieces that fit the output message.
	 */
	private void writeLong(int bindNumber, byte[] value) throws SQLException {
		int piece = (session.getOutputMessageSize() & 0xffff) - 20;
		state = WRITE_LONG;
		for (int offset = 0; offset == 0 || offset < value.length; offset += piece) {
			int len = Math.min(piece, value.length - offset);
			try {
				writeHeader((byte) 7);
				mos.writeShort((short) bindNumber);
				mos.writeByte(offset + len >= value.length ? 1 : 0);
				mos.writeBytes(java.util.Arrays.copyOfRange(value, offset, offset + len));
			} catch (IOException e) {
				throw new SQLException("writeLong(): " + e.getMessage());
			}
			sendRequest();
		}
		state = COMPILED;
	}

	/**
	 * Fetches the next buffer of rows into the current result.
	 */
	public void fetch() throws SQLException {
		int n = descriptors.length;
		SqlbaseMessageInputStream mis;
		synchronized (sock) {
			try {
				writeHeader((byte) 5);
				mos.writeShort((short) 0);
			} catch (IOException e) {
				throw new SQLException("fetch(): " + e.getMessage());
			}
			mis = sendRequest();
		}
		try {
			mis.readObject(new SqlbaseMessageDescriptor());
			SqlbaseMessageRowFlag flag = new SqlbaseMessageRowFlag();
			while (mis.available() > 0) {
				mis.readObject(flag);
				if (flag.getEndOfFetch() != 0) {
					result.setState(SqlbaseResult.END_OF_FETCH);
					break;
				}
				byte[][] row = new byte[n][];
				for (int c = 0; c < n; c++) {
					int len = mis.readUnsignedShort() & 0xffff;
					if (len == LONG_LENGTH)
						row[c] = SqlbaseResult.LONG_VALUE;
					else if (len != NULL_LENGTH) {
						row[c] = new byte[len];
						mis.readBytes(row[c], len);
					}
				}
				result.addRow(row);
			}
		} catch (SqlbaseException e) {
			throw new SQLException("fetch(): " + e.getMessage());
		}
	}

	/**
	 * Reads a whole LONG value of a fetched row, piece by piece.
	 */
	public byte[] readLong(int column, int row) throws SQLException {
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		int resultState = result.getState();
		result.setState(SqlbaseResult.READ_LONG);
		try {
			for (byte last = 0; last == 0;) {
				SqlbaseMessageInputStream mis;
				synchronized (sock) {
					writeHeader((byte) 6);
					mos.writeShort((short) column);
					mos.writeInt(row);
					mos.writeInt(value.size());
					mis = sendRequest();
				}
				byte[] piece = new byte[mis.readUnsignedShort() & 0xffff];
				mis.readBytes(piece, piece.length);
				last = mis.readByte();
				value.write(piece, 0, piece.length);
			}
		} catch (IOException e) {
			throw new SQLException("readLong(): " + e.getMessage());
		} catch (SqlbaseException e) {
			throw new SQLException("readLong(): " + e.getMessage());
		} finally {
			result.setState(resultState);
		}
		return value.toByteArray();
	}

	private void writeHeader(byte funcCode) throws SqlbaseException {
		mhd.setCursor(cursorNumber);
		mhd.setCheckSum((short) 0);
		mhd.setFuncCode(funcCode);
		mhd.clrFlag();
		mhd.setSession(sessionNumber);
		mos.writeObject(mhd);
	}

	/**
	 * Sends the message built in mos and reads the reply; the caller holds the lock on sock.
	 *
	 * @return the reply, positioned after its header
	 * @throws SQLException with the text of the server's error code
	 */
	private SqlbaseMessageInputStream sendRequest() throws SQLException {
		SqlbaseMessageInputStream mis;
		try {
			if (dout == null)
				dout = new DataOutputStream(sock.getOutputStream());
			if (din == null)
				din = new DataInputStream(sock.getInputStream());
			mos.sendToServer(dout);

			byte[] sizeBuf = new byte[2];
			sock.setSoTimeout(timeout);
			din.readFully(sizeBuf);
			sock.setSoTimeout(0);
			byte[] rcvBuf = new byte[((sizeBuf[1] & 0xff) << 8) + (sizeBuf[0] & 0xff) + 2];
			rcvBuf[0] = sizeBuf[0];
			rcvBuf[1] = sizeBuf[1];
			din.readFully(rcvBuf, 2, rcvBuf.length - 2);
			mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, session.getCharacterset());
			mis.readObject(rsm);
		} catch (SocketTimeoutException e) {
			throw new SQLException("cursor: wait time " + timeout + " milliseconds expired");
		} catch (IOException e) {
			throw new SQLException("cursor: failure in message exchange: " + e.getMessage());
		} catch (SqlbaseException e) {
			throw new SQLException("cursor: " + e.getMessage());
		}
		short code = rsm.getErrorCode();
		if (code != 0)
			throw new SQLException(SqlbaseErrorMessages.getErrorText(code), null, code);
		return mis;
	}
}
