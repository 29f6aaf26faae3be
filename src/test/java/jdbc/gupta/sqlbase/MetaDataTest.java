/*
 * Tests database metadata against a table and a view created for the test: products and versions,
 * table, column, schema and table-type catalogs, and whether the isolation-level answers match
 * what the connection actually accepts. A second test gets connections from a data source with and
 * without a port, checks the pooled connection's handle reuse and close events, and rebuilds the
 * data source from its JNDI Reference through the object factory. Catalog result sets are read
 * through column(), which closes each one so their cursors go back to the session.
 */
package jdbc.gupta.sqlbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.Test;

/**
 * Database metadata, data sources, pooled connections and the JNDI object factory against the
 * stand-in server on localhost:2155.
 */
public class MetaDataTest {

	static final String URL = "jdbc:sqlbase://localhost:2155/ISLAND";

	/** The named column of every row, closing the result set. */
	static List<String> column(ResultSet rs, String name) throws SQLException {
		// The values come out in result-set order, so comparisons with List.of check both the
		// order and the count.
		List<String> values = new ArrayList<String>();
		while (rs.next())
			values.add(rs.getString(name));
		rs.close();
		return values;
	}

	@Test
	public void databaseMetaData() throws Exception {
		Class.forName("jdbc.gupta.sqlbase.SqlbaseDriver");
		Connection c = DriverManager.getConnection(URL, "SYSADM", "SYSADM");
		Statement st = c.createStatement();
		// The finally block below drops the view before the table, because the view reads from the
		// table.
		st.executeUpdate("CREATE TABLE GMD_T (ID INTEGER NOT NULL, NAME VARCHAR(20), PRICE DECIMAL(8, 2),"
				+ " RATE DOUBLE PRECISION, D DATE, TS TIMESTAMP, B LONG VARBINARY, L LONG VARCHAR)");
		st.executeUpdate("CREATE VIEW GMD_V AS SELECT NAME FROM GMD_T");
		try {
			SqlbaseSession session = ((SqlbaseStatement) st).session;
			// This baseline is taken before any catalog call, so the later comparison shows that
			// every catalog result set closed here gave its cursor back.
			int cursors = session.getCursorCount();
			DatabaseMetaData md = c.getMetaData();
			assertEquals("11.7.0.0", md.getDatabaseProductVersion());
			assertEquals(11, md.getDatabaseMajorVersion());
			assertEquals(7, md.getDatabaseMinorVersion());
			assertEquals(900, md.getMaxCharLiteralLength());
			assertEquals(md.getDriverMajorVersion() + "." + md.getDriverMinorVersion(), md.getDriverVersion());
			assertEquals(URL, md.getURL());
			assertEquals("SYSADM", md.getUserName());

			// In the pattern, _ matches any single character and % matches any run of characters,
			// so GMD_% matches both GMD_T and GMD_V.
			ResultSet rs = md.getTables(null, "SYSADM", "GMD_%", null);
			assertTrue(rs.next());
			assertEquals("SYSADM", rs.getString("TABLE_SCHEM"));
			assertEquals("GMD_T", rs.getString("TABLE_NAME"));
			assertEquals("TABLE", rs.getString("TABLE_TYPE"));
			assertTrue(rs.next());
			assertEquals("GMD_V", rs.getString("TABLE_NAME"));
			assertEquals("VIEW", rs.getString("TABLE_TYPE"));
			assertFalse(rs.next());
			rs.close();
			// With only VIEW in the type filter, the table drops out.
			assertEquals(List.of("GMD_V"), column(md.getTables(null, null, "GMD%", new String[] { "VIEW" }), "TABLE_NAME"));
			assertEquals(List.of(), column(md.getTables(null, null, "GMD_NONE%", null), "TABLE_NAME"));

			rs = md.getColumns(null, "SYSADM", "GMD_T", null);
			assertTrue(rs.next());
			assertEquals("ID", rs.getString("COLUMN_NAME"));
			assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
			assertEquals("NO", rs.getString("IS_NULLABLE"));
			assertEquals(1, rs.getInt("ORDINAL_POSITION"));
			assertTrue(rs.next());
			assertEquals("GMD_T", rs.getString("TABLE_NAME"));
			assertEquals("NAME", rs.getString("COLUMN_NAME"));
			assertEquals(20, rs.getInt("COLUMN_SIZE"));
			assertEquals(DatabaseMetaData.columnNullable, rs.getInt("NULLABLE"));
			assertEquals("YES", rs.getString("IS_NULLABLE"));
			assertEquals(2, rs.getInt("ORDINAL_POSITION"));
			rs.close();
			// INTEGER, VARCHAR, DECIMAL, DOUBLE, DATE, TIMESTAMP, LONGVARBINARY, LONGVARCHAR
			assertEquals(List.of("4", "12", "3", "8", "91", "93", "-4", "-1"), column(md.getColumns(null, "SYSADM", "GMD_T", null), "DATA_TYPE"));
			// Both the table and the view have a NAME column, so a pattern on the table name with
			// a fixed column name returns one row from each.
			assertEquals(List.of("GMD_T", "GMD_V"), column(md.getColumns(null, null, "GMD%", "NAME"), "TABLE_NAME"));
			assertEquals(List.of(), column(md.getColumns(null, null, "GMD_T", "NOSUCH%"), "COLUMN_NAME"));

			assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("SYSADM"));
			assertEquals(List.of("TABLE", "VIEW"), column(md.getTableTypes(), "TABLE_TYPE"));
			// closing a catalog result set gives its cursor back
			assertEquals(cursors, session.getCursorCount());

			// the answers agree with what the connection does
			int[] levels = { Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
					Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE };
			// A level counts as working when setTransactionIsolation does not throw. The metadata
			// answer must match that outcome for each of the four standard levels.
			for (int level : levels) {
				boolean works = true;
				try {
					c.setTransactionIsolation(level);
				} catch (SQLException e) {
					works = false;
				}
				assertEquals("level " + level, works, md.supportsTransactionIsolationLevel(level));
			}
			assertTrue(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
			assertFalse(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
			assertFalse(md.supportsSavepoints());
		} finally {
			st.executeUpdate("DROP VIEW GMD_V");
			st.executeUpdate("DROP TABLE GMD_T");
			c.close();
		}
	}

	static SqlbaseDataSource dataSource() {
		SqlbaseDataSource ds = new SqlbaseDataSource();
		ds.setHost("localhost");
		ds.setPort(2155);
		ds.setDatabaseName("ISLAND");
		ds.setUser("SYSADM");
		ds.setPassword("SYSADM");
		return ds;
	}

	/** Runs a query over the connection and closes it. */
	static void works(Connection c) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM SYSADM.SYSTABLES WHERE NAME = 'SYSTABLES'");
		assertTrue(rs.next());
		c.close();
	}

