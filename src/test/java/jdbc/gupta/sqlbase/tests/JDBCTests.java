/*
 * JUnit tests that run the driver against a live server, covering catalog reads, integers,
 * doubles, dates and NCHAR text of growing length. setUp opens a connection with auto-commit off
 * before each test, and tearDown rolls it back afterwards. Each typed test creates its own table,
 * inserts row 0 as SQL text and row 1 through a PreparedStatement, then selects both rows.
 * fetchData checks that the IDs come back in sequence and that each value reads back as the same
 * text that went in.
 */
package jdbc.gupta.sqlbase.tests;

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

public class JDBCTests extends TestCase {

	private static String url = "jdbc:sqlbase://localhost:2155/ISLAND";
	private static String tablename = "JUNITFOO";
	
	private static String data_nchar = "\u00c3\ufffd\u00c3\u00a4\u00c4\u00be\u00c3\u00a9\u00c4\u00b7";
	private static String data_nchar127 = 
		"No rou Gaas z" + "\u00eb" 
		+ "nter, hie si bereet Schiet gef" + "\u00e4" + "llt. Denkt d'Welt der da. Zalot Dauschen oft no, an eng drun ruffen Hemecht."
		+ "XXXXXX";
	private static String data_nchar254 = data_nchar127
		+ " Zalot Dauschen no an drun ruffen Hemecht. D" + "\u00e9" + " brommt weisen. D" + "\u00e9" + " ston Biereg w" + "\u00e4" + "r, Welt d'Pan Hemecht. Keng genuch Stieren da." 
		+ "XXX";
	private static String data_nchar450 = data_nchar254
		+ " As wuel Mecht g" + "\u00e9" + "t, m" + "\u00e9" + "i K" + "\u00eb" + "nnt durch n" + "\u00e9" + "ierens do, hu ass Wisen H" + "\u00e4" + "mmel lossen." +
		" Haus w" + "\u00e4" + "it grousse hun hu." +
		"  Hir fu p" + "\u00e4" + "ift ugedon gew" + "\u00eb" + "ss." +
		" Stolz ruffen schaddreg zw" + "\u00e9" + " um, rifft L" + "\u00e9" + "ift rou si. De aus erem." +
		"X";
	
	private static double data_double = Math.PI;
	private static int data_int = 1836311903;
	private static String data_date = "12-Dec-2012 12:12:12";
	
	
	/**
	 * hh is the 12-hour field and the pattern has no milliseconds, so fetchData compares dates
	 * only down to the second.
	 */
	private static String date_format = "dd-MMM-yyyy hh:mm:ss";
	private Connection con1;
	
  	/**
  	 * Runs before each test. With auto-commit off, the work of the test stays uncommitted until
  	 * tearDown rolls it back.
  	 */
  	protected void setUp ( ) throws Exception {
    	super.setUp ( );
        Class.forName("jdbc.gupta.sqlbase.SqlbaseDriver");
        
        con1 = DriverManager.getConnection(url, "SYSADM", "SYSADM");
        con1.setAutoCommit(false);
      	        
        Statement stmt1 = con1.createStatement();
      	stmt1.execute("CREATE TABLE " + tablename + "(ID INT, DATA NCHAR(20))");
      	stmt1.close();
  	}	 
   
  	protected void tearDown ( ) throws Exception {
    	super.tearDown ( );  
    	// No test commits, so every row inserted during the test is discarded here before the
    	// connection closes.
    	con1.rollback();
    	con1.close();
  	}
  	
  	/**
  	 * Reads one catalog row and expects its COLCOUNT to be 21.
  	 */
  	public void testSelectSys ( ) throws Exception {
  		Statement stmt1 = con1.createStatement ( );
  		ResultSet rs = stmt1.executeQuery("SELECT NAME,COLCOUNT FROM SYSADM.SYSTABLES WHERE NAME='SYSTABLES'");
  		rs.next();
  		assertTrue(rs.getString("NAME").equals("SYSTABLES"));
  		assertEquals(rs.getInt("COLCOUNT"), 21);
  	}

