package jdbc.unify.sqlbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The driver manager for the Sqlbase driver.  This driver is not usually
 * accessed directly and instead is accessed via the DriverManager class.
 */
public class SqlbaseDriver implements Driver {

    /**
     * Client country directives.
     */
    private static SqlbaseClientCodePage Cltcpg;


    /**
     * Character set (from JVM).
     */
    public static String CharacterSetOs= null;
    /**
     * This field is per instance, but connect also writes the static Collation and ServerName.
     * Those two fields hold whatever the most recent connect on any instance read.
     */
    private String CharacterSet;
    public static String Collation;
    public static String ServerName;

    /**
     * Country unit.
     */
    public static byte CDCAPUN= 0x01; // PUNCTUATION
    public static byte CDCAIDE= 0x02; // IDENTIFIER
    public static byte CDCA1DB= 0x04;// FIRST BYTE
    public static byte CDCA2DB= 0x08;// SECOND BYTE
    public static byte CDCAALP= 0x10;// ALPHA
    public static byte CDCANUM=0x20; // NUMERIC
    public static byte CDCAWHI=0x40; // WHITE SPACE

    /**
     * URL prefix identifying this class as the JDBC driver.
     */
    static final String URLPrefix="jdbc:sqlbase:";

    /**
     * Property keys. The data source uses the same strings, and parseURL lower-cases option keys
     * given in the URL so that they match these.
     */
    static final String USER= "user";
    static final String PASSWORD= "password";
    static final String HOST= "host";
    static final String SERVERNAME= "servername";
    static final String PORT= "port";
    static final String DATABASE= "database";

    static final String CHARACTERSET= "characterset";
    static final String COLLATION= "collation";

    static final String IMS="ims";
    static final String OMS="oms";
    static final String SSL = "ssl";

