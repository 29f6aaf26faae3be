/*
 * Holds connection settings as bean properties and turns them into connections through
 * SqlbaseDriver. getConnection builds a jdbc:sqlbase URL and a Properties set from the same
 * fields, and the driver parses the URL and merges the two; the pooled variants wrap such a
 * connection. getReference stores the set fields as string addresses so a naming service can
 * rebuild the data source through SqlbaseObjectFactory. Unset strings are null and unset message
 * sizes are -1, and either way they are left out of the URL, the properties and the reference. Log
 * writer and login timeout live in DriverManager, not in this object.
 */
package jdbc.gupta.sqlbase;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

public class SqlbaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, java.io.Serializable {

    private static final long serialVersionUID = 2221920175938912435L;

    private String dataSourceName;

    private String description;

    private String user;

    private String password;

    /**
     * Shared by setHost and setServerName, so those two setters overwrite each other; it becomes
     * the host part of the URL.
     */
    private String host;

    /**
     * Kept as text because it is copied as is into the URL, the properties and the reference; the
     * int setters convert it, and the getters parse it back.
     */
    private String port;

    /**
     * Shared by setDatabase and setDatabaseName, so the last of the two calls wins.
     */
    private String databaseName;

    /**
     * Separate from host: it travels only as the servername property and reference address, never
     * in the URL.
     */
    private String servername;

    private String characterset;

    private String collation;

    /**
     * -1 means unset; any other value, 0 included, is sent under the ims key
     * (outputMessageBufferSize works the same way for oms).
     */
    private int inputMessageBufferSize = -1;

    private int outputMessageBufferSize = -1;

    private String sslConfiguration;

    /**
     * Reference address keys, used in getReference next to the driver's own keys.
     */
    static final String DESCRIPTION = "description";

    static final String DATA_SOURCE_NAME = "dataSourceName";

    static final String DATABASENAME = "databaseName";

    static final String SERVER_NAME = "serverName";

    static final String PORT_NUMBER = "portNumber";

    /**
     * Each call makes a new SqlbaseDriver, which parses the URL and then sets host, port and
     * database from it, so the URL's values take precedence over the same keys in props.
     */
    public Connection getConnection() throws SQLException {
        String url = getConnectionURL();
        Properties props = getConnectionProperties();
        Driver driver = new jdbc.gupta.sqlbase.SqlbaseDriver();
        return driver.connect(url, props);
    }

    /**
     * The explicit user and password replace any stored ones because they are set after
     * getConnectionProperties; Properties rejects null values, so both must be non-null or
     * setProperty throws NullPointerException.
     */
    public Connection getConnection(String user, String password) throws SQLException {
        String url = getConnectionURL();
        Properties props = getConnectionProperties();
        Driver driver = new jdbc.gupta.sqlbase.SqlbaseDriver();
        props.setProperty("user", user);
        props.setProperty("password", password);
        return driver.connect(url, props);
    }

    private String getConnectionURL() {
        StringBuffer url = new StringBuffer();
        url.append("jdbc:sqlbase:");
        url.append("//");
        // an unset host or port is left out, so the driver's defaults apply
        if (host != null)
            url.append(host);
        if (port != null)
            url.append(':').append(port);
        url.append('/');
        url.append(databaseName);
        // the connection reads the message sizes and the SSL setting from the URL
        if (inputMessageBufferSize != -1)
            url.append(";ims=").append(inputMessageBufferSize);
        if (outputMessageBufferSize != -1)
            url.append(";oms=").append(outputMessageBufferSize);
        // The driver lowercases option keys while parsing, so ;SSL= ends up under the same ssl key
        // that getConnectionProperties uses.
        if (sslConfiguration != null)
            url.append(";SSL=").append(sslConfiguration);
        return url.toString();
    }

    /**
     * Carries the URL's settings plus user, password, characterset, collation and servername,
     * which the URL lacks; only non-null strings and sizes other than -1 are added.
     */
    private Properties getConnectionProperties() {
        Properties props = new Properties();
        if (host != null)
            props.setProperty(SqlbaseDriver.HOST, host);
        if (port != null)
            props.setProperty(SqlbaseDriver.PORT, port);
        if (databaseName != null)
            props.setProperty(SqlbaseDriver.DATABASE, databaseName);
        if (user != null)
            props.setProperty(SqlbaseDriver.USER, user);
        if (password != null)
            props.setProperty(SqlbaseDriver.PASSWORD, password);
        if (characterset != null)
            props.setProperty(SqlbaseDriver.CHARACTERSET, characterset);
        if (collation != null)
            props.setProperty(SqlbaseDriver.COLLATION, collation);
        if (servername != null)
            props.setProperty(SqlbaseDriver.SERVERNAME, servername);
        if (inputMessageBufferSize != -1)
            props.setProperty(SqlbaseDriver.IMS, Integer.toString(inputMessageBufferSize));
        if (outputMessageBufferSize != -1)
            props.setProperty(SqlbaseDriver.OMS, Integer.toString(outputMessageBufferSize));
        if (sslConfiguration != null)
            props.setProperty(SqlbaseDriver.SSL, sslConfiguration);
        return props;
    }

