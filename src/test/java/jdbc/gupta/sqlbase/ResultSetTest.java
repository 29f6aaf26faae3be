/*
 * Integration tests that open a connection with auto-commit off before each test and roll it back
 * afterwards, so the GRS_ tables a test creates do not outlast it. Each test builds rows through
 * the execute helper or prepared statements. It then reads them back through typed getters,
 * getObject and wasNull, scrolling calls or result metadata. The long-value test pushes text and
 * binary columns past 65535 bytes and then checks that the same session still answers a later
 * query.
 */
package jdbc.gupta.sqlbase;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reading result sets (rows, getters, NULLs, scrolling), their metadata and long values against
 * the stand-in server.
 */
public class ResultSetTest {

	private Connection con;

	@Before
	public void setUp() throws Exception {
		// Loading the driver class lets DriverManager find a driver for the jdbc:sqlbase URL on
		// the next line.
		Class.forName("jdbc.gupta.sqlbase.SqlbaseDriver");
		con = DriverManager.getConnection("jdbc:sqlbase://localhost:2155/ISLAND", "SYSADM", "SYSADM");
		// With auto-commit off, every table and row a test makes stays in one transaction, which
		// tearDown undoes.
		con.setAutoCommit(false);
	}

	@After
	public void tearDown() throws Exception {
		// Rollback comes before close so the tables and rows of the test are undone rather than
		// kept.
		con.rollback();
		con.close();
	}

	/**
	 * Runs each statement in order on one new Statement and returns it, so the caller can run its
	 * query on the same statement; a failing statement throws and skips the rest.
	 */
	private Statement execute(String... sql) throws SQLException {
		Statement st = con.createStatement();
		for (String s : sql)
			st.execute(s);
		return st;
	}