    /**
     * Static class initializer.
     */
    static {
        // Loading the class creates and registers one driver instance, so Class.forName is enough
        // to make the jdbc:sqlbase: prefix usable. A registration failure is only printed and does
        // not stop class loading.
        try {
            new SqlbaseDriver();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new instance of the Sqlbase driver.
     */
    public SqlbaseDriver() throws SQLException {
        // The JVM default charset is captured on first construction, before the instance is
        // registered with DriverManager.
        InitCharacterSet();
        DriverManager.registerDriver(this);
    }

    /**
     * Set the tracing level used for driver debugging.
     *
     * @params level The tracing level
     */
    public static void setTraceLevel(int level) {
        SqlbaseDebug.setTraceLevel(level);
    }

    /**
     * Return the tracing level used for driver debugging.
     *
     * @return the tracing level used for driver debugging.
     */
    public static int getTraceLevel() {
        return SqlbaseDebug.getTraceLevel();
    }

    /**
     * This method establishes a connection with the database.
     * The information required for creating the connection is passed
     * in an url format of <b>jdbc:sqlbase://&lt;hostname&gt;[:port number]/&lt;database&gt;</b>
     * and further information such as username and password is
     * in the properties.
     */
    public synchronized Connection connect(String url, Properties info)
        throws SQLException
    {
        // A URL of another driver is left to that driver.
        if(url != null && !acceptsURL(url))
        {
            return null;
        }

        // parseURL writes into the caller's Properties object. URL options, host, port and
        // database all land there and replace any existing values under those keys.
        info= parseURL(url, info == null ? new Properties() : info);

        String user= info.getProperty(USER);
        String password= info.getProperty(PASSWORD);
        String host= info.getProperty(HOST);
        String database= info.getProperty(DATABASE);
        String port= info.getProperty(PORT);
        CharacterSet= info.getProperty(CHARACTERSET);
        Collation= info.getProperty(COLLATION);
        ServerName= info.getProperty(SERVERNAME);

        // Without an explicit characterset, the JVM default is used and written back into info, so
        // later readers of info see it.
        if(CharacterSet == null)
        {
            CharacterSet= CharacterSetOs;
            info.setProperty(CHARACTERSET, CharacterSet);
        }

        // A port that is not a number throws NumberFormatException rather than SQLException.
        int portNum= Integer.parseInt(port);

        //Initialize the error messages.
        SqlbaseErrorMessages em= new SqlbaseErrorMessages();
        em.start();

        return new SqlbaseConnection(user, password, host, database,
                portNum, url, this);
    }

    /**
     * Check whether this driver can handle the given database
     */
    public boolean acceptsURL(String url)
        throws SQLException
    {
        // Only the prefix is checked here. connect still rejects a malformed remainder.
        return url.startsWith(URLPrefix);
    }

    /**
     * Parse the url.
     * @param url URL to the database, a string consisting of the host name and port number to listen to, and database name.
     * @param info Connection properties
     * @return Properties that were parsed from the URL and passed in the Properties.
     */
    private static Properties parseURL(String url, Properties info)
        throws SQLException
    {
        String host, database;
        // Used when the URL names no port.
        String port= "2155";
        String props= null;

        if(url == null || !url.startsWith(URLPrefix)) {
            throw new SQLException("Invalid connection url.");
        }

        // Two forms are accepted. The first is //host[:port]/database[;key=value...], e.g.
        // //db1:2200/demo;ims=4000, which gives host db1, port 2200, database demo and ims 4000.
        // The second is database@host[:port][;key=value...], e.g. demo@db1;oms=2000, which gives
        // database demo, host db1, port 2155 and oms 2000.
        String target = url.substring(URLPrefix.length());
        boolean standard= target.startsWith("//");
        int i;
        if (standard) {
            // This is the slash that ends the host part. Everything after it, including any
            // further slashes, is the database name and options.
            i= target.indexOf('/', 2);
            // If no slash was found we have an invalid connect.
            if(i == -1) {
                throw new SQLException("Invalid connect url. Either server or database name is missing.");
            }
            host= target.substring(2, i);
            database= target.substring(i + 1);
            //if there are any properties, split it.
            if((i= database.indexOf(';')) != -1) {
                // Options start after the first ';' that follows the database name.
                props= database.substring(i + 1);
                database= database.substring(0, i);
            }
            if((i= host.indexOf(':')) != -1) {
                port= host.substring(i + 1);
                host= host.substring(0, i);
            }
        } else {
            // Any URL not starting with "//" must contain '@'. Everything before the first '@' is
            // the database name.
            if((i= target.indexOf('@')) == -1) {
                throw new SQLException("Invalid connection url.");
            }
            //database name is at the beginning of the url
            database= target.substring(0, i);
            host= target.substring(i + 1);
            //if there are any properties, split it.
            if((i= host.indexOf(';')) != -1) {
                props= host.substring(i + 1);
                host= host.substring(0, i);
            }
            if((i= host.indexOf(':')) != -1) {
                port= host.substring(i + 1);
                host= host.substring(0, i);
            }
        }

        //split the other properties.
        if(props != null) {
            // StringTokenizer skips empty tokens, e.g. from ";;". Keys are lower-cased but values
            // are kept as given. A key without '=' gets an empty value, and a repeated key keeps
            // its last value.
            StringTokenizer st= new StringTokenizer(props, ";");
            while(st.hasMoreTokens()) {
                String token= st.nextToken();
                int n= token.indexOf('=');
                String key, value;
                if(n != -1) {
                    key= token.substring(0, n).toLowerCase();
                    value= token.substring(n + 1);
                }
                else {
                    key= token.toLowerCase();
                    value= "";
                }
                info.setProperty(key, value);
            }
        }
        // Set last, so host, port and database from the URL always win over same-named options or
        // caller properties.
        info.setProperty(HOST, host);
        info.setProperty(PORT, port);
        info.setProperty(DATABASE, database);
        return info;
    }


    /**
     * This method returns the information about available properties that
     * can be passed to the connect() method.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url,
                                                Properties prop)
        throws SQLException
    {
        prop= parseURL(url, prop == null ? new Properties() : prop);

        // One slot per property filled below. The array size must match the number of entries.
        DriverPropertyInfo[] dpi= new DriverPropertyInfo[11];

        String key= HOST;
        String description= "The database server hostname.";
        boolean required= true;
        DriverPropertyInfo info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required = required;
        dpi[0]= info;
        key= PORT;
        description= "The database server port number.";
        required= true;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[1] = info;

        key= DATABASE;
        description= "The database name.";
        required= true;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[2] = info;

        key= USER;
        description= "The database user.";
        required= true;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[3] = info;

        key= PASSWORD;
        description= "The database password.";
        required= true;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[4] = info;

        key= SERVERNAME;
        description= "The database server instance.";
        required= false;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[5] = info;

        key= CHARACTERSET;
        description= "The connection character set.";
        required= false;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[6] = info;

        key= COLLATION;
        description= "The connection collation.";
        required= false;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key) ? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[7] = info;

        key= IMS;
        description="The maximum input message size. (Default:2000 and Maximum:32000)";
        required= false;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key)? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[8] = info;

        key= OMS;
        description="The maximum output message size. (Default:1000 and Maximum:32000)";
        required= false;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key)? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[9] = info;

        key= SSL;
        description="SSL configuration. (Default:negotiate Options:always, never)";
        required= false;
        info= new DriverPropertyInfo(key,
            prop.containsKey(key)? prop.getProperty(key) : null);
        info.description= description;
        info.required= required;
        dpi[10] = info;

        return dpi;
    }


    /**
     * Return the major version of this driver.
     *
     * @return The major version of this driver.
     */
    public int getMajorVersion() {
        return SqlbaseDatabaseMetaData.driverMajorVersion;
    }

    /**
     * Return the minor version of this driver.
     *
     * @return The minor version of this driver.
     */
    public int getMinorVersion() {
        return SqlbaseDatabaseMetaData.driverMinorVersion;
    }

    /**
     * Does this driver comply to JDBC specification?.
     *
     * @return true if it does, false if it does not.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger()
        throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("Unsupported method");
    }

    /** Set the alpha Country Directive *
     */
    public static int SetCountryAlpha(String sAlpha)
        throws SQLException
    {
        // Each SetCountry* method creates the shared code page on first use and passes it one
        // directive tagged with its own CDCA bit. Each CDCA constant is a distinct single bit. The
        // IOException text is dropped, and the message names only the directive. This method and
        // SetCountryFirstByte always return 0.
        byte bAlpha= CDCAALP;
        if(Cltcpg==null)
        {
            Cltcpg=new SqlbaseClientCodePage();
        }

        try
        {
            Cltcpg.setupCodePage(sAlpha,bAlpha);
        }
        catch (IOException ioe)
        {
            throw new SQLException("Unable to Parse Country Directives: #alpha");
        }
        return 0;
    }
    /**
     * Set the Numeric Country Directive *
     */
    public static void SetCountryNumeric(String sNum)
        throws SQLException
    {
        byte bNumeric= CDCANUM;
        if(Cltcpg == null)
        {
            Cltcpg= new SqlbaseClientCodePage();
        }

        try
        {
            Cltcpg.setupCodePage(sNum,bNumeric);
        }
        catch (IOException ioe)
        {
            throw new SQLException("Unable to Parse Country Directives: " +
                " #numeric");
        }
        return;
    }

    /**
     * Set the White Space Country Directive *
     */
    public static void SetCountryWhiteSpace(String sWSpace)
        throws SQLException
    {
        byte bWSpace= CDCAWHI;
        if(Cltcpg == null)
        {
            Cltcpg= new SqlbaseClientCodePage();
        }

        try
        {
            Cltcpg.setupCodePage(sWSpace,bWSpace);
        }
        catch (IOException ioe)
        {
            throw new SQLException("Unable to Parse Country Directives: " +
                "#whitespace ");
        }
        return;
    }

    /**
     * Set the fist byte Country Directive *
     */
    public static int  SetCountryFirstByte(String sFByte )
        throws SQLException
    {
        byte bFByte= CDCA1DB;
        if(Cltcpg == null) {
            Cltcpg= new SqlbaseClientCodePage();
        }
        try {
            Cltcpg.setupCodePage(sFByte,bFByte);
        } catch (IOException ioe) {
            throw new SQLException("Unable to Parse Country Directives: #firstbyte");
        }
        return 0;
    }

    /**
     * Set the Second byte Country Directive *
     */
    public static void SetCountrySecondByte(String sSByte)
        throws SQLException
    {
        byte bSByte= CDCA2DB;
        if(Cltcpg == null)
        {
            Cltcpg= new SqlbaseClientCodePage();
        }

        try
        {
            Cltcpg.setupCodePage(sSByte,bSByte);
        }
        catch (IOException ioe)
        {
            throw new SQLException("Unable to Parse Country Directives: #secondbyte");
        }
        return;
    }

    /**
     * Set the punctuation Country Directive *
     */
    public static void SetCountryPunctuation(String sPunct)
        throws SQLException
    {
        byte bPunct= CDCAPUN;
        if(Cltcpg == null)
        {
            Cltcpg= new SqlbaseClientCodePage();
        }

        try
        {
            Cltcpg.setupCodePage(sPunct,bPunct);
        }
        catch (IOException ioe)
        {
            throw new SQLException("Unable to Parse Country Directives: #punctuation");
        }
        return;
    }

    /**
     * Set the identifier Country Directive *
     */
    public static void SetCountryIdentifier(String sIdent)
        throws SQLException
    {
        byte bIdent= CDCAIDE;
        if(Cltcpg == null)
        {
            Cltcpg= new SqlbaseClientCodePage();
        }
        try
        {
            Cltcpg.setupCodePage(sIdent,bIdent);
        }
        catch (IOException ioe)
        {
            throw new SQLException("Unable to Parse Country Directives: #identifier");
        }
        return;
    }

    /**
     * Get the Code Page object
     */
    public static SqlbaseClientCodePage getCodePage()
    {
        // Returns null until one of the SetCountry* methods has run.
        if(Cltcpg != null)

        {
            return Cltcpg;
        }
        return null;
    }

    /**
     * Initialize the character set.
     */
    private synchronized void InitCharacterSet()
    {
        // Only the first construction in a JVM performs the lookup. getEncoding reports the
        // historical name of the default charset. Closing a writer over a ByteArrayOutputStream
        // has no underlying stream to fail.
        if(CharacterSetOs == null)
        {
            try {
                OutputStreamWriter out= new OutputStreamWriter(new ByteArrayOutputStream());
                CharacterSetOs= out.getEncoding();
                out.close();
            } catch (java.io.IOException ex) {
            }
        }
    }

    /**
     * Get the database character set.
     *
     * @returns the database character set.
     */
    public String getCharacterset() {
        // Falls back to the JVM default until connect on this instance has set a character set.
        if(CharacterSet == null) {
            return CharacterSetOs;
        }
        return CharacterSet;
    }
}
