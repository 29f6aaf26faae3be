package jdbc.unify.sqlbase;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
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

/**
 * Bean-style data source that turns its fields into a jdbc:sqlbase URL plus connection Properties
 * and hands both to a new SqlbaseDriver. It also acts as its own ConnectionPoolDataSource and can
 * be bound in JNDI through getReference.
 */
public class SqlbaseDataSource
    implements DataSource,
    ConnectionPoolDataSource,
    Referenceable,
    Serializable
{
    /**
     * Fixed, so serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 2221920175938912435L;

    /**
     * Datasource properties.
     */
    private String dataSourceName;
    private String description;
    private String user;
    private String password;
    private String host;
    private String port;
    private String databaseName;
    /**
     * servername is the database server instance name and is sent only as a property. host, which
     * is also exposed as serverName, is the network host placed in the URL.
     */
    private String servername;
    private String characterset;
    private String collation;
    /**
     * -1 marks a message size as unset. Unset sizes are left out of both the connection properties
     * and the JNDI reference.
     */
    private int inputMessageBufferSize= -1;
    private int outputMessageBufferSize= -1;
    private String sslConfiguration;

    static final String DESCRIPTION= "description";
    static final String DATA_SOURCE_NAME= "dataSourceName";
    static final String DATABASENAME= "databaseName";
    static final String SERVER_NAME = "serverName";
    static final String PORT_NUMBER = "portNumber";

    /**
     * Creates a new <b>Connection</b> with the database.
     * Connects with the userid and password from the datasource.
     *
     * @return a Connection.
     * @throws SQLException
     */
    public Connection getConnection() throws SQLException {
        String url= getConnectionURL();
        Properties props=getConnectionProperties();
        // Constructing the driver also registers that new instance with DriverManager.
        Driver driver= new SqlbaseDriver();
        return driver.connect(url, props);
    }

    /**
     * Creates a new <b>Connection</b> with the database.
     * Connects with the given userid and password.
     *
     * @return a Connection.
     * @throws SQLException
     */
    public Connection getConnection(String user, String password) throws SQLException {
        String url= getConnectionURL();
        Properties props=getConnectionProperties();
        Driver driver= new SqlbaseDriver();
        // Properties rejects null values, so both arguments must be non-null. They replace any
        // user and password stored on this data source for this connection only.
        props.setProperty("user", user);
        props.setProperty("password", password);
        return driver.connect(url, props);
    }

    /**
     * Return the URL for the Sqlbase server.
     *
     */
    private String getConnectionURL() {
        StringBuffer url = new StringBuffer();
        url.append(SqlbaseDriver.URLPrefix);
        url.append("//");
        url.append(host);
        url.append(':');
        url.append(port);
        url.append('/');
        url.append(databaseName);
        // the connection reads the message sizes and the SSL setting from the URL
        if (inputMessageBufferSize != -1) {
            url.append(";ims=").append(inputMessageBufferSize);
        }
        if (outputMessageBufferSize != -1) {
            url.append(";oms=").append(outputMessageBufferSize);
        }
        if (sslConfiguration != null) {
            url.append(";SSL=").append(sslConfiguration);
        }
        return url.toString();
    }

    /**
     * Returns jdbc connection properties.
     *
     */
    private Properties getConnectionProperties() {
        // Only non-null settings become properties, so the driver's own defaults apply to the
        // rest. Each key is the same string the driver reads, e.g. SqlbaseDriver.CHARACTERSET is
        // "characterset".
        Properties props= new Properties();
        if (host != null) {
            props.setProperty("host", host);
        }
        if (port != null) {
            props.setProperty("port", port);
        }
        if (databaseName != null) {
            props.setProperty("database", databaseName);
        }
        if (user != null) {
            props.setProperty("user", user);
        }
        if (password != null) {
            props.setProperty("password", password);
        }
        if (characterset != null) {
            props.setProperty("characterset", characterset);
        }
        if (collation != null) {
            props.setProperty("collation", collation);
        }
        if (servername != null) {
            props.setProperty("servername", servername);
        }
        if (inputMessageBufferSize != -1) {
            props.setProperty("ims",Integer.toString(inputMessageBufferSize));
        }
        if (outputMessageBufferSize != -1) {
            props.setProperty("oms",Integer.toString(outputMessageBufferSize));
        }
        if (sslConfiguration != null) {
            props.setProperty("ssl",sslConfiguration);
        }
        return props;
    }

    /**
     * Get the log writer for this data source.
     *
     * @return the log writer of the DriverManager.
     * @throws SQLException
     */
    public PrintWriter getLogWriter() throws SQLException {
        // The log writer and login timeout are delegated to DriverManager. They are JVM-wide and
        // shared with every other driver, and this data source stores none of them.
        return DriverManager.getLogWriter();
    }

    /**
     * Get the login timeout for this data source.
     *
     * @return the login timeout of the DriverManager.
     * @throws SQLException
     */
    public int getLoginTimeout() throws SQLException {
        return DriverManager.getLoginTimeout();
    }

    /**
     * Set the log writer for this data source.
     *
     * @params writer The writer to use.  Passed on to the DriverManager.
     * @throws SQLException
     */
    public void setLogWriter(PrintWriter writer) throws SQLException {
        DriverManager.setLogWriter(writer);
    }

    /**
     * Set the login timeout for this data source.
     *
     * @params timeout The timeout in seconds.
     * @throws SQLException
     */
    public void setLoginTimeout(int timeout) throws SQLException {
        DriverManager.setLoginTimeout(timeout);
    }

    public java.util.logging.Logger getParentLogger()
        throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("Unsupported method");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Return a new <b>PooledConnection</b> to the database.
     *
     * @return a new <b>PooledConnection</b> to the database.
     * @throws SQLException
     */
    public PooledConnection getPooledConnection() throws SQLException {
        // Each call opens a new physical connection. No connection is cached or reused here.
        return new SqlbasePooledConnection(getConnection());
    }

    /**
     * Return a new <b>PooledConnection</b> to the database.
     *
     * @return a new <b>PooledConnection</b> to the database.
     * @throws SQLException
     */
    public PooledConnection getPooledConnection(String user, String password)
        throws SQLException
    {
        return new SqlbasePooledConnection(getConnection(user,password));
    }


    /**
     * Get the name of the database for this DataSource.
     *
     * @return The name of the database for this DataSource.
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Set the name of the database.
     *
     * @params database The name of the database to connect to.
     */
    public void setDatabaseName(String database) {
        databaseName=database;
    }

    /**
     * Get the name of the database for this DataSource.
     *
     * @return The name of the database for this DataSource.
     */
    public String getDatabase() {
        // Alias of getDatabaseName. Both getters and both setters work on the same field.
        return databaseName;
    }

    /**
     * Set the name of the database.
     *
     * @params database The name of the database to connect to.
     */
    public void setDatabase(String database) {
        databaseName=database;
    }

    /**
     *
     * @return The name of the data source.
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Set the data source name.
     *
     * @param dataSourceName The data source name.
     */
    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName=dataSourceName;
    }

    /**
     * Description of data source
     *
     * @return The description for this data source.
     * @see #setDescription
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description for this data source.
     *
     * @param description  The description for this data source.
     */
    public void setDescription(String description) {
        this.description=description;
    }

    /**
     * Host for the database.
     *
     * @return Host name
     */
    public String getHost() {
        return host;
    }

    /**
     * Set the host to connect to.
     */
    public void setHost(String host) {
        this.host=host;
    }

    /**
     * Password to connect with.
     *
     * @return Password used to connect to the database.
     * @see #setPassword
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the users password.
     */
    public void setPassword(String password) {
        this.password=password;
    }

    /**
     * Get the port number the Sqlbase server is listening on.
     *
     * @returns The port number the Sqlbase server is listening on.
     */
    public int getPortNumber() {
        // This class only assigns port from an int, so parseInt always sees a valid number. An
        // unset port reads as 0, which is indistinguishable from setPort(0).
        if (port == null) {
            return 0;
        }
        return Integer.parseInt(port);
    }

    /**
     * Set the port number.
     *
     */
    public void setPortNumber(int port) {
        this.port= String.valueOf(port);
    }

    /**
     * Get the port number the Sqlbase server is listening on.
     *
     * @returns the port number the Sqlbase server is listening on.
     */
    public int getPort() {
        // Same field and result as getPortNumber.
        if (port == null) {
            return 0;
        }
        return Integer.parseInt(port);
    }

    /**
     * Set the port number.
     */
    public void setPort(int port) {
        this.port= String.valueOf(port);
    }

    /**
     * Get the name of the host the Sqlbase server for this connection is
     * running on.
     *
     * @returns the name of the host the Sqlbase server for this connection
     * is running on.
     */
    public String getServerName() {
        // Returns the network host, not the instance name held in servername.
        return host;
    }

    /**
     * Set the host name.
     *
     */
    public void setServerName(String serverName) {
        host=serverName;
    }

    /**
     * Get the database server instance name.
     *
     * @returns the database server instance name.
     */
    public String getServername() {
        return servername;
    }

    /**
     * Set the database server instance name.
     *
     */
    public void setServername(String servername) {
        this.servername= servername;
    }

    /**
     *  User to connect with.
     *
     * @return User name for this connection.
     *
     * @see #setUser
     *
     */
    public String getUser() {
        return user;
    }

    /*
     * Set the user name to be used when connecting to the database.
     */
    public void setUser(String user) {
        this.user=user;
    }

    /**
     * Get the character set.
     *
     * @returns the character set.
     */
    public String getCharacterset() {
        return characterset;
    }

    /**
     * Set the character set.
     *
     */
    public void setCharacterset(String characterset) {
        this.characterset=characterset;
    }

    /**
     * Get the collation sequence.
     *
     * @returns the collation sequence.
     */
    public String getCollation() {
        return collation;
    }

    /**
     * Set the collation sequence.
     *
     */
    public void setCollation(String collation) {
        this.collation=collation;
    }

    /**
     * Get the maximum input message size.
     *
     * @returns the maximum input message size, or -1 if not set.
     */
    public int getIms() {
        return inputMessageBufferSize;
    }

    /**
     * Set the maximum input message size.
     *
     */
    public void setIms(int inputMessageBufferSize) {
        this.inputMessageBufferSize = inputMessageBufferSize;
    }

    /**
     * Get the maximum output message size.
     *
     * @returns the maximum output message size, or -1 if not set.
     */
    public int getOms() {
        return outputMessageBufferSize;
    }

    /**
     * Set the maximum output message size.
     *
     */
    public void setOms(int outputMessageBufferSize) {
        this.outputMessageBufferSize = outputMessageBufferSize;
    }

    /**
     * Get the SSL configuration.
     *
     * @returns the SSL configuration.
     */
    public String getSSLConfiguration() {
        return sslConfiguration;
    }

    /**
     * Get the reference for this data source.  This is used to store
     * the datasource in a JNDI database.
     *
     * @returns The reference for the data source.
     */
    public Reference getReference()
        throws NamingException
    {
        // Create a reference for the data source.
        Reference ref=new Reference(getClass().getName(),
            "jdbc.unify.sqlbase.SqlbaseObjectFactory",
            null);

        // Store all of the properties.
        if(user != null)
            ref.add(new StringRefAddr("user",user));
        // A null property adds no address. Host, database and port are each stored under two names
        // (serverName/host, database/databaseName, port/portNumber), so a lookup by either
        // spelling finds the value.
        if(password != null)
            ref.add(new StringRefAddr("password",password));
        if(dataSourceName != null)
            ref.add(new StringRefAddr("dataSourceName",dataSourceName));
        if(host != null) {
            ref.add(new StringRefAddr("serverName",host));
            ref.add(new StringRefAddr(SqlbaseDriver.HOST, host));
        }
        if(description != null)
            ref.add(new StringRefAddr("description",description));
        if(databaseName != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.DATABASE, databaseName));
            ref.add(new StringRefAddr("databaseName", databaseName));
        }
        if (servername != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.SERVERNAME, servername));
        }
        if (collation != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.COLLATION, collation));
        }
        if (characterset != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.CHARACTERSET,
                    characterset));
        }

        if (port != null) {
            ref.add(new StringRefAddr(SqlbaseDriver.PORT, port));
            ref.add(new StringRefAddr("portNumber", port));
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

}
