/*
 * Exercises reading through the driver's result sets. It checks each column type's Java class,
 * lookup by label, NULL handling, forward-only and scroll-insensitive cursors over 300 rows,
 * ResultSetMetaData for plain, computed and joined columns, and character and binary values of at
 * least 20000 characters or bytes. setUp opens a connection with auto-commit off; tearDown rolls
 * it back and closes it, so the tables each test creates are removed. The tests share only the con
 * field.
 */
package jdbc.unify.sqlbase;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Clob;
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
 * Reading result sets (getters, NULLs, scrolling), their metadata and long values through this
 * package against the stand-in server. Every test runs in one transaction that is rolled back.
 */
public class ResultSetTest
{
	/**
	 * Opened for each test in setUp; closed in tearDown after the rollback.
	 */
	private Connection con;

	@Before
	public void setUp() throws Exception
	{
		Class.forName("jdbc.unify.sqlbase.SqlbaseDriver");
		con = DriverManager.getConnection("jdbc:sqlbase://localhost:2155/ISLAND", "SYSADM", "SYSADM");
		// With auto-commit off, each test's CREATE TABLE and INSERTs stay in one transaction that
		// tearDown undoes.
		con.setAutoCommit(false);
	}

	@After
	public void tearDown() throws Exception
	{
		con.rollback();
		con.close();
	}

	@Test
	public void readsEachTypeByIndexAndLabelWithNulls() throws Exception
	{
		Statement st = con.createStatement();
		st.execute("CREATE TABLE URS_READ (I INT, S SMALLINT, D DOUBLE PRECISION, N DECIMAL(10,2),"
			+ " C VARCHAR(20), DT DATE, TM TIME, TS TIMESTAMP, B VARBINARY(10), BO BOOLEAN, Z INT)");
		st.execute("INSERT INTO URS_READ VALUES (1, -7, 2.5, 12345.67, 'h\u00e9llo', '2012-12-12', '12:13:14',"
			+ " '2012-12-12 12:13:14.5', X'00FF41', TRUE, NULL)");

		ResultSet rs = st.executeQuery("SELECT I, S, D, N, C, DT, TM, TS, B, BO, Z FROM URS_READ");
		assertTrue(rs.next());
		// These are the expected classes of columns 1 to 10; SMALLINT S also reads as Integer.
		// Column 11 is left out because it is NULL and getObject gives null.
		Class<?>[] classes = { Integer.class, Integer.class, Double.class, BigDecimal.class, String.class,
			Date.class, Time.class, Timestamp.class, byte[].class, Boolean.class };
		for (int i = 1; i <= classes.length; i++)
		{
			assertEquals(classes[i - 1], rs.getObject(i).getClass());
		}
		// Lookup ignores case: "c" finds column C at position 5.
		assertEquals(5, rs.findColumn("c"));
		try
		{
			rs.findColumn("NOPE");
			fail("unknown column found");
		}
		catch (SQLException e)
		{
		}

		// A NULL INT reads as 0, so only wasNull tells it from a real zero; the next read of S
		// resets wasNull to false.
		assertEquals(0, rs.getInt("Z"));
		assertTrue(rs.wasNull());
		assertEquals(-7, rs.getShort("s"));
		assertFalse(rs.wasNull());
		assertNull(rs.getString(11));
		assertNull(rs.getObject(11));
		assertNull(rs.getBytes(11));
		// getBoolean on NULL gives false and sets wasNull.
		assertFalse(rs.getBoolean(11));
		assertTrue(rs.wasNull());
		rs.close();
		// Once the result set is closed, any read must throw.
		try
		{
			rs.getInt(1);
			fail("read from a closed result set");
		}
		catch (SQLException e)
		{
		}
	}

