/*
 * Implements java.sql.Driver for jdbc:sqlbase URLs and keeps process-wide settings in static
 * fields. Loading the class registers an instance with DriverManager. connect parses the URL into
 * host, port, database and option keys merged into the caller's properties, records the character
 * set, collation and server name, and hands the values to SqlbaseConnection. getPropertyInfo
 * reuses the same parser to report the accepted keys. The SetCountry methods fill one shared
 * SqlbaseClientCodePage, tagging character lists with CDCA class bits, and getCodePage returns it,
 * or null until one of them has run.
 */
package jdbc.gupta.sqlbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;

public class SqlbaseDriver implements java.sql.Driver{

	/**
	 * Created lazily by the first SetCountry call and shared by all of them.
	 */
	private static SqlbaseClientCodePage Cltcpg;

	/**
	 * Platform default encoding, filled in once by InitCharacterSet and used when a connection
	 * gives no characterset.
	 */
	public static String CharacterSetOs;

	/**
	 * Per instance and set by each connect, while Collation and ServerName are static, so for
	 * those two the latest connect on any instance wins.
	 */
	private String CharacterSet;

	public static String Collation;

	public static String ServerName;

	/**
	 * Character-class flags, each a distinct single bit, passed to setupCodePage to say which
	 * class a directive string defines.
	 */
	public static byte CDCAPUN = 0x1;// Punctuation
	public static byte CDCAIDE = 0x2;// Identifier
	public static byte CDCA1DB = 0x4;// 1st (LEAD) Double Byte Ident.
	public static byte CDCA2DB = 0x8;// 2nd (TRAIL) Double Byte Ident.
	public static byte CDCAALP = 0x10;// Alphabetic
	public static byte CDCANUM = 0x20;// Numeric
	public static byte CDCAWHI = 0x40;// WhiteSpace

	/**
	 * A URL must start with this exactly, case included, for acceptsURL and parseURL to take it.
	 */
	static final String URLPrefix = "jdbc:sqlbase:";

	/**
	 * Property keys; parseURL lowercases option keys taken from the URL, so these must stay
	 * lowercase to match.
	 */
	static final String USER = "user";

	static final String PASSWORD = "password";

	static final String HOST = "host";

	static final String SERVERNAME = "servername";

	static final String PORT = "port";

	static final String DATABASE = "database";

	static final String CHARACTERSET = "characterset";

	static final String COLLATION = "collation";

	static final String IMS = "ims";
	
	static final String OMS = "oms";
	
	static final String SSL = "ssl";

