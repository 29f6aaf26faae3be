/*
 * Integration tests of opening connections through DriverManager: both URL forms, and refusals for
 * a bad login, database or URL and for a server that drops its reply. They also cover URL options
 * and properties, TLS against a server the test starts itself, the driver's property list,
 * isolation levels and read-only mode, character-class directives and message tracing. The helpers
 * connect, refused and text are shared by the tests. refused returns the message of the
 * SQLException that a failed connect throws, and fails the test if the connect succeeds.
 * Driver-wide settings such as trace level and character classes are changed directly on
 * SqlbaseDriver.
 */
package jdbc.unify.sqlbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connecting, URL options, the driver description, session-level transactions, country
 * directives and tracing, through DriverManager against the stand-in on localhost:2155.
 */
public class ConnectionTest
{
	/**
	 * Host, port and database form; the other accepted form is database@host:port.
	 */
	static final String URL = "jdbc:sqlbase://localhost:2155/ISLAND";

	@BeforeClass
	public static void loadDriver() throws Exception
	{
		// Runs once before all tests, so DriverManager can resolve jdbc:sqlbase URLs.
		Class.forName("jdbc.unify.sqlbase.SqlbaseDriver");
	}

	/**
	 * The user is always SYSADM; only the password varies, so a wrong one can be tried.
	 */
	static Properties login(String password)
	{
		Properties props = new Properties();
		props.setProperty("user", "SYSADM");
		props.setProperty("password", password);
		return props;
	}

	static Connection connect(String url) throws SQLException
	{
		return DriverManager.getConnection(url, login("SYSADM"));
	}

	// the message of the SQLException that refuses the connection
	static String refused(String url, Properties props)
	{
		try
		{
			// A connection that does open is closed at once, and the test then fails.
			DriverManager.getConnection(url, props).close();
		}
		catch (SQLException e)
		{
			return e.getMessage();
		}
		fail("connected: " + url);
		// Unreachable after fail; the method still needs a return value.
		return null;
	}

	static String text(int code)
	{
		// Gives the driver's text for an error code, so tests can compare exact messages.
		return SqlbaseErrorMessages.getErrorText((short) code);
	}

	@Test
	public void connectInBothUrlFormsAndRefuseBadOnes() throws Exception
	{
		for (String url : new String[] {URL, "jdbc:sqlbase:ISLAND@localhost:2155"})
		{
			Connection c = connect(url);
			assertFalse(c.isClosed());
			c.close();
		}
		// A wrong password, an unknown database and a 17-character database name are refused with
		// the texts of codes 1002, 1001 and 162.
		assertEquals(text(1002), refused(URL, login("WRONG")));
		assertEquals(text(1001), refused("jdbc:sqlbase://localhost:2155/NOSUCHDB", login("SYSADM")));
		assertEquals(text(162), refused("jdbc:sqlbase://localhost:2155/ANAMEOFSEVENTEENX", login("SYSADM")));
		// A foreign prefix finds no driver at all; a missing database name and the host:port form
		// without // are refused by the driver itself.
		assertTrue(refused("jdbc:other://localhost:2155/ISLAND", login("SYSADM")).startsWith("No suitable driver"));
		assertTrue(refused("jdbc:sqlbase://localhost:2155", login("SYSADM")).contains("database name is missing"));
		assertEquals("Invalid connection url.", refused("jdbc:sqlbase:localhost:2155", login("SYSADM")));

		// a server that closes the socket in the middle of its reply
		final ServerSocket half = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Reads the first request's two-byte little-endian length and then that many bytes, writes
		// five bytes back and closes the socket.
		new Thread(() -> {
			try (Socket s = half.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				in.readFully(new byte[in.read() | in.read() << 8]);
				s.getOutputStream().write(new byte[] {100, 0, 1, 2, 3});
			}
			catch (IOException e)
			{
			}
		}).start();
		// The short reply must be reported as a failure to read the response message.
		assertTrue(refused("jdbc:sqlbase://localhost:" + half.getLocalPort() + "/ISLAND", login("SYSADM"))
			.contains("failure in read response message"));
		half.close();
	}

	@Test
	public void urlOptionsAndProperties() throws Exception
	{
		// ims and oms after semicolons set the input and output message sizes, read back through
		// SqlbaseConnection.
		Connection c = connect(URL + ";ims=4000;oms=3000;SSL=never");
		SqlbaseConnection sc = c.unwrap(SqlbaseConnection.class);
		assertEquals(4000, sc.getInputMessageSize());
		assertEquals(3000, sc.getOutputMessageSize());
		assertFalse(c.isReadOnly());
		c.close();

		// ISOLATION=RO makes the connection read-only.
		c = connect(URL + ";ISOLATION=RO");
		assertTrue(c.isReadOnly());
		c.close();
		// ISOLATION holds for its own connection only
		c = connect(URL);
		assertFalse(c.isReadOnly());
		// A connection without options defaults to read committed.
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
		c.close();

		Properties props = login("SYSADM");
		// An unknown servername is refused with the text of 184; a known one together with
		// collation and characterset connects.
		props.setProperty("servername", "NOSUCHSERVER");
		assertEquals(text(184), refused(URL, props));
		props.setProperty("servername", "server1");
		props.setProperty("collation", "BINARY");
		props.setProperty("characterset", "UTF-8");
		c = DriverManager.getConnection(URL, props);
		assertFalse(c.isClosed());
		c.close();

		// the stand-in of the default port has no key store
		assertTrue(refused(URL + ";SSL=always", login("SYSADM")).contains("rejected SSL"));
	}