	@Test
	public void scrollsOverMoreRowsThanOneFetchAndForwardOnlyRefuses() throws Exception
	{
		Statement st = con.createStatement();
		st.execute("CREATE TABLE URS_MANY (ID INT, NAME VARCHAR(20))");
		PreparedStatement ps = con.prepareStatement("INSERT INTO URS_MANY VALUES (?, ?)");
		for (int i = 1; i <= 300; i++)
		{
			ps.setInt(1, i);
			ps.setString(2, "row " + i);
			ps.execute();
		}

		ResultSet rs = st.executeQuery("SELECT ID, NAME FROM URS_MANY ORDER BY ID");
		int n = 0;
		// Every row is checked in order, so a row lost or repeated between server fetches fails
		// the test.
		while (rs.next())
		{
			n++;
			assertEquals(n, rs.getInt(1));
			assertEquals("row " + n, rs.getString(2));
		}
		assertEquals(300, n);
		// A default statement is forward-only, so previous must throw even after the last row.
		try
		{
			rs.previous();
			fail("forward-only result set scrolled");
		}
		catch (SQLException e)
		{
		}

		// Trace: last gives row 300; absolute(150); relative(-149) gives row 1 (150 - 149);
		// previous from row 1 goes before first with getRow 0; absolute(-2) gives 299, the second
		// from the end; absolute(301) passes 300 to after last, and previous returns to 300.
		Statement scroll = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		rs = scroll.executeQuery("SELECT ID, NAME FROM URS_MANY ORDER BY ID");
		assertTrue(rs.isBeforeFirst());
		assertTrue(rs.last());
		assertEquals(300, rs.getInt(1));
		assertEquals(300, rs.getRow());
		assertTrue(rs.isLast());
		assertTrue(rs.absolute(150));
		assertEquals("row 150", rs.getString("NAME"));
		assertTrue(rs.relative(-149));
		assertTrue(rs.isFirst());
		assertFalse(rs.previous());
		assertTrue(rs.isBeforeFirst());
		assertEquals(0, rs.getRow());
		assertTrue(rs.absolute(-2));
		assertEquals(299, rs.getInt(1));
		assertFalse(rs.absolute(301));
		assertTrue(rs.isAfterLast());
		assertTrue(rs.previous());
		assertEquals(300, rs.getInt(1));
		rs.afterLast();
		assertFalse(rs.next());
		assertTrue(rs.first());
		assertEquals(1, rs.getInt(1));

		// On a result with no rows, isBeforeFirst, last and isAfterLast are all false.
		rs = scroll.executeQuery("SELECT ID FROM URS_MANY WHERE ID > 300");
		assertFalse(rs.isBeforeFirst());
		assertFalse(rs.last());
		assertFalse(rs.isAfterLast());
	}

	@Test
	public void describesTheResultColumns() throws Exception
	{
		Statement st = con.createStatement();
		st.execute("CREATE TABLE URS_META (ID INT NOT NULL, NAME VARCHAR(30), AMOUNT DECIMAL(8,3), WHEN_DONE TIMESTAMP)");
		ResultSet rs = st.executeQuery("SELECT ID, NAME AS WHO, AMOUNT, WHEN_DONE, ID + 1 FROM URS_META");
		ResultSetMetaData md = rs.getMetaData();

		assertEquals(5, md.getColumnCount());
		assertEquals("NAME", md.getColumnName(2));
		assertEquals("WHO", md.getColumnLabel(2));
		assertEquals(2, rs.findColumn("who"));
		int[] types = { Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.TIMESTAMP };
		// Display sizes: 10 for INT, the declared 30 for VARCHAR, the precision 8 for
		// DECIMAL(8,3), and 26 for TIMESTAMP, which is 19 characters for date and time plus a
		// point and 6 fraction digits.
		int[] sizes = { 10, 30, 8, 26 };
		for (int i = 1; i <= 4; i++)
		{
			assertEquals(types[i - 1], md.getColumnType(i));
			assertEquals(sizes[i - 1], md.getColumnDisplaySize(i));
		}
		assertEquals(8, md.getPrecision(3));
		assertEquals(3, md.getScale(3));
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
		// ID + 1 is computed, so its nullability is unknown and it has an empty table name.
		assertEquals(ResultSetMetaData.columnNullableUnknown, md.isNullable(5));
		assertEquals("URS_META", md.getTableName(1));
		// The schema is SYSADM, the user the test connects as.
		assertEquals("SYSADM", md.getSchemaName(4));
		assertEquals("", md.getTableName(5));

		// a join: the columns of each table get their own table's nullability
		st.execute("CREATE TABLE URS_NOTE (NOTE VARCHAR(10))");
		// In the join, M.ID keeps URS_META's NOT NULL and N.NOTE keeps URS_NOTE's nullability.
		md = st.executeQuery("SELECT M.ID, N.NOTE FROM URS_META M, URS_NOTE N").getMetaData();
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
	}