    /**
     * These four methods delegate to DriverManager's global settings, so a change made here also
     * affects every other DriverManager user in the JVM.
     */
    public PrintWriter getLogWriter() throws SQLException {
        return java.sql.DriverManager.getLogWriter();
    }

    public int getLoginTimeout() throws SQLException {
        return java.sql.DriverManager.getLoginTimeout();
    }

    public void setLogWriter(PrintWriter writer) throws SQLException {
        java.sql.DriverManager.setLogWriter(writer);
    }

    public void setLoginTimeout(int timeout) throws SQLException {
        java.sql.DriverManager.setLoginTimeout(timeout);
    }

    /**
     * Opens the physical connection at once and wraps it; if connect fails, its SQLException
     * propagates and no wrapper is made.
     */
    public PooledConnection getPooledConnection() throws SQLException {
        return new SqlbasePooledConnection(getConnection());
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        return new SqlbasePooledConnection(getConnection(user, password));
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String database) {
        this.databaseName = database;
    }

    public String getDatabase() {
        return databaseName;
    }

    public void setDatabase(String database) {
        this.databaseName = database;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns 0 when no port is set; the port is only ever set from an int here, so parsing
     * succeeds.
     */
    public int getPortNumber() {
        if (port == null)
            return 0;
        return Integer.parseInt(port);
    }

    public void setPortNumber(int port) {
        this.port = String.valueOf(port);
    }

    /**
     * Same result as getPortNumber; both names read and write the one port field.
     */
    public int getPort() {
        if (port == null)
            return 0;
        return Integer.parseInt(port);
    }

    public void setPort(int port) {
        this.port = String.valueOf(port);
    }

    public String getServerName() {
        return host;
    }

    public void setServerName(String serverName) {
        this.host = serverName;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCharacterset() {
        return characterset;
    }

    public void setCharacterset(String characterset) {
        this.characterset = characterset;
    }

    public String getCollation() {
        return collation;
    }

    public void setCollation(String collation) {
        this.collation = collation;
    }

    public int getIms() {
        return inputMessageBufferSize;
    }

    public void setIms(int inputMessageBufferSize) {
        this.inputMessageBufferSize = inputMessageBufferSize;
    }

    public int getOms() {
        return outputMessageBufferSize;
    }

    public void setOms(int outputMessageBufferSize) {
        this.outputMessageBufferSize = outputMessageBufferSize;
    }

    public String getSSLConfiguration() {
        return sslConfiguration;
    }

    public void setSSLConfiguration(String sslConfiguration) {
        this.sslConfiguration = sslConfiguration;
    }

    public Reference getReference() throws NamingException {
        // Each set field is stored as a string address. Host, database and port are each added
        // under two keys so the factory can read either naming.
        // A null factory location means the factory class must be loadable from the local
        // classpath.
        Reference ref = new Reference(this.getClass().getName(),
            "jdbc.gupta.sqlbase.SqlbaseObjectFactory", null);
        if (user != null)
            ref.add(new StringRefAddr(SqlbaseDriver.USER, user));
        if (password != null)
            ref.add(new StringRefAddr(SqlbaseDriver.PASSWORD, password));
        if (dataSourceName != null)
            ref.add(new StringRefAddr(DATA_SOURCE_NAME, dataSourceName));
        if (host != null) {
            ref.add(new StringRefAddr(SERVER_NAME, host));
            ref.add(new StringRefAddr(SqlbaseDriver.HOST, host));
        }
        if (description != null)
            ref.add(new StringRefAddr(DESCRIPTION, description));
        if (databaseName != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.DATABASE, databaseName));
            ref.add(new StringRefAddr(DATABASENAME, databaseName));
        }
        if (servername != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.SERVERNAME, servername));
        }
        if (collation != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.COLLATION, collation));
        }
        if (characterset != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.CHARACTERSET, characterset));
        }
        if (port != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.PORT, port));
            ref.add(new StringRefAddr(PORT_NUMBER, port));
        }
        if (inputMessageBufferSize != -1) {
            ref.add(new StringRefAddr(SqlbaseDriver.IMS, Integer.toString(inputMessageBufferSize)));
        }
        if (outputMessageBufferSize != -1) {
            ref.add(new StringRefAddr(SqlbaseDriver.OMS, Integer.toString(outputMessageBufferSize)));
        }
        if (sslConfiguration != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.SSL, sslConfiguration));
        }
        return ref;
    }

    /**
     * Always throws; no java.util.logging parent logger is offered.
     */
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("Unsupported method");
    }

    /**
     * Unwraps only to this object itself: it succeeds when iface is a type this class implements,
     * such as DataSource or Referenceable, and throws SQLException otherwise.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