	// one instance registers the driver with the DriverManager
	static {
		try {
			java.sql.DriverManager.registerDriver(new SqlbaseDriver());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every instance, including the one registered at class load, makes sure CharacterSetOs is
	 * known.
	 */
	public SqlbaseDriver() throws SQLException {
		InitCharacterSet();
	}

	public static void setTraceLevel(int level) {
		jdbc.gupta.sqlbase.SqlbaseDebug.setTraceLevel(level);
	}

	public static int getTraceLevel() {
		return jdbc.gupta.sqlbase.SqlbaseDebug.getTraceLevel();
	}

	public synchronized Connection connect(String url, java.util.Properties info) throws SQLException {

		// The caller's Properties object is filled in place; when it is null, a fresh one is used
		// instead.
		info = parseURL(url, info != null ? info : new java.util.Properties());
		String user = info.getProperty(USER);
		String password = info.getProperty(PASSWORD);
		String host = info.getProperty(HOST);
		String database = info.getProperty(DATABASE);
		String port = info.getProperty(PORT);


		CharacterSet = info.getProperty(CHARACTERSET);

		Collation = info.getProperty(COLLATION);

		ServerName = info.getProperty(SERVERNAME);

		// Without a characterset, the OS default is used and is also written back into info.
		if (CharacterSet == null) {
			CharacterSet = CharacterSetOs;
			info.setProperty(CHARACTERSET, CharacterSet);
		}

		// parseURL always sets a port, 2155 by default; a non-numeric port such as abc throws
		// NumberFormatException here.
		int portNum = Integer.parseInt(port);
		SqlbaseErrorMessages em = new SqlbaseErrorMessages();
		em.start();

		// The original url string goes along with the parsed values, together with this driver
		// instance.
		return new jdbc.gupta.sqlbase.SqlbaseConnection(user, password, host, database, portNum, url, this); 
		

	}

	/**
	 * Only the prefix is checked; the rest of the URL is validated later by parseURL.
	 */
	public boolean acceptsURL(String url) throws SQLException {
		if (url.startsWith(URLPrefix))
			return true;
		else
			return false;
	}

	private static java.util.Properties parseURL(String url, java.util.Properties info) throws SQLException {
		String port = "2155";
		String server = null;
		String database = null;
		String props = null;
		int i = 0;
		boolean standard;

		if (url == null || url.startsWith(URLPrefix) == false)
			throw new SQLException("Invalid connection url.");
		url = url.substring(URLPrefix.length());
		standard = url.startsWith("//");
		if (standard) {
			// The first '/' after the leading // separates server from database; a URL with no
			// such slash is rejected.
			i = url.indexOf('/', 2);
			if (i == -1)
				throw new SQLException("Invalid connect url. Either server or database name is missing.");
			server = url.substring(2, i);
			database = url.substring(i + 1);
			// Options begin at the first ';' after the database name, and a colon in the server
			// part then splits off the port.
			i = database.indexOf(';');
			if (i != -1) {
				props = database.substring(i + 1);
				database = database.substring(0, i);
			}
			i = server.indexOf(':');
			if (i != -1) {
				port = server.substring(i + 1);
				server = server.substring(0, i);
			}
		} else {
			i = url.indexOf('@');
			if (i == -1)
				throw new SQLException("Invalid connection url.");
			database = url.substring(0, i);
			server = url.substring(i + 1);
			// Here options follow the server, so ';' is searched in the part after '@'.
			i = server.indexOf(';');
			if (i != -1) {
				props = server.substring(i + 1);
				server = server.substring(0, i);
			}
			i = server.indexOf(':');
			if (i != -1) {
				port = server.substring(i + 1);
				server = server.substring(0, i);
			}
		}
		if (props != null) {
			// Each ';'-separated token becomes a property with a lowercased key. A token without
			// '=' gets an empty value, and a later duplicate key replaces an earlier one, so
			// ims=1;IMS=2 leaves ims as 2.
			StringTokenizer tokenizer = new StringTokenizer(props, ";");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				String key = null;
				String value = null;
				int n = token.indexOf('=');
				if (n != -1) {
					key = token.substring(0, n).toLowerCase();
					value = token.substring(n + 1);
				} else {
					key = token.toLowerCase();
					value = "";
				}
				info.setProperty(key, value);
			}
		}
		// Written last, so host, port and database from the URL override the same keys coming from
		// info or from the option list.
		info.setProperty(HOST, server);
		info.setProperty(PORT, port);
		info.setProperty(DATABASE, database);
		return info;
	}

	/**
	 * Returns 11 entries in fixed order. A value is filled in only when the parsed properties hold
	 * that key, and host, port and database always do after parsing. Host, port, database, user
	 * and password are flagged as required.
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties prop) throws SQLException {
		String key, description;
		boolean required;
		DriverPropertyInfo info;
		// When prop is given, parseURL writes the parsed keys into it.
		Properties parsedProps = parseURL(url, prop != null ? prop : new Properties());
		DriverPropertyInfo[] dpi = new DriverPropertyInfo[11];
		key = HOST;
		description = "The database server hostname.";
		required = true;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[0] = info;

		key = PORT;
		description = "The database server port number.";
		required = true;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[1] = info;

		key = DATABASE;
		description = "The database name.";
		required = true;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[2] = info;

		key = USER;
		description = "The database user.";
		required = true;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[3] = info;

		key = PASSWORD;
		description = "The database password.";
		required = true;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[4] = info;

		key = SERVERNAME;
		description = "The database server instance.";
		required = false;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[5] = info;

		key = CHARACTERSET;
		description = "The connection character set.";
		required = false;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[6] = info;

		key = COLLATION;
		description = "The connection collation.";
		required = false;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[7] = info;

		key = IMS;
		description = "The maximum input message size. (Default:2000 and Maximum:32000)";
		required = false;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[8] = info;

		key = OMS;
		description = "The maximum output message size. (Default:1000 and Maximum:32000)";
		required = false;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[9] = info;

		key = SSL;
		description = "SSL configuration. (Default:negotiate Options:always, never)";
		required = false;
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) == true ? parsedProps.getProperty(key) : null);
		info.description = description;
		info.required = required;
		dpi[10] = info;

		return dpi;
	}

	public int getMajorVersion() {
		return SqlbaseDatabaseMetaData.driverMajorVersion;
	}

	public int getMinorVersion() {
		return SqlbaseDatabaseMetaData.driverMinorVersion;
	}

	/**
	 * Reports false for JDBC compliance.
	 */
	public boolean jdbcCompliant() {
		return false;
	}

	/**
	 * Always throws; no java.util.logging parent logger is offered.
	 */
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Unsupported method");
	}