	@Test
	public void longValuesLargerThanOneMessageRoundTrip() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// Each pass appends "long value ", the current length and a space, until the text reaches
		// at least 20000 characters.
		while (sb.length() < 20000)
		{
			sb.append("long value ").append(sb.length()).append(' ');
		}
		String ascii = sb.toString();
		// Every 'v' becomes é, so text has non-ASCII characters while ascii stays pure ASCII for
		// setAsciiStream.
		String text = ascii.replace('v', '\u00e9');
		byte[] bytes = new byte[20000];
		for (int i = 0; i < bytes.length; i++)
		{
			// i * 7 wraps when cast to byte, giving negative values too; for example i = 37 gives
			// 259, which stores as 3.
			bytes[i] = (byte) (i * 7);
		}

		Statement st = con.createStatement();
		st.execute("CREATE TABLE URS_LONG (ID INT, TXT LONG VARCHAR, BIN LONG BINARY)");
		PreparedStatement ps = con.prepareStatement("INSERT INTO URS_LONG VALUES (?, ?, ?)");
		// Row 1 binds both long values as streams, row 2 binds an ASCII stream and a NULL binary,
		// and row 3 uses setString and setBytes.
		ps.setInt(1, 1);
		ps.setCharacterStream(2, new StringReader(text), text.length());
		ps.setBinaryStream(3, new ByteArrayInputStream(bytes), bytes.length);
		ps.execute();
		ps.setInt(1, 2);
		ps.setAsciiStream(2, new ByteArrayInputStream(ascii.getBytes("US-ASCII")), ascii.length());
		ps.setNull(3, Types.LONGVARBINARY);
		ps.execute();
		ps.setInt(1, 3);
		ps.setString(2, text);
		ps.setBytes(3, bytes);
		ps.execute();

		ResultSet rs = st.executeQuery("SELECT ID, TXT, BIN FROM URS_LONG ORDER BY ID");
		assertTrue(rs.next());
		assertEquals(text, rs.getString(2));
		assertArrayEquals(bytes, rs.getBinaryStream("BIN").readAllBytes());
		assertTrue(rs.next());
		// Reading one character at a time through the Reader rebuilds the ASCII text.
		Reader r = rs.getCharacterStream("TXT");
		StringBuilder read = new StringBuilder();
		for (int c = r.read(); c >= 0; c = r.read())
		{
			read.append((char) c);
		}
		assertEquals(ascii, read.toString());
		assertNull(rs.getBinaryStream(3));
		assertTrue(rs.next());
		Clob clob = rs.getClob(2);
		assertEquals(text.length(), clob.length());
		// Clob positions start at 1: position 15001 for 100 characters is text.substring(15000,
		// 15100).
		assertEquals(text.substring(15000, 15100), clob.getSubString(15001, 100));
		// The writers overwrite in place: "XY" at positions 3-4 and then "ab" at 1-2, so the first
		// 10 characters become "abXY" plus text's characters 5 to 10, and the length is unchanged.
		Writer w = clob.setCharacterStream(3);
		w.write("XY");
		w.close();
		OutputStream o = clob.setAsciiStream(1);
		o.write("ab".getBytes("US-ASCII"));
		o.close();
		assertEquals("abXY" + text.substring(4, 10), clob.getSubString(1, 10));
		assertEquals(text.length(), clob.length());
		// getObject on the long binary column gives a byte[] equal to the bound bytes.
		assertArrayEquals(bytes, (byte[]) rs.getObject(3));

		// a computed character value too long for one fetch reply, then the session goes on
		rs = st.executeQuery("SELECT REPEAT('x', 70000)");
		assertTrue(rs.next());
		assertEquals("x".repeat(70000), rs.getString(1));
		rs = st.executeQuery("SELECT COUNT(*) FROM URS_LONG");
		assertTrue(rs.next());
		// Three rows were inserted above.
		assertEquals(3, rs.getInt(1));
	}
}
