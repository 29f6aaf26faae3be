/*
 * Runs SQL through the driver's Statement, PreparedStatement and CallableStatement. It covers
 * update counts and result sets, server error codes, binding each setter type, re-executing with
 * bindings kept, and procedures defined as H2 Java aliases. It also covers escape translation
 * through nativeSQL, cursor names registered with the session, commit and rollback seen from a
 * second connection, and how SqlbaseBindVarParser renumbers "?" markers. setUp gives each test a
 * connection with auto-commit off, and tearDown rolls it back and closes it; the commit test
 * removes its own committed table.
 */
package jdbc.unify.sqlbase;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Running SQL, binding parameters, stored procedures, transactions, escapes and named cursors
 * through this package against the stand-in server, and the rules of the bind variable parser.
 * Every test runs in one transaction that is rolled back.
 */
public class StatementTest
{
	/**
	 * Also used to open a second, separate connection in the commit test.
	 */
	private static final String URL = "jdbc:sqlbase://localhost:2155/ISLAND";

	private Connection con;

	@Before
	public void setUp() throws Exception
	{
		Class.forName("jdbc.unify.sqlbase.SqlbaseDriver");
		con = DriverManager.getConnection(URL, "SYSADM", "SYSADM");
		con.setAutoCommit(false);
	}

	@After
	public void tearDown() throws Exception
	{
		con.rollback();
		con.close();
	}