	@Test
	public void sslAlwaysOverTls() throws Exception
	{
		// Key store, certificate and trust store are made fresh in a temp directory with the
		// keytool of the running JDK.
		File dir = Files.createTempDirectory("unify-tls").toFile();
		String ks = new File(dir, "server.p12").getPath();
		String cert = new File(dir, "server.cer").getPath();
		String ts = new File(dir, "trust.p12").getPath();
		String pw = "changeit";
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-validity", "2", "-keystore", ks, "-storetype", "PKCS12", "-storepass", pw, "-keypass", pw);
		keytool("-exportcert", "-alias", "standin", "-keystore", ks, "-storepass", pw, "-file", cert);
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert, "-keystore", ts,
				"-storetype", "PKCS12", "-storepass", pw);
		// The client trusts the new certificate through the JVM-wide trust store properties.
		System.setProperty("javax.net.ssl.trustStore", ts);
		System.setProperty("javax.net.ssl.trustStorePassword", pw);
		// Starts a separate server on its own port with the key store, serving database SECURE;
		// the finally stops it.
		standin.StandInServer server = standin.StandInServer.start("--port", "2158", "--databases", "SECURE",
				"--keystore", ks, "--storepass", pw);
		try
		{
			// A commit over the TLS connection shows that messages pass both ways after the
			// handshake.
			Connection c = connect("jdbc:sqlbase://localhost:2158/SECURE;SSL=always");
			c.setAutoCommit(false);
			c.commit();
			c.close();
			assertTrue(c.isClosed());
			// the certificate names localhost, not the address
			assertTrue(refused("jdbc:sqlbase://127.0.0.1:2158/SECURE;SSL=always", login("SYSADM")).contains("No subject"));
		}
		finally
		{
			server.stop();
		}
	}

	/**
	 * Runs keytool with stderr merged into stdout and fails with that output if the exit code is
	 * not 0; reading the output before waitFor keeps a full pipe from stalling the process.
	 */
	static void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	@Test
	public void driverDescription() throws Exception
	{
		Driver d = DriverManager.getDriver(URL);
		// A URL without a port is accepted, while a foreign prefix is not.
		assertTrue(d.acceptsURL("jdbc:sqlbase:ISLAND@localhost"));
		assertFalse(d.acceptsURL("jdbc:other://localhost/ISLAND"));
		Properties props = new Properties();
		props.setProperty("user", "SYSADM");
		// getPropertyInfo must split the URL into host, port, database and options and take user
		// from props, giving 11 entries in all; password has no value because none was given.
		DriverPropertyInfo[] info = d.getPropertyInfo("jdbc:sqlbase:ISLAND@dbhost:2160;ims=4000;ssl=never", props);
		assertEquals(11, info.length);
		Map<String, String> values = new HashMap<String, String>();
		for (DriverPropertyInfo i : info)
			values.put(i.name, i.value);
		assertEquals("dbhost", values.get("host"));
		assertEquals("2160", values.get("port"));
		assertEquals("ISLAND", values.get("database"));
		assertEquals("SYSADM", values.get("user"));
		assertEquals("4000", values.get("ims"));
		assertEquals("never", values.get("ssl"));
		assertEquals(null, values.get("password"));
		Connection c = connect(URL);
		// The driver's version must equal the one the connection's metadata reports.
		assertEquals(c.getMetaData().getDriverMajorVersion(), d.getMajorVersion());
		assertEquals(c.getMetaData().getDriverMinorVersion(), d.getMinorVersion());
		c.close();
	}

	@Test
	public void sessionTransactions() throws Exception
	{
		Connection c = connect(URL);
		// New connections start with auto-commit on.
		assertTrue(c.getAutoCommit());
		c.setAutoCommit(false);
		c.commit();
		c.rollback();
		// Each level set must read back unchanged, including the two driver-specific ones.
		int[] levels = {Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_READ_COMMITTED,
				SqlbaseConnection.TRANSACTION_SQLBASE_CS, SqlbaseConnection.TRANSACTION_SQLBASE_RC3};
		for (int level : levels)
		{
			c.setTransactionIsolation(level);
			assertEquals(level, c.getTransactionIsolation());
		}
		// RO isolation makes the connection read-only, so a write then fails with 1108.
		c.setTransactionIsolation(SqlbaseConnection.TRANSACTION_SQLBASE_RO);
		assertTrue(c.isReadOnly());
		try
		{
			c.createStatement().executeUpdate("CREATE TABLE UCT_RO (ID INT)");
			fail("write under RO");
		}
		catch (SQLException e)
		{
			assertEquals(1108, e.getErrorCode());
		}
		try
		{
			// SERIALIZABLE is refused, and the refused call leaves the connection in RO, as the
			// next check shows.
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("isolation level not supported", e.getMessage());
		}
		assertTrue(c.isReadOnly());
		// Switching to RL ends read-only mode.
		c.setTransactionIsolation(SqlbaseConnection.TRANSACTION_SQLBASE_RL);
		assertFalse(c.isReadOnly());

		// one thread commits while another opens and closes cursors of the same session
		FutureTask<Void> commits = new FutureTask<Void>(() -> {
			for (int i = 0; i < 200; i++)
				c.commit();
			return null;
		});
		new Thread(commits).start();
		for (int i = 0; i < 200; i++)
		{
			Statement st = c.createStatement();
			st.executeQuery("SELECT 1").close();
			st.close();
		}
		// get waits for the 200 commits and rethrows any exception from that thread, which fails
		// the test.
		commits.get();
		c.close();
		assertTrue(c.isClosed());
	}

	@Test
	public void countryDirectives() throws Exception
	{
		// Each directive takes a comma list of characters, ranges and 0x codes; 0xC0-0xD6 covers
		// 0xC9 but not 0xD7.
		SqlbaseDriver.SetCountryAlpha("a-z,A-Z,0xC0-0xD6");
		SqlbaseDriver.SetCountryNumeric("0-9");
		SqlbaseDriver.SetCountryWhiteSpace(" ,0x09-0x0D");
		SqlbaseDriver.SetCountryPunctuation(".,;,-");
		SqlbaseClientCodePage cp = SqlbaseDriver.getCodePage();
		// getAttributes returns a character's class bits; a character in no class, such as #,
		// gives 0.
		assertEquals(SqlbaseDriver.CDCAALP, cp.getAttributes('q'));
		assertEquals(SqlbaseDriver.CDCAALP, cp.getAttributes(0xC9));
		assertEquals(0, cp.getAttributes(0xD7));
		assertEquals(SqlbaseDriver.CDCANUM, cp.getAttributes('7'));
		assertEquals(SqlbaseDriver.CDCAWHI, cp.getAttributes('\n'));
		assertEquals(SqlbaseDriver.CDCAPUN, cp.getAttributes('-'));
		assertEquals(0, cp.getAttributes('#'));
		SqlbaseDriver.SetCountryIdentifier("_,#,q");
		// The identifier bit adds to the alpha bit already on q, so both are set.
		assertEquals(SqlbaseDriver.CDCAIDE | SqlbaseDriver.CDCAALP, cp.getAttributes('q'));
		// a directive replaces the characters its class had before
		SqlbaseDriver.SetCountryAlpha("a-p");
		assertEquals(SqlbaseDriver.CDCAIDE, cp.getAttributes('q'));
		// An empty list, a reversed range, a code above 0xFF and a bad hex digit must each be
		// refused.
		for (String bad : new String[] {"", "z-a", "0x100", "0xG1"})
		{
			try
			{
				SqlbaseDriver.SetCountryNumeric(bad);
				fail(bad);
			}
			catch (SQLException e)
			{
				assertTrue(e.getMessage().startsWith("Unable to Parse Country Directives"));
			}
		}
		// a refused directive leaves the class as it was
		assertEquals(SqlbaseDriver.CDCANUM, cp.getAttributes('7'));
	}

	@Test
	public void traceLevelTwoDumpsEveryMessage() throws Exception
	{
		// System.out is captured to count dumps; the finally restores both the stream and level 0
		// even when a connect fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			SqlbaseDriver.setTraceLevel(2);
			connect(URL).close();
			SqlbaseDriver.setTraceLevel(0);
			connect(URL).close();
		}
		finally
		{
			SqlbaseDriver.setTraceLevel(0);
			System.setOut(out);
		}
		// one dump for each request and one for each reply, none at level 0
		String dump = buf.toString();
		// A limit of -1 keeps trailing empty parts, so the number of pieces minus one counts the
		// marker even when it ends the text.
		int sent = dump.split("MLI output message", -1).length - 1;
		assertTrue(dump, sent > 3);
		// Every request dump must have a matching reply dump, and one connect and close must send
		// more than three messages.
		assertEquals(sent, dump.split("MLI Input Message", -1).length - 1);
		assertTrue(dump.contains("jdbcClient"));
	}
}
