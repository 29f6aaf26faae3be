package jdbc.gupta.sqlbase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A physical connection handed out by SqlbaseDataSource.getPooledConnection. Every getConnection
 * returns a handle on it whose close tells the registered listeners and leaves the physical
 * connection open; close closes the physical connection.
 */
public class SqlbasePooledConnection implements PooledConnection {

	private Connection connection;
	private Vector listeners = new Vector();

	public SqlbasePooledConnection(Connection connection) {
		this.connection = connection;
	}

	// every call of the handle but close goes to the physical connection
	public Connection getConnection() throws SQLException {
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
				(proxy, method, args) -> {
					if (method.getName().equals("close")) {
						ConnectionEvent event = new ConnectionEvent(this);
						for (int i = 0; i < listeners.size(); i++)
							((ConnectionEventListener) listeners.elementAt(i)).connectionClosed(event);
						return null;
					}
					try {
						return method.invoke(connection, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	public void close() throws SQLException {
		connection.close();
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.addElement(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.removeElement(listener);
	}

	// statements are not pooled, so no statement event is ever sent
	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}
}