	// *****************************************/
	// SETCODEPAGE START

	public static int SetCountryAlpha(String sAlpha) throws SQLException {
		// Each SetCountry method creates the shared code page on first use and passes its string
		// with one class bit. An IOException from parsing becomes an SQLException naming the
		// directive, and SetCountryAlpha and SetCountryFirstByte always return 0.
		byte bAlpha = SqlbaseDriver.CDCAALP;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sAlpha, bAlpha);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives: #alpha");
		}

		return 0;
	}

	public static void SetCountryNumeric(String sNum) throws SQLException {
		byte bNumeric = SqlbaseDriver.CDCANUM;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sNum, bNumeric);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives:  #numeric");
		}

		return;
	}

	public static void SetCountryWhiteSpace(String sWSpace) throws SQLException {
		byte bWSpace = SqlbaseDriver.CDCAWHI;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sWSpace, bWSpace);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives: #whitespace ");
		}

		return;
	}

	public static int SetCountryFirstByte(String sFByte) throws SQLException {
		byte bFByte = SqlbaseDriver.CDCA1DB;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sFByte, bFByte);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives: #firstbyte");
		}

		return 0;
	}

	public static void SetCountrySecondByte(String sSByte) throws SQLException {
		byte bSByte = SqlbaseDriver.CDCA2DB;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sSByte, bSByte);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives: #secondbyte");
		}

		return;
	}

	public static void SetCountryPunctuation(String sPunct) throws SQLException {
		byte bPunct = SqlbaseDriver.CDCAPUN;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sPunct, bPunct);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives: #punctuation");
		}

		return;
	}

	public static void SetCountryIdentifier(String sIdent) throws SQLException {
		byte bIdent = SqlbaseDriver.CDCAIDE;

		if (Cltcpg == null) {
			Cltcpg = new SqlbaseClientCodePage();
		}

		try {
			Cltcpg.setupCodePage(sIdent, bIdent);
		} catch (java.io.IOException ioe) {
			throw new java.sql.SQLException("Unable to Parse Country Directives: #identifier");
		}

		return;
	}

	/**
	 * Null until a SetCountry method has run.
	 */
	public static SqlbaseClientCodePage getCodePage() {
		if (Cltcpg != null)
			return Cltcpg;
		else
			return null;
	}

	// determines the platform's default encoding once
	private synchronized void InitCharacterSet() {
		// Runs only while CharacterSetOs is null, so the first instance sets it for all of them;
		// an OutputStreamWriter built without a charset reports the platform default encoding.
		if (SqlbaseDriver.CharacterSetOs == null) {
			try {
				OutputStreamWriter out = new OutputStreamWriter(new ByteArrayOutputStream());
				SqlbaseDriver.CharacterSetOs = out.getEncoding();
				// A failing close is ignored, since the encoding has already been stored.
				out.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Returns the character set of this instance's last connect, or the OS default before any
	 * connect.
	 */
	public String getCharacterset() {
		if (this.CharacterSet == null)
			return this.CharacterSetOs;
		else
			return this.CharacterSet;
	}
}