  	/**
  	 * Inserts one row through a literal and one through bound parameters but reads nothing back,
  	 * so the test passes as long as neither execute throws.
  	 */
  	public void testInsert ( ) throws Exception {   
  		Statement stmt1 = con1.createStatement();
  		
  		stmt1.execute("INSERT INTO " + tablename + "(ID, DATA) VALUES(0, N'" + data_nchar + "')");
   		
  		PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + tablename + "(ID, DATA) VALUES(?, ?)");
       	pstmt.setString(2, data_nchar);
        pstmt.setInt(1, 1);
       	pstmt.execute();
  	}
  	
  	public void testDouble ( ) throws Exception {
  		String table_name = "JUNIT_FLOAT";
  		double data = data_double;
  		
  		Statement stmt1 = con1.createStatement();
      	stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA DOUBLE PRECISION)");
      	// Row 0 goes in as SQL text made by string concatenation of the double, and row 1 as a
      	// bound parameter; fetchData expects both to read back in the same string form.
      	stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, " + data + ")");
  	  	
  		PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)");
  		pstmt.setDouble(2, data);
  		pstmt.setInt(1, 1);
       	pstmt.execute();

       	String stmt ="SELECT ID,DATA FROM " + table_name;
       	// Boxing lets fetchData compare String.valueOf forms, so the fetched object's toString
       	// must give the same text as Double's.
       	fetchData(stmt1.executeQuery(stmt), new Double(data));
  	}
  	
   	public void testInt ( ) throws Exception {
  		String table_name = "JUNIT_INT";
  		int data = data_int;
  		
  		Statement stmt1 = con1.createStatement();
      	stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA INT)");
      	stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, " + data + ")");
  	  	
  		PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)");
  		pstmt.setInt(2, data);
  		pstmt.setInt(1, 1);
       	pstmt.execute();

       	String stmt ="SELECT ID,DATA FROM " + table_name;
       	fetchData(stmt1.executeQuery(stmt), new Integer(data));
  	}
  	
   	public void testDate ( ) throws Exception {
   		
   		String table_name = "JUNIT_DATE";
   		SimpleDateFormat df = new SimpleDateFormat(date_format);
   		// The bound timestamp and the expected value both come from this one parsed Date.
   		Date data = df.parse(data_date);
  		
  		Statement stmt1 = con1.createStatement();
      	stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA DATETIME)");
      	stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, " + data_date + ")");
  	  	
  		PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)");
  		// setTimestamp needs a java.sql.Timestamp, so the Date is converted through its
  		// millisecond count.
  		pstmt.setTimestamp(2, new Timestamp(data.getTime()));
  		pstmt.setInt(1, 1);
       	pstmt.execute();
   		
   		String stmt ="SELECT ID,DATA FROM " + table_name;
   		fetchData(stmt1.executeQuery(stmt), data);
   	}
    
    public void testNChar127 ( ) throws Exception {
		
    	String table_name = "JUNIT_NCHAR127";
    	String data = data_nchar127;
    	
    	Statement stmt1 = con1.createStatement();
    	stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA NCHAR(127))");
    	// Doubling each single quote keeps the apostrophes in the text from closing the N'...'
    	// literal early.
    	stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, N'" + data.replaceAll("'", "''") + "')");
    	
    	PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)");
    	pstmt.setString(2, data);
        pstmt.setInt(1, 1);
    	pstmt.execute();
  
    	String stmt = "SELECT ID, DATA FROM " + table_name;
        fetchData(stmt1.executeQuery(stmt), data);
    }
 
	public void testNChar254 ( ) throws Exception {	
		String table_name = "JUNIT_NCHAR254";
    	String data = data_nchar254;
    	
    	Statement stmt1 = con1.createStatement();
    	stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA NCHAR(254))");
    	// Checks the constant against the column width, so an overlong constant fails here rather
    	// than inside the insert.
    	assertTrue(data_nchar254.length() <= 254);
    	stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, N'" + data.replaceAll("'", "''") + "')");
    	
    	PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)");
    	pstmt.setString(2, data);
        pstmt.setInt(1, 1);
    	pstmt.execute();
  
    	String stmt = "SELECT ID, DATA FROM " + table_name;
        fetchData(stmt1.executeQuery(stmt), data);
    }
    
    public void testNChar450 ( ) throws Exception {
    	String table_name = "JUNIT_NCHAR450";
    	String data = data_nchar450;
    	// The same length check as in testNChar254, here run before the table is created.
    	assertTrue(data.length() <= 450);
    	Statement stmt1 = con1.createStatement();
    	stmt1.execute("CREATE TABLE " + table_name + "(ID INT, DATA NCHAR(450))");
    	stmt1.execute("INSERT INTO " + table_name + "(ID, DATA) VALUES(0, N'" + data.replaceAll("'", "''") + "')");

    	PreparedStatement pstmt = con1.prepareStatement("INSERT INTO " + table_name + "(ID, DATA) VALUES(?, ?)");
    	pstmt.setString(2, data);
        pstmt.setInt(1, 1);
    	pstmt.execute();
    	
        String stmt = "SELECT ID, DATA FROM " + table_name;
        fetchData(stmt1.executeQuery(stmt), data);

    }
    
    /**
     * Walks the rows in the order the server returns them and expects IDs 0, 1, 2 and so on. This
     * holds only while rows come back in insert order, since the SELECT has no ORDER BY. Column 2
     * is compared as text: String.valueOf for most values, or both values formatted with
     * date_format when the expected value is a Date. An empty result set passes, because no row
     * count is checked.
     */
    protected void fetchData(ResultSet rs, Object cmp_data) throws Exception {
    	
    	int x = 0;
    	
    	while (rs.next()) {
    		Object  col      = rs.getObject(2);
    		String  data     = String.valueOf(col);
    		String  base_data= String.valueOf(cmp_data);
    		
    		if (cmp_data instanceof Date) {
    			DateFormat df =  new SimpleDateFormat(date_format);
    			base_data = df.format(cmp_data);
    			// col must be something DateFormat.format accepts, a Date or a Number, or format
    			// throws IllegalArgumentException.
    			data = df.format(col);
    		}

    		int id = rs.getInt(1);
    		// x++ moves the expected ID on for the next row.
    		assertEquals(id, x++);
    		assertTrue(data.equals(base_data));
    	}
    }
    
    /**
     * Prints two lines to standard output. The first has each column name followed by as many
     * spaces as its display size, plus one more. The second has a row of '=' as long as each
     * display size, plus one space. For a name ID with display size 11, the first line gets ID and
     * 12 spaces, and the second gets 11 '=' and a space.
     */
    protected void printColumnHeaders ( ResultSetMetaData rsmd ) throws Exception {
   		for ( int c = 1; c <= rsmd.getColumnCount(); c++ ) {
   			System.out.print( rsmd.getColumnName( c ) );
   			for ( int s = 0; s < rsmd.getColumnDisplaySize( c ); s++ )
   				System.out.print( " " );
   			System.out.print( " " );
   		}
   		System.out.println( "" );
   		for ( int c = 1; c <= rsmd.getColumnCount(); c++ ) {
   			for ( int s = 0; s < rsmd.getColumnDisplaySize( c ); s++ )
   				System.out.print( "=" );
   			System.out.print( " " );
   		}
   		System.out.println( "" );		
   	}
}
