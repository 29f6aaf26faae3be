/*
 * Integration tests of plain, prepared and callable statements, each on its own connection with
 * auto-commit off that is rolled back afterwards. They cover the update counts and result sets
 * that execute returns, binding of each parameter type, stored procedures called through the call
 * escape, escape translation by nativeSQL, named cursors, and commit and rollback. They also cover
 * the rewriting of ? markers into numbered binds. Refusals go through assertRefused, which
 * compares only the start of the SQLException message.
 */
package jdbc.gupta.sqlbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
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
 * Statements of this package against the stand-in server: each test rolls back or drops what it
 * makes (tables GST_*).
 */
public class StatementTest {

	/**
	 * Shared by open and by transactions, which opens a second connection to see what was
	 * committed.
	 */
	private static final String URL = "jdbc:sqlbase://localhost:2155/ISLAND";

	private Connection con;

	@Before
	public void open() throws Exception {
		Class.forName("jdbc.gupta.sqlbase.SqlbaseDriver");
		con = DriverManager.getConnection(URL, "SYSADM", "SYSADM");
		con.setAutoCommit(false);
	}

	@After
	public void close() throws Exception {
		con.rollback();
		con.close();
	}

	/**
	 * Passes only if call throws an SQLException whose message starts with expectedStart; the fail
	 * inside try throws AssertionError, which the catch does not take, so a call that succeeds
	 * fails the test.
	 */
	private static void assertRefused(String expectedStart, SqlCall call) throws Exception {
		try {
			call.run();
			fail("not refused: " + expectedStart);
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(expectedStart));
		}
	}

	/**
	 * Lets lambdas throw checked exceptions, which Runnable would not allow.
	 */
	private interface SqlCall {
		void run() throws Exception;
	}

	@Test
	public void runSql() throws Exception {
		final Statement st = con.createStatement();
		// A CREATE gives no result set, so execute returns false; the UPDATE touches both rows,
		// hence 2.
		assertFalse(st.execute("CREATE TABLE GST_RUN (ID INT, NAME VARCHAR(20))"));
		assertEquals(1, st.executeUpdate("INSERT INTO GST_RUN VALUES (1, 'a')"));
		assertEquals(1, st.executeUpdate("INSERT INTO GST_RUN VALUES (2, 'b')"));
		assertEquals(2, st.executeUpdate("UPDATE GST_RUN SET NAME = 'c'"));

		// After a query, execute returns true and getUpdateCount is -1; after the DELETE it is the
		// other way round: count 1 and no result set.
		assertTrue(st.execute("SELECT ID, NAME FROM GST_RUN ORDER BY ID"));
		assertEquals(-1, st.getUpdateCount());
		ResultSet rs = st.getResultSet();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("c", rs.getString(2));

		assertFalse(st.execute("DELETE FROM GST_RUN WHERE ID = 2"));
		assertEquals(1, st.getUpdateCount());
		assertNull(st.getResultSet());

		// refused before they run: the row stays
		assertRefused("executeQuery(): ", () -> st.executeQuery("DELETE FROM GST_RUN"));
		assertRefused("executeUpdate(): ", () -> st.executeUpdate("SELECT ID FROM GST_RUN"));
		// A count of 1 shows that neither refused call reached the server.
		rs = st.executeQuery("SELECT COUNT(*) FROM GST_RUN");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));

		try {
			// GST_NONE does not exist; both error code 1102 and a message equal to the driver's
			// text for that code are required.
			st.executeQuery("SELECT * FROM GST_NONE");
			fail();
		} catch (SQLException e) {
			assertEquals(1102, e.getErrorCode());
			assertEquals(SqlbaseErrorMessages.getErrorText((short) 1102), e.getMessage());
		}

		// After close, every execute must be refused with a message starting "statement is
		// closed".
		st.close();
		assertRefused("statement is closed", () -> st.execute("SELECT ID FROM GST_RUN"));
	}

	@Test
	public void bindParameters() throws Exception {
		Statement st = con.createStatement();
		st.execute("CREATE TABLE GST_BIND (K INT, L BIGINT, S SMALLINT, T TINYINT, B BOOLEAN, V VARCHAR(40), "
				+ "F REAL, N DECIMAL(12,3), DT DATE, TM TIME, TS TIMESTAMP, BY VARBINARY(10), X VARCHAR(40))");
		// Thirteen markers, one per column, in table order.
		final PreparedStatement ps = con.prepareStatement("INSERT INTO GST_BIND VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// The bytes include zero, -1, a quote and a question mark, all of which must read back
		// unchanged.
		byte[] bytes = { 0, -1, '\'', '?', 1 };
		ps.setInt(1, 1);
		// Long.MAX_VALUE and -32768 are the extreme values of BIGINT and SMALLINT.
		ps.setLong(2, Long.MAX_VALUE);
		ps.setShort(3, (short) -32768);
		ps.setByte(4, (byte) -7);
		// The string "1" bound to the BOOLEAN reads back true; Integer 0 in the second row reads
		// back false.
		ps.setString(5, "1");
		ps.setNull(6, Types.VARCHAR);
		ps.setFloat(7, 0.1f);
		ps.setBigDecimal(8, new BigDecimal("123456789.125"));
		ps.setDate(9, Date.valueOf("2020-02-29"));
		ps.setTime(10, Time.valueOf("23:59:58"));
		ps.setObject(11, Timestamp.valueOf("1999-01-01 00:00:00.5"));
		ps.setBytes(12, bytes);
		// The length 5 equals the length of "ascii", so the whole stream is sent.
		ps.setAsciiStream(13, new ByteArrayInputStream("ascii".getBytes("US-ASCII")), 5);
		assertEquals(1, ps.executeUpdate());

		// the same statement again with new values, streams and setObject among them
		ps.setObject(1, Integer.valueOf(2));
		ps.setObject(5, Integer.valueOf(0));
		// Length 8 is the character count of the string, so the accented text goes in whole; the
		// binary stream below sends only the first 3 of the 5 bytes.
		ps.setCharacterStream(6, new StringReader("\u00e9t\u00e9 long"), 8);
		ps.setObject(8, new BigDecimal("-0.001"));
		ps.setBinaryStream(12, new ByteArrayInputStream(bytes), 3);
		// setObject with null stores SQL NULL in X.
		ps.setObject(13, null);
		// Parameters not set again keep their first values, so all thirteen are bound and the
		// insert succeeds.
		assertEquals(1, ps.executeUpdate());

		ResultSet rs = st.executeQuery("SELECT * FROM GST_BIND ORDER BY K");
		assertTrue(rs.next());
		assertEquals(Long.MAX_VALUE, rs.getLong(2));
		assertEquals(-32768, rs.getShort(3));
		assertEquals(-7, rs.getByte(4));
		assertTrue(rs.getBoolean(5));
		assertNull(rs.getString(6));
		assertTrue(rs.wasNull());
		// A delta of 0 requires the float to come back exactly.
		assertEquals(0.1f, rs.getFloat(7), 0);
		assertEquals(new BigDecimal("123456789.125"), rs.getBigDecimal(8));
		assertEquals(Date.valueOf("2020-02-29"), rs.getDate(9));
		assertEquals(Time.valueOf("23:59:58"), rs.getTime(10));
		assertEquals(Timestamp.valueOf("1999-01-01 00:00:00.5"), rs.getTimestamp(11));
		assertArrayEquals(bytes, rs.getBytes(12));
		assertEquals("ascii", rs.getString(13));
		assertTrue(rs.next());
		assertFalse(rs.getBoolean(5));
		assertEquals("\u00e9t\u00e9 long", rs.getString(6));
		assertEquals(new BigDecimal("-0.001"), rs.getBigDecimal(8));
		assertArrayEquals(new byte[] { 0, -1, '\'' }, rs.getBytes(12));
		assertNull(rs.getString(13));
		assertTrue(rs.wasNull());
		assertFalse(rs.next());

		// clearParameters drops every value, so with only parameter 1 set the execute is refused
		// naming parameter 2, the first unset one.
		ps.clearParameters();
		ps.setInt(1, 3);
		assertRefused("parameter 2 is not set", () -> ps.execute());
		// Index 14 is one past the thirteen markers.
		assertRefused("parameter index out of range", () -> ps.setInt(14, 1));
		// TIMESTAMP into an INTEGER target: 'E' in the bind conversion table
		assertRefused("parameter 1: conversion", () -> ps.setTimestamp(1, new Timestamp(0)));
		// a date setter's JDBC type has its own external type
		assertEquals(8, SqlbaseTypeTranslator.getExternalDataType(Types.DATE));
	}

	@Test
	public void storedProcedure() throws Exception {
		Statement st = con.createStatement();
		// the Java source of the alias holds braces, which are no escapes
		st.setEscapeProcessing(false);
		// pairs(n, s) returns n rows of (i, s + i), so pairs(2, "x") gives (1, "x1") and (2,
		// "x2"), and a null n gives no rows.
		st.execute("CREATE ALIAS GST_PAIRS AS $$ java.sql.ResultSet pairs(Integer n, String s) {"
				+ " org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();"
				+ " rs.addColumn(\"N\", java.sql.Types.INTEGER, 10, 0);"
				+ " rs.addColumn(\"S\", java.sql.Types.VARCHAR, 40, 0);"
				+ " for (int i = 1; n != null && i <= n; i++) rs.addRow(i, s + i);"
				+ " return rs; } $$");
		// The finally drops the aliases even when an assertion fails; GST_SEVEN uses IF EXISTS
		// because a failure may come before it is created.
		try {
			CallableStatement cs = con.prepareCall("{call GST_PAIRS(?, ?)}");
			cs.setInt(1, 2);
			cs.setString(2, "x");
			ResultSet rs = cs.executeQuery();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertEquals("x1", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("x2", rs.getString(2));
			assertFalse(rs.next());

			cs.setInt(1, 1);
			cs.setString(2, "y");
			// execute on a call that returns rows yields true, and the rows come from
			// getResultSet.
			assertTrue(cs.execute());
			rs = cs.getResultSet();
			assertTrue(rs.next());
			assertEquals("y1", rs.getString(2));
			assertFalse(rs.next());

			st.execute("CREATE ALIAS GST_SEVEN AS $$ int seven() { return 7; } $$");
			// A procedure without arguments and with a scalar result reads as one row with one
			// column.
			rs = con.prepareCall("{call GST_SEVEN}").executeQuery();
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));

			// The call escape lacks its closing parenthesis and brace, so prepareCall refuses it.
			assertRefused("prepareCall(): ", () -> con.prepareCall("{call GST_PAIRS(?, ?"));
		} finally {
			st.execute("DROP ALIAS GST_PAIRS");
			st.execute("DROP ALIAS IF EXISTS GST_SEVEN");
		}
	}

	@Test
	public void escapes() throws Exception {
		// nativeSQL must turn the date, time and timestamp escapes into typed literals, accept TS
		// in upper case and drop the fn, oj and escape braces, while braces in quoted strings and
		// comments pass through unchanged.
		assertEquals("SELECT DATE '2020-01-02', TIME '01:02:03', TIMESTAMP '2020-01-02 03:04:05', UCASE(LCASE('{d}'))"
				+ " FROM T1 LEFT OUTER JOIN T2 ON T1.A = T2.A WHERE X LIKE 'a!_%' ESCAPE '!' -- {fn\n",
				con.nativeSQL("SELECT {d '2020-01-02'}, {t '01:02:03'}, {TS '2020-01-02 03:04:05'}, {fn UCASE({fn LCASE('{d}')})}"
				+ " FROM {oj T1 LEFT OUTER JOIN T2 ON T1.A = T2.A} WHERE X LIKE 'a!_%' {escape '!'} -- {fn\n"));
		// The call escape becomes CALL, and the doubled quote inside the literal is kept.
		assertEquals("CALL P(?, 'it''s')", con.nativeSQL("{call P(?, 'it''s')}"));
		assertRefused("unknown escape sequence", () -> con.nativeSQL("{x 1}"));
		assertRefused("escape sequence without '}'", () -> con.nativeSQL("SELECT {fn UCASE('a')"));

		// The server runs the translated escapes; the LIKE pair checks that ! makes _ match only a
		// literal underscore.
		ResultSet rs = con.createStatement().executeQuery("SELECT {fn UCASE('ab')}, {d '2020-01-02'}, {ts '2020-01-02 03:04:05'}"
				+ " FROM SYSADM.SYSTABLES WHERE NAME = 'SYSTABLES' AND 'a_b' LIKE 'a!_b' {escape '!'} AND 'axb' NOT LIKE 'a!_b' {escape '!'}");
		assertTrue(rs.next());
		assertEquals("AB", rs.getString(1));
		assertEquals(Date.valueOf("2020-01-02"), rs.getDate(2));
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(3));
		assertFalse(rs.next());
	}

	@Test
	public void namedCursors() throws Exception {
		Statement a = con.createStatement();
		final Statement b = con.createStatement();
		a.setCursorName("GST_CUR");
		// The cast reaches the statement's cursor and session fields, to check that the name is
		// registered in the session's cursor lookup.
		SqlbaseStatement sa = (SqlbaseStatement) a;
		assertSame(sa.cursor, sa.session.getCursor("GST_CUR"));
		// Another statement of the same session may not take a name already in use.
		assertRefused("cursor name GST_CUR is already in use", () -> b.setCursorName("GST_CUR"));
		// closing the statement frees its name
		a.close();
		assertNull(sa.session.getCursor("GST_CUR"));
		// Once the name is freed, b can take it.
		b.setCursorName("GST_CUR");
		b.close();
	}

	@Test
	public void transactions() throws Exception {
		final Statement st = con.createStatement();
		// The table itself is created inside the transaction, so the rollback removes it and the
		// SELECT fails with 1102.
		st.execute("CREATE TABLE GST_TX (ID INT)");
		st.executeUpdate("INSERT INTO GST_TX VALUES (1)");
		con.rollback();
		assertRefused(SqlbaseErrorMessages.getErrorText((short) 1102), () -> st.executeQuery("SELECT ID FROM GST_TX"));

		// Row 1 is committed and so stays; row 2 comes after the commit and is rolled back.
		st.execute("CREATE TABLE GST_TX (ID INT)");
		PreparedStatement ps = con.prepareStatement("INSERT INTO GST_TX VALUES (?)");
		ps.setInt(1, 1);
		ps.executeUpdate();
		con.commit();
		// the compiled insert outlives the commit; its second row is rolled back
		ps.setInt(1, 2);
		assertEquals(1, ps.executeUpdate());
		con.rollback();

		// A separate connection must see exactly one row, ID 1.
		Connection other = DriverManager.getConnection(URL, "SYSADM", "SYSADM");
		try {
			ResultSet rs = other.createStatement().executeQuery("SELECT ID FROM GST_TX");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertFalse(rs.next());
		} finally {
			other.close();
			// The committed table is dropped and the drop committed, since tearDown's rollback
			// cannot undo a commit.
			st.execute("DROP TABLE GST_TX");
			con.commit();
		}
	}

	@Test
	public void bindVarParser() throws Exception {
		// parseString replaces each ? outside quotes and comments with :1, :2 and so on;
		// getBindCount gives the marker count of the last parse.
		SqlbaseBindVarParser p = new SqlbaseBindVarParser();
		assertEquals("SELECT :1, '?''?', \"a?\" -- ?\n, :2 /* ? */ FROM T WHERE A = :3 AND B = '?",
				p.parseString("SELECT ?, '?''?', \"a?\" -- ?\n, ? /* ? */ FROM T WHERE A = ? AND B = '?"));
		assertEquals(3, p.getBindCount());
		assertEquals("X = '\u0081' :1", p.parseString("X = '\u0081' ?"));
		// a lead byte takes the character after it along: here the quote, so the literal goes on
		SqlbaseDriver.SetCountryFirstByte("0x81");
		assertEquals("X = '\u0081' ?' AND \u0081? = :1", p.parseString("X = '\u0081' ?' AND \u0081? = ?"));
		assertEquals(1, p.getBindCount());
	}
}
