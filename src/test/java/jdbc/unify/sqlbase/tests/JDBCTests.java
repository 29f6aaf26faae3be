/*
 * JUnit tests that run driver round trips against a SQLBase database at the localhost url, logging
 * in as SYSADM. setUp loads the driver class, opens one connection with auto-commit off and
 * creates JUNITFOO; tearDown rolls back and closes the connection. Each type test creates its own
 * table, inserts row 0 as a literal statement and row 1 through a PreparedStatement, then reads
 * the table back with fetchData. fetchData checks the IDs in order and compares the text of each
 * value with the expected value.
 */
package jdbc.unify.sqlbase.tests;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;

public class JDBCTests
	extends TestCase
{
	private static String url = "jdbc:sqlbase://localhost:2155/ISLAND";
	private static String tablename = "JUNITFOO";
	private static String data_nchar = "\u00c3\ufffd\u00c3\u00a4\u00c4\u00be\u00c3\u00a9\u00c4\u00b7";
	/**
	 * Text that fills the NCHAR tests; each longer string extends the one before it, and they
	 * contain apostrophes (d'Welt) that must be doubled in the literal inserts.
	 */
	private static String data_nchar127 = "No rou Gaas z\u00ebnter, hie si bereet Schiet gef\u00e4llt. Denkt d'Welt der da. Zalot Dauschen oft no, an eng drun ruffen Hemecht.XXXXXX";
	private static String data_nchar254 = data_nchar127+" Zalot Dauschen no an drun ruffen Hemecht. D\u00e9 brommt weisen. D\u00e9 ston Biereg w\u00e4r, Welt d'Pan Hemecht. Keng genuch Stieren da.XXX";
	private static String data_nchar450 = data_nchar254+" As wuel Mecht g\u00e9t, m\u00e9i K\u00ebnnt durch n\u00e9ierens do, hu ass Wisen H\u00e4mmel lossen. Haus w\u00e4it grousse hun hu.  Hir fu p\u00e4ift ugedon gew\u00ebss. Stolz ruffen schaddreg zw\u00e9 um, rifft L\u00e9ift rou si. De aus erem.X";

	private static double data_double = Math.PI;
	private static int data_int = 1836311903;
	/**
	 * Parsed with date_format in testDate, and fetchData uses the same pattern to format both
	 * dates, so the two must stay in step.
	 */
	private static String data_date = "12-Dec-2012 12:12:12";
	private static String date_format = "dd-MMM-yyyy HH:mm:ss";

	private Connection con1; 

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();

		Class.forName ("jdbc.unify.sqlbase.SqlbaseDriver");
		con1 = DriverManager.getConnection(url,"SYSADM","SYSADM");
		// With auto-commit off, the rollback in tearDown discards the work left open by each test.
		con1.setAutoCommit(false);

		Statement stmt1 = con1.createStatement();
		// Set up our test table
		stmt1.execute("CREATE TABLE " + tablename + "(ID INT, DATA NCHAR(20))");
		stmt1.close();
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
		con1.rollback();
		con1.close();
	}

	public void testSelectSys() throws Exception
	{
		Statement stmt1 = con1.createStatement();
		ResultSet rs = stmt1.executeQuery("SELECT NAME,COLCOUNT FROM SYSADM.SYSTABLES WHERE NAME='SYSTABLES'");

		rs.next();

		assertTrue(rs.getString("NAME").equals("SYSTABLES"));
		// The expected COLCOUNT is fixed, so this test fails against a catalog whose SYSTABLES row
		// reports a different column count.
		assertEquals(rs.getInt("COLCOUNT"), 21);
	}

	public void testInsert() throws Exception
	{
		// See if we barf when it goes in to the database
		Statement stmt1 = con1.createStatement();
		// The N'...' literal marks national-character text for the NCHAR column; the prepared
		// insert below sends the same string as a bound parameter.
		stmt1.execute("INSERT INTO " + tablename + "(ID, DATA) VALUES(0, N'" + data_nchar + "')");

		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + tablename + "(ID, DATA) VALUES(?, ?)"
		);

		// See if dynamic prepares barf as well
		pstmt.setString(2, data_nchar);
		// Binding index 2 before index 1 is allowed, because each setter addresses its placeholder
		// by position, not by call order.
		pstmt.setInt(1, 1);
		pstmt.execute();
	}

	public void testDouble() throws Exception
	{
		String table_name = "JUNIT_FLOAT";
		double data = data_double;

		Statement stmt1 = con1.createStatement();
		stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA DOUBLE PRECISION)");

		// The double is spliced in as its Double.toString text, and fetchData compares
		// String.valueOf of the fetched value, so the round trip must reproduce the same digits,
		// e.g. 3.141592653589793.
		stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, " + data + ")");

		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)"
		);

		// See if dynamic prepares barf as well
		pstmt.setDouble(2, data);
		pstmt.setInt(1, 1);
		pstmt.execute();

		String stmt = "SELECT ID,DATA FROM " + table_name;
		fetchData(stmt1.executeQuery(stmt), new Double(data));
	}

	public void testInt() throws Exception
	{
		String table_name = "JUNIT_INT";
		int data = data_int;

		Statement stmt1 = con1.createStatement();
		stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA INT)");

		stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, " + data + ")");

		// See if dynamic prepares barf as well
		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)"
		);

		pstmt.setInt(2, data);
		pstmt.setInt(1, 1);
		pstmt.execute();

		String stmt = "SELECT ID,DATA FROM " + table_name;
		// fetchData compares text, so the fetched column must print as 1836311903, whatever class
		// getObject returns.
		fetchData(stmt1.executeQuery(stmt), new Integer(data));
	}

	public void testDate() throws Exception
	{
		String table_name = "JUNIT_DATE";

		SimpleDateFormat df = new SimpleDateFormat(date_format);
		Date data = df.parse(data_date);

		Statement stmt1 = con1.createStatement();
		stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA DATETIME)");

		stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, " + data_date + ")");

		// See if dynamic prepares barf as well
		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)"
		);

		// The parsed java.util.Date is bound as a Timestamp with the same millisecond value.
		pstmt.setTimestamp(2, new Timestamp(data.getTime()));
		pstmt.setInt(1, 1);
		pstmt.execute();

		String stmt = "SELECT ID,DATA FROM " + table_name;
		// Passing a Date sends fetchData into its date branch, which compares both values
		// formatted to whole seconds.
		fetchData(stmt1.executeQuery(stmt), data);
	}

	public void testNChar127() throws Exception
	{
		String table_name = "JUNIT_NCHAR127";
		String data = data_nchar127;

		Statement stmt1 = con1.createStatement();
		stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA NCHAR(127))");

		stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, N'" + data.replaceAll("'", "''") + "')");

		// See if dynamic prepares barf as well
		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)"
		);

		pstmt.setString(2, data);
		pstmt.setInt(1, 1);
		pstmt.execute();

		String stmt = "SELECT ID, DATA FROM " + table_name;
		fetchData(stmt1.executeQuery(stmt), data);
	}

	public void testNChar254() throws Exception
	{
		String table_name = "JUNIT_NCHAR254";
		String data = data_nchar254;

		Statement stmt1 = con1.createStatement();
		stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA NCHAR(254))");

		// Ensure the data will fit into the new column size.
		assertTrue(data_nchar254.length() <= 254);

		// replaceAll doubles each apostrophe, e.g. d'Welt is sent as d''Welt, so the N'...'
		// literal stays closed.
		stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, N'" + data.replaceAll("'", "''") + "')");

		// See if dynamic prepares barf as well
		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)"
		);

		pstmt.setString(2, data);
		pstmt.setInt(1, 1);
		pstmt.execute();

		String stmt = "SELECT ID, DATA FROM " + table_name;
		fetchData(stmt1.executeQuery(stmt), data);
	}

	public void testNChar450() throws Exception
	{
		// Create our table, enter our data and try and retrieve the
		// inserted data (see if it barfs when passed the data to java)
		String table_name = "JUNIT_NCHAR450";
		String data = data_nchar450;

		// Checks the fixture before the table is created: the string must fit in NCHAR(450).
		assertTrue(data.length() <= 450);

		Statement stmt1 = con1.createStatement();
		stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA NCHAR(450))");

		stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, N'" + data.replaceAll("'", "''") + "')");

		// See if dynamic prepares barf as well
		PreparedStatement pstmt = con1.prepareStatement
		(
			"INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)"
		);

		pstmt.setString(2, data);
		pstmt.setInt(1, 1);
		pstmt.execute();

		String stmt = "SELECT ID, DATA FROM " + table_name;
		fetchData(stmt1.executeQuery(stmt), data);
	}

	protected void fetchData ( ResultSet rs, Object cmp_data ) throws Exception
	{
		// Expected ID of the next row; rows must come back as 0, 1, ... in that order, because the
		// SELECT has no ORDER BY and each ID is checked against this counter.
		int x = 0;

		while ( rs.next() )
		{
			Object col = rs.getObject(2);

			String data = String.valueOf(col);
			String base_data = String.valueOf(cmp_data);

			// Date.toString and Timestamp.toString produce different text, so both values are
			// formatted with date_format, which also drops milliseconds.
			if (cmp_data instanceof Date)
			{
				// Need to take in to account our date format
				DateFormat df = new SimpleDateFormat(date_format);
				base_data = df.format(cmp_data);
				data = df.format(col);
			}

			int id = rs.getInt(1);

			assertEquals(id, x++);
			// A result with no rows passes without any assertion, since the loop body never runs.
			assertTrue(data.equals(base_data));
		}
	}


	/**
	 * Prints each column name followed by getColumnDisplaySize spaces, then a line of that many
	 * '=' per column; with this driver an INTEGER column gives 10 '=' characters and a separating
	 * space.
	 */
	protected void printColumnHeaders( ResultSetMetaData rsmd ) throws Exception 
	{
		for ( int c = 1; c <= rsmd.getColumnCount(); c++ )
		{
			System.out.print( rsmd.getColumnName(c) );
			for( int s = 0; s < rsmd.getColumnDisplaySize(c); s++ )
			{
				System.out.print(" ");
			}
			System.out.print(" ");
		}
		System.out.println("");
		for ( int c = 1; c <= rsmd.getColumnCount(); c++ )
		{
			for( int s = 0; s < rsmd.getColumnDisplaySize(c); s++ )
			{
				System.out.print("=");
			}
			System.out.print(" ");
		}
		System.out.println("");
	}

}