	@Test
	public void readsRowsNullsAndEachType() throws Exception {
		Statement st = execute("CREATE TABLE GRS_TYPES (C_INT INT, C_CHAR VARCHAR(10), C_DBL DOUBLE PRECISION, C_DEC DECIMAL(10,2), "
				+ "C_DATE DATE, C_TIME TIME, C_TS TIMESTAMP, C_SMALL SMALLINT, C_BOOL BOOLEAN, C_BIN VARBINARY(4))",
				"INSERT INTO GRS_TYPES VALUES (1, 'one', 1.5, 12.34, '2024-01-31', '12:34:56', '2024-01-31 12:34:56.5', -7, TRUE, X'01FF')",
				"INSERT INTO GRS_TYPES VALUES (2, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
		// Only C_INT has an alias, NUM, which lets the findColumn checks compare lookup by label
		// with lookup by base name.
		ResultSet rs = st.executeQuery("SELECT C_INT AS NUM, C_CHAR, C_DBL, C_DEC, C_DATE, C_TIME, C_TS, C_SMALL, C_BOOL, C_BIN FROM GRS_TYPES ORDER BY C_INT");

		// findColumn is required to match both the label NUM and the base name C_INT, in any case;
		// C_TS is the seventh selected column.
		assertEquals(1, rs.findColumn("num"));
		assertEquals(1, rs.findColumn("C_INT"));
		assertEquals(7, rs.findColumn("c_ts"));

		// the typed getters' conversions are checked by StatementTest.bindParameters
		Object[] expected = {1, "one", 1.5, new BigDecimal("12.34"), Date.valueOf("2024-01-31"), Time.valueOf("12:34:56"),
				Timestamp.valueOf("2024-01-31 12:34:56.5"), -7, true};
		assertTrue(rs.next());
		// The expected array covers columns 1 to 9 only; C_BIN, column 10, is checked apart
		// because assertEquals compares byte arrays by identity.
		for (int c = 1; c <= expected.length; c++)
			assertEquals("column " + c, expected[c - 1], rs.getObject(c));
		assertArrayEquals(new byte[] {1, (byte) 0xFF}, (byte[]) rs.getObject("C_BIN"));
		// getLong widens the INT value to 1L, and wasNull stays false because the value was
		// present.
		assertEquals(1L, rs.getLong("NUM"));
		assertFalse(rs.wasNull());

		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		// Row 2 is NULL in every column but the first, so each getObject must return null and the
		// wasNull right after it true.
		for (int c = 2; c <= 10; c++) {
			assertNull(rs.getObject(c));
			assertTrue(rs.wasNull());
		}
		// Only two rows were inserted, so a third next must end the result.
		assertFalse(rs.next());
	}

	@Test
	public void scrollsOnlyScrollableResults() throws Exception {
		execute("CREATE TABLE GRS_SCROLL (ID INT)", "INSERT INTO GRS_SCROLL VALUES (1)", "INSERT INTO GRS_SCROLL VALUES (2)",
				"INSERT INTO GRS_SCROLL VALUES (3)");
		// A scroll-insensitive result allows every positioning call below.
		Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = st.executeQuery("SELECT ID FROM GRS_SCROLL ORDER BY ID");
		assertTrue(rs.isBeforeFirst());
		assertTrue(rs.last());
		assertTrue(rs.isLast());
		assertEquals(3, rs.getRow());
		assertTrue(rs.previous());
		assertEquals(2, rs.getInt(1));
		assertTrue(rs.absolute(1));
		assertTrue(rs.isFirst());
		// From row 1, relative(2) lands on row 3; relative(1) then moves past the end, returns
		// false and leaves the cursor after the last row.
		assertTrue(rs.relative(2));
		assertEquals(3, rs.getInt(1));
		assertFalse(rs.relative(1));
		assertTrue(rs.isAfterLast());
		// A negative absolute counts from the end: of three rows, -3 is row 1, and -4 falls before
		// the first row, returning false.
		assertTrue(rs.absolute(-3));
		assertEquals(1, rs.getInt(1));
		assertFalse(rs.absolute(-4));
		assertTrue(rs.isBeforeFirst());
		rs.afterLast();
		assertTrue(rs.previous());
		assertEquals(3, rs.getInt(1));
		rs.beforeFirst();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertTrue(rs.first());
		assertEquals(1, rs.getRow());

		// On a forward-only result previous must throw, and the cursor must still be usable
		// afterwards, so the following next returns row 2.
		Statement fo = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		rs = fo.executeQuery("SELECT ID FROM GRS_SCROLL ORDER BY ID");
		assertTrue(rs.next());
		try {
			rs.previous();
			fail("forward-only result scrolled");
		} catch (SQLException e) {
		}
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
	}

	@Test
	public void fetchesMoreRowsThanOneBuffer() throws Exception {
		execute("CREATE TABLE GRS_MANY (ID INT, TXT VARCHAR(40))");
		PreparedStatement ps = con.prepareStatement("INSERT INTO GRS_MANY VALUES (?, ?)");
		for (int i = 1; i <= 300; i++) {
			ps.setInt(1, i);
			ps.setString(2, "row number " + i + " of three hundred");
			ps.executeUpdate();
		}
		ResultSet rs = con.createStatement().executeQuery("SELECT ID, TXT FROM GRS_MANY ORDER BY ID");
		int n = 0;
		// Each row's ID and text are rebuilt from the running count n, so a row lost, repeated or
		// out of order across fetches fails.
		while (rs.next()) {
			n++;
			assertEquals(n, rs.getInt(1));
			assertEquals("row number " + n + " of three hundred", rs.getString(2));
		}
		// Also catches rows missing at the end, which the loop alone would not notice.
		assertEquals(300, n);
	}

	@Test
	public void describesColumns() throws Exception {
		Statement st = execute("CREATE TABLE GRS_META (ID INT NOT NULL, NAME VARCHAR(30), AMOUNT DECIMAL(10,2))");
		// Column 2 carries the alias WHO, and the fourth column is an expression with no base
		// table.
		ResultSetMetaData md = st.executeQuery("SELECT ID, NAME AS WHO, AMOUNT, ID + 1 FROM GRS_META").getMetaData();
		assertEquals(4, md.getColumnCount());
		// getColumnName gives the base name and getColumnLabel the alias; without an alias the
		// label is the name, as column 1 shows.
		assertEquals("NAME", md.getColumnName(2));
		assertEquals("WHO", md.getColumnLabel(2));
		assertEquals("ID", md.getColumnLabel(1));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertEquals(Types.VARCHAR, md.getColumnType(2));
		assertEquals(Types.DECIMAL, md.getColumnType(3));
		// VARCHAR(30) reports display size 30, and DECIMAL(10,2) reports precision 10 and scale 2.
		assertEquals(30, md.getColumnDisplaySize(2));
		assertEquals(10, md.getPrecision(3));
		assertEquals(2, md.getScale(3));
		// NOT NULL maps to columnNoNulls, a plain column to columnNullable, and the computed ID +
		// 1 to columnNullableUnknown.
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
		assertEquals(ResultSetMetaData.columnNullableUnknown, md.isNullable(4));
		assertEquals("GRS_META", md.getTableName(3));
		assertEquals("SYSADM", md.getSchemaName(3));
		// The computed column's table name must be the empty string, not null.
		assertEquals("", md.getTableName(4));
	}

	@Test
	public void longValuesRoundTrip() throws Exception {
		// values past the 65535 bytes a message's length can tell, so they must go by WRITE LONG
		execute("CREATE TABLE GRS_LONG (ID INT, TXT LONG VARCHAR, BIN LONG BINARY)");
		StringBuilder sb = new StringBuilder();
		// Appends numbered lines until the text reaches at least 70000 characters.
		for (int i = 0; sb.length() < 70000; i++)
			sb.append("line ").append(i).append('\n');
		String ascii = sb.toString();
		// Replacing every 'l' with é puts non-ASCII characters into text, while ascii stays pure
		// ASCII for the setAsciiStream row.
		String text = ascii.replace('l', '\u00e9');
		byte[] bytes = new byte[70000];
		// i * 31 cast to byte gives varied values, for example i = 9 gives 279, stored as 23.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (i * 31);

		// The same long values go in three ways: row 1 by streams, row 2 by setString and
		// setBytes, row 3 by an ASCII stream beside a NULL binary.
		PreparedStatement ps = con.prepareStatement("INSERT INTO GRS_LONG VALUES (?, ?, ?)");
		ps.setInt(1, 1);
		ps.setCharacterStream(2, new StringReader(text), text.length());
		ps.setBinaryStream(3, new ByteArrayInputStream(bytes), bytes.length);
		ps.executeUpdate();
		ps.setInt(1, 2);
		ps.setString(2, text);
		ps.setBytes(3, bytes);
		ps.executeUpdate();
		ps.setInt(1, 3);
		ps.setAsciiStream(2, new ByteArrayInputStream(ascii.getBytes("US-ASCII")), ascii.length());
		ps.setNull(3, Types.LONGVARBINARY);
		ps.executeUpdate();

		ResultSet rs = con.createStatement().executeQuery("SELECT TXT, BIN FROM GRS_LONG ORDER BY ID");
		assertTrue(rs.next());
		assertEquals(text, rs.getString(1));
		// readAll drains the stream byte by byte, so the whole value must come back through
		// getBinaryStream.
		assertArrayEquals(bytes, readAll(rs.getBinaryStream("BIN")));
		assertTrue(rs.next());
		Reader r = rs.getCharacterStream("TXT");
		StringBuilder got = new StringBuilder();
		// Reads one char at a time until read returns -1.
		for (int c; (c = r.read()) >= 0;)
			got.append((char) c);
		assertEquals(text, got.toString());
		assertArrayEquals(bytes, rs.getBytes(2));
		assertTrue(rs.next());
		assertEquals(ascii, rs.getString("TXT"));
		// Row 3's BIN was bound with setNull, so getBytes returns null and wasNull turns true.
		assertNull(rs.getBytes(2));
		assertTrue(rs.wasNull());

		// a computed character value too long for one fetch reply, then the session goes on
		Statement st = con.createStatement();
		rs = st.executeQuery("SELECT REPEAT('x', 70000)");
		assertTrue(rs.next());
		assertEquals("x".repeat(70000), rs.getString(1));
		// A second query on the same statement after the long reply must still work; its count of
		// 3 matches the three inserts.
		rs = st.executeQuery("SELECT COUNT(*) FROM GRS_LONG");
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
	}

	/**
	 * Reads until read returns -1 and returns every byte; an empty stream yields an empty array.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toByteArray();
	}

	@Test
	public void refusesConversionsTheFetchTableForbids() throws Exception {
		Statement st = execute("CREATE TABLE GRS_CONV (C_DATE DATE, C_TS TIMESTAMP)",
				"INSERT INTO GRS_CONV VALUES ('2024-01-31', '2024-01-31 12:34:56.0')");
		ResultSet rs = st.executeQuery("SELECT C_DATE, C_TS FROM GRS_CONV");
		assertTrue(rs.next());
		try {
			// getInt on a DATE must throw, with a message starting "column 1 cannot be converted".
			rs.getInt(1);
			fail("getInt of a DATE accepted");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("column 1 cannot be converted"));
		}
		// A DATE widens to a timestamp at midnight, while a TIMESTAMP gives its date part to
		// getDate and its time part to getTime.
		assertEquals(Timestamp.valueOf("2024-01-31 00:00:00"), rs.getTimestamp(1));
		assertEquals(Date.valueOf("2024-01-31"), rs.getDate(2));
		assertEquals(Time.valueOf("12:34:56"), rs.getTime(2));
	}
}