	@Test
	public void dataSources() throws Exception {
		SqlbaseDataSource ds = dataSource();
		works(ds.getConnection());
		// The driver count is taken after the first connection has loaded the driver.
		int drivers = Collections.list(DriverManager.getDrivers()).size();
		works(ds.getConnection("SYSADM", "SYSADM"));
		// connecting again registers no further driver
		assertEquals(drivers, Collections.list(DriverManager.getDrivers()).size());
		// without a port the driver's default port serves
		SqlbaseDataSource noPort = new SqlbaseDataSource();
		noPort.setHost("localhost");
		noPort.setDatabaseName("ISLAND");
		works(noPort.getConnection("SYSADM", "SYSADM"));
		try {
			// Connecting with a wrong password must fail even though the stored one is correct,
			// which shows that the arguments override the stored credentials.
			ds.getConnection("SYSADM", "WRONG");
			fail("the given password must replace the stored one");
		} catch (SQLException e) {
		}

		PooledConnection pc = ds.getPooledConnection();
		final List<ConnectionEvent> heard = new ArrayList<ConnectionEvent>();
		ConnectionEventListener listener = new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				heard.add(event);
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
			}
		};
		ConnectionEventListener removed = new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				fail("removed listener heard close");
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
			}
		};
		pc.addConnectionEventListener(listener);
		pc.addConnectionEventListener(removed);
		// Only the first listener stays registered; the removed one fails the test if it is ever
		// called.
		pc.removeConnectionEventListener(removed);
		Connection c = pc.getConnection();
		SqlbaseConnection physical = c.unwrap(SqlbaseConnection.class);
		works(c);
		// works() closed the handle, which fired exactly one connectionClosed event, and that
		// event's source is the pooled connection rather than the handle.
		assertEquals(1, heard.size());
		assertSame(pc, heard.get(0).getSource());
		// the handle's close left the physical connection open for the next handle
		c = pc.getConnection();
		assertSame(physical, c.unwrap(SqlbaseConnection.class));
		works(c);
		pc.close();
		assertTrue(physical.isClosed());
		// Both events came from the two handle closes, so closing the pooled connection itself
		// added none.
		assertEquals(2, heard.size());

		ds.setIms(4000);
		ds.setOms(3000);
		ds.setSSLConfiguration("never");
		Reference ref = ds.getReference();
		// The factory is called with a null name, context and environment, so everything it needs
		// must come from the Reference.
		SqlbaseDataSource rebuilt = (SqlbaseDataSource) new SqlbaseObjectFactory().getObjectInstance(ref, null, null, null);
		// the sizes reach the rebuilt data source and its connection
		assertEquals(4000, rebuilt.getIms());
		assertEquals(3000, rebuilt.getOms());
		assertEquals("never", rebuilt.getSSLConfiguration());
		c = rebuilt.getConnection();
		SqlbaseConnection sc = c.unwrap(SqlbaseConnection.class);
		// The sizes set on the original data source pass through the Reference and the factory,
		// and reach the new connection's message sizes.
		assertEquals(4000, sc.getInputMessageSize());
		assertEquals(3000, sc.getOutputMessageSize());
		works(c);
	}
}