	@Test
	public void runsDdlAndDmlWithUpdateCountsAndServerErrors() throws Exception
	{
		Statement st = con.createStatement();
		// execute returns false when there is no result set; the multi-row INSERT counts both
		// rows.
		assertFalse(st.execute("CREATE TABLE UST_RUN (ID INT, NAME VARCHAR(10))"));
		assertEquals(2, st.executeUpdate("INSERT INTO UST_RUN VALUES (1, 'a'), (2, 'b')"));
		assertFalse(st.execute("UPDATE UST_RUN SET NAME = 'c'"));
		assertEquals(2, st.getUpdateCount());
		// After an update getResultSet is null; after a query getUpdateCount is -1.
		assertNull(st.getResultSet());

		assertTrue(st.execute("SELECT ID FROM UST_RUN ORDER BY ID"));
		assertEquals(-1, st.getUpdateCount());
		ResultSet rs = st.getResultSet();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));

		// refused before they run: the DELETE leaves both rows
		try {
			st.executeQuery("DELETE FROM UST_RUN");
			fail("executeQuery of a DELETE");
		} catch (SQLException e) {
		}
		try {
			st.executeUpdate("SELECT ID FROM UST_RUN");
			fail("executeUpdate of a SELECT");
		} catch (SQLException e) {
		}
		// Deleting 2 rows here shows the refused DELETE never ran.
		assertEquals(2, st.executeUpdate("DELETE FROM UST_RUN"));

		try {
			st.execute("SELECT ID FROM UST_MISSING");
			fail("unknown table");
		} catch (SQLException e) {
			// The message must be the driver's own text for code 1102 from SqlbaseErrorMessages.
			assertEquals(1102, e.getErrorCode());
			assertEquals(SqlbaseErrorMessages.getErrorText((short) 1102), e.getMessage());
		}
		st.close();
		try {
			// A closed statement refuses to run SQL.
			st.execute("SELECT ID FROM UST_RUN");
			fail("closed statement");
		} catch (SQLException e) {
		}
	}

	@Test
	public void bindsEachSetterTypeAndReExecutes() throws Exception
	{
		con.createStatement().execute("CREATE TABLE UST_BIND (I INT, C VARCHAR(20), D DOUBLE PRECISION,"
			+ " N DECIMAL(12,3), DT DATE, TS TIMESTAMP, B VARBINARY(8), L BIGINT, BO BOOLEAN, TM TIME, Z INT)");
		// Eleven markers for eleven columns, each bound with a different setter.
		PreparedStatement ps = con.prepareStatement("INSERT INTO UST_BIND VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		Timestamp ts = Timestamp.valueOf("2012-12-12 12:12:12.123456");
		byte[] bytes = { 0, 1, (byte) 0x80, (byte) 0xFF };
		ps.setInt(1, 1);
		// The value holds quotes and a '?', which must reach the table as data, not end the
		// literal or count as a marker.
		ps.setString(2, "h\u00e9 'q' ?");
		ps.setDouble(3, Math.PI);
		// 9 integer digits and 3 decimals fit DECIMAL(12,3) exactly.
		ps.setBigDecimal(4, new BigDecimal("-123456789.125"));
		ps.setDate(5, Date.valueOf("1999-12-31"));
		ps.setTimestamp(6, ts);
		ps.setBytes(7, bytes);
		// 9007199254740993 is 2^53 + 1, which a double cannot hold, so reading it back exactly
		// shows the value never passed through floating point.
		ps.setObject(8, Long.valueOf(9007199254740993L));
		ps.setObject(9, Boolean.TRUE);
		ps.setObject(10, Time.valueOf("23:59:58"));
		ps.setNull(11, Types.INTEGER);
		assertEquals(1, ps.executeUpdate());

		// the other values stay bound for the next run
		ps.setInt(1, 2);
		ps.setString(2, "second");
		// 1.5 is exact in binary, so getDouble matches with delta 0.
		ps.setFloat(3, 1.5f);
		ps.setLong(8, 9000000000L);
		ps.setBoolean(9, false);
		ps.setTime(10, Time.valueOf("01:02:03"));
		ps.setObject(11, Integer.valueOf(77));
		assertFalse(ps.execute());
		assertEquals(1, ps.getUpdateCount());

		ResultSet rs = con.createStatement().executeQuery("SELECT * FROM UST_BIND ORDER BY I");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("h\u00e9 'q' ?", rs.getString(2));
		assertEquals(Math.PI, rs.getDouble(3), 0.0);
		assertEquals(new BigDecimal("-123456789.125"), rs.getBigDecimal(4));
		assertEquals(Date.valueOf("1999-12-31"), rs.getDate(5));
		assertEquals(ts, rs.getTimestamp(6));
		assertArrayEquals(bytes, rs.getBytes(7));
		assertEquals(9007199254740993L, rs.getLong(8));
		assertTrue(rs.getBoolean(9));
		assertEquals(Time.valueOf("23:59:58"), rs.getTime(10));
		// The value is ignored; only wasNull shows the setNull from row 1.
		rs.getInt(11);
		assertTrue(rs.wasNull());
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertEquals("second", rs.getString(2));
		assertEquals(1.5, rs.getDouble(3), 0.0);
		assertEquals(ts, rs.getTimestamp(6));
		assertEquals(9000000000L, rs.getLong(8));
		assertFalse(rs.getBoolean(9));
		assertFalse(rs.wasNull());
		assertEquals(Time.valueOf("01:02:03"), rs.getTime(10));
		assertEquals(77, rs.getInt(11));
		assertFalse(rs.next());

		// A fresh statement with marker 2 unbound fails at execute, naming the parameter; setting
		// index 3 when there are two markers fails right away.
		ps = con.prepareStatement("INSERT INTO UST_BIND (I, C) VALUES (?, ?)");
		ps.setInt(1, 3);
		try {
			ps.execute();
			fail("parameter 2 unset");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("parameter 2"));
		}
		try {
			ps.setInt(3, 0);
			fail("index past the last parameter");
		} catch (SQLException e) {
		}
	}

	@Test
	public void callsProcedureWithInParametersAndReadsItsRows() throws Exception
	{
		Statement st = con.createStatement();
		// the body is Java, its braces no escapes
		st.setEscapeProcessing(false);
		// The H2 alias returns NAME and TWICE; it adds the row only when the connection URL is not
		// "jdbc:columnlist:connection", the URL H2 uses when it calls a function just to learn its
		// columns.
		st.execute("CREATE ALIAS IF NOT EXISTS UST_PAIR AS $$ java.sql.ResultSet pair(java.sql.Connection c,"
			+ " String s, Integer n) throws java.sql.SQLException {"
			+ " org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();"
			+ " rs.addColumn(\"NAME\", java.sql.Types.VARCHAR, 20, 0);"
			+ " rs.addColumn(\"TWICE\", java.sql.Types.INTEGER, 10, 0);"
			+ " if (!c.getMetaData().getURL().equals(\"jdbc:columnlist:connection\")) rs.addRow(s, n * 2);"
			+ " return rs; } $$");

		CallableStatement cs = con.prepareCall("{call UST_PAIR(?, ?)}");
		cs.setString(1, "ab");
		cs.setInt(2, 21);
		// execute returns true because the call yields rows: 21 * 2 = 42.
		assertTrue(cs.execute());
		ResultSet rs = cs.getResultSet();
		assertTrue(rs.next());
		assertEquals("ab", rs.getString(1));
		assertEquals(42, rs.getInt(2));
		assertFalse(rs.next());
		// Parameter 1 stays "ab"; rebinding 2 to 5 gives TWICE = 10.
		cs.setInt(2, 5);
		rs = cs.executeQuery();
		assertTrue(rs.next());
		assertEquals(10, rs.getInt("TWICE"));

		st.execute("CREATE ALIAS IF NOT EXISTS UST_SEVEN AS $$ int seven() { return 7; } $$");
		// A call with no argument list; the int return comes back as a one-row result.
		rs = con.prepareCall("{call UST_SEVEN}").executeQuery();
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));

		try {
			// A literal argument is refused when the call is prepared, with a message that starts
			// "prepareCall(): ".
			con.prepareCall("{call UST_PAIR(?, 'x')}");
			fail("literal argument");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("prepareCall(): "));
		}
	}

	@Test
	public void translatesEscapesThatTheServerRuns() throws Exception
	{
		// Trace: {fn ucase(...)} and the nested {fn concat(...)} become plain calls; '{d' inside a
		// string literal is left alone; {t '...'} becomes TIME '...'; {oj ...} loses its braces.
		assertEquals("SELECT ucase(concat('{d', N)), TIME '10:11:12' FROM A LEFT OUTER JOIN B ON A.X = B.X",
			con.nativeSQL("SELECT {fn ucase({fn concat('{d', N)})}, {t '10:11:12'} FROM {oj A LEFT OUTER JOIN B ON A.X = B.X}"));
		// The call escape becomes CALL with the spaces inside its braces removed; :1 passes
		// through as it is.
		assertEquals("CALL P(:1)", con.nativeSQL("{ call P(:1) }"));
		// An unclosed brace and the unknown keyword x each raise SQLException.
		for (String bad : new String[] { "SELECT {fn ucase('a')", "SELECT {x 1}" }) {
			try {
				con.nativeSQL(bad);
				fail(bad);
			} catch (SQLException e) {
			}
		}

		Statement st = con.createStatement();
		st.execute("CREATE TABLE UST_ESC (NAME VARCHAR(10), DT DATE, TS TIMESTAMP)");
		st.executeUpdate("INSERT INTO UST_ESC VALUES ('a_b', {d '2024-01-02'}, {ts '2024-01-02 03:04:05'}),"
			+ " ('axb', {d '2024-01-02'}, {ts '2024-01-02 03:04:05'})");
		// With '!' as the escape, 'a!_%' matches a literal underscore, so 'a_b' matches and 'axb'
		// does not; ucase gives "A_B".
		ResultSet rs = st.executeQuery("SELECT {fn ucase(NAME)}, TS FROM UST_ESC"
			+ " WHERE NAME LIKE 'a!_%' {escape '!'} AND DT = {d '2024-01-02'}");
		assertTrue(rs.next());
		assertEquals("A_B", rs.getString(1));
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), rs.getTimestamp(2));
		assertFalse(rs.next());
	}

	@Test
	public void registersCursorNameWithTheSession() throws Exception
	{
		SqlbaseStatement st1 = (SqlbaseStatement) con.createStatement();
		Statement st2 = con.createStatement();
		st1.setCursorName("UST_CUR");
		// The name maps to st1's cursor object in the session, so another statement on the same
		// session is refused that name until st1 closes.
		assertSame(st1.cursor, st1.session.getCursor("UST_CUR"));
		try {
			st2.setCursorName("UST_CUR");
			fail("name in use");
		} catch (SQLException e) {
		}
		// closing the statement frees its name
		st1.close();
		st2.setCursorName("UST_CUR");
	}

	@Test
	public void rolledBackTableIsGoneAndCommittedRowsAreSeenElsewhere() throws Exception
	{
		Statement st = con.createStatement();
		st.execute("CREATE TABLE UST_GONE (ID INT)");
		st.executeUpdate("INSERT INTO UST_GONE VALUES (1)");
		// The rollback undoes the CREATE as well as the INSERT, so the table is unknown (1102).
		con.rollback();
		try {
			st.executeQuery("SELECT ID FROM UST_GONE");
			fail("rolled-back table");
		} catch (SQLException e) {
			assertEquals(1102, e.getErrorCode());
		}

		st.execute("CREATE TABLE UST_KEPT (ID INT)");
		st.executeUpdate("INSERT INTO UST_KEPT VALUES (7)");
		con.commit();
		// Only committed rows can be seen from this separate connection.
		Connection other = DriverManager.getConnection(URL, "SYSADM", "SYSADM");
		try {
			ResultSet rs = other.createStatement().executeQuery("SELECT ID FROM UST_KEPT");
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
		} finally {
			other.close();
			// The table was committed, so tearDown's rollback would not remove it; it is dropped
			// and committed here.
			st.execute("DROP TABLE UST_KEPT");
			con.commit();
		}
	}

	@Test
	public void bindVarParserNumbersMarkersOutsideLiteralsAndComments() throws Exception
	{
		SqlbaseBindVarParser parser = new SqlbaseBindVarParser();
		assertEquals("SELECT :1, '?', 'it''s ?', \"?\" FROM T WHERE A = :2 -- ?\n AND B = :3 /* *? */ AND C = :4",
			parser.parseString("SELECT ?, '?', 'it''s ?', \"?\" FROM T WHERE A = ? -- ?\n AND B = ? /* *? */ AND C = ?"));

		// a first byte takes the character after it along, be it a marker or a quote
		SqlbaseDriver.SetCountryFirstByte("0x81");
		assertEquals("X = \u0081? AND Y = '\u0081'?' AND Z = :1",
			parser.parseString("X = \u0081? AND Y = '\u0081'?' AND Z = ?"));
	}
}
