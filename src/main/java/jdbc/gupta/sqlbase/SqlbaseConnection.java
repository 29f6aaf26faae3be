/*
 * Implements a JDBC Connection over a SqlbaseSession. The constructor reads options from the part
 * of the URL after the first ';', opens the session, applies collation and message sizes, switches
 * autocommit on and sets the default isolation, in that order. Statements, prepared statements,
 * callable statements and metadata objects are all given this connection and the same session.
 * Session calls return a short code kept in funcret, and a positive code is turned into an
 * SQLException carrying the matching error text. prepareCall parses the '{call name(?, ...)}' form
 * by hand, and its helpers share the nextIndex cursor.
 */
package jdbc.gupta.sqlbase;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * SqlbaseClient Connection to Sqlbase
 * 
 */
public class SqlbaseConnection implements Connection {
    // connection attrs
    private String CharacterSet;

    /**
     * Copied from static fields of SqlbaseDriver in the constructor, whereas the character set
     * comes from the driver instance passed in.
     */
    private String Collation;

    private String ServerName;

    /**
     * Created once in the constructor and handed to every prepared and callable statement, so all
     * of them share one parser.
     */
    private SqlbaseBindVarParser bindParser = null;

    /**
     * Return code of the most recent session call; any value above zero is treated as an error
     * code for SqlbaseErrorMessages.
     */
    private short funcret = 0;

    // user name for the connection
    private String user;

    // the URL of this connection
    private String url;

    // default Isolation Level of this connection
    private int m_nDefIsolation = Connection.TRANSACTION_READ_COMMITTED;

    // current Isolation Level (not neccessarily defaultIsolation)
    private int isolation = m_nDefIsolation;

    // i/o message sizes
    private short m_iml = 2000;

    /**
     * The constructor treats 2000 and 1000 as the defaults and sends a size to the session only
     * when the IMS or OMS URL parameter has changed it.
     */
    private short m_oml = 1000;

    // Transaction isolation levels
    public static final int TRANSACTION_SQLBASE_RR = 10001;

    /**
     * Driver-specific isolation codes start at 10001 so they cannot clash with the standard
     * Connection levels 0, 1, 2, 4 and 8. setTransactionIsolation maps each one to a two-letter
     * code, and the ISOLATION URL parameter maps the same codes back.
     */
    public static final int TRANSACTION_SQLBASE_RL = 10002;

    public static final int TRANSACTION_SQLBASE_CS = 10003;

    public static final int TRANSACTION_SQLBASE_RO = 10004;

    public static final int TRANSACTION_SQLBASE_RC = 10005;

    public static final int TRANSACTION_SQLBASE_RC1 = 10006;

    public static final int TRANSACTION_SQLBASE_RC2 = 10007;

    public static final int TRANSACTION_SQLBASE_RC3 = 10008;

    /**
     * Opened in the constructor and never replaced; close ends it but leaves the reference set, so
     * isClosed checks its state rather than null.
     */
    private SqlbaseSession Session;

    // warnings reported on this connection
    public SQLWarning warnings = null;

    /**
     * URL parameter names; processParameters trims and upper-cases each name and looks it up in
     * m_keyMap to get the matching numeric id for its switch.
     */
    public static final String KEY_IMS = "IMS";

    public static final int KEY_IMS_ID = 1;

    public static final String KEY_OMS = "OMS";

    public static final int KEY_OMS_ID = 2;

    public static final String KEY_ISOLATION = "ISOLATION";

    public static final int KEY_ISOLATION_ID = 3;

    public static final String KEY_SSL = "SSL";

    public static final int KEY_SSL_ID = 4;

    /**
     * Values for sslConfiguration, set by the SSL URL parameter and read through
     * getSSLConfiguration; negotiate applies when the URL names none.
     */
    public static final int SSL_NEGOTIATE = 0;

    public static final int SSL_ALWAYS = 1;

    public static final int SSL_NEVER = 2;

    private int sslConfiguration = SSL_NEGOTIATE;

    /**
     * lock for thread synchronizationin the connection object
     */
    private static Object connectionLock = new Object();

    /**
     * Order matters here: m_keyMap must be filled and url assigned before processParameters reads
     * them, and the IMS, OMS and ISOLATION values it sets are used only afterwards, when the
     * session is configured.
     */
    public SqlbaseConnection(String user, String password, String hostName,
	    String database, int port, String url, Driver driver)
	    throws SQLException {

	// The lock is static, so construction and close of every connection in the JVM run one at a
	// time.
	synchronized (connectionLock) {
	    if (user == null)
		user = "";

	    if (password == null)
		password = "";

	    // The driver is cast to SqlbaseDriver; any other Driver type fails here with a
	    // ClassCastException.
	    CharacterSet = ((SqlbaseDriver) driver).getCharacterset();
	    Collation = SqlbaseDriver.Collation;
	    ServerName = SqlbaseDriver.ServerName;
	    
	    m_keyMap.put(KEY_IMS, new Integer(KEY_IMS_ID));
	    m_keyMap.put(KEY_OMS, new Integer(KEY_OMS_ID));
	    m_keyMap.put(KEY_ISOLATION, new Integer(KEY_ISOLATION_ID));
	    m_keyMap.put(KEY_SSL, new Integer(KEY_SSL_ID));

	    this.user = user;
	    this.url = url;

	    // Called outside the try block, so its errors are not rewrapped by the catch below.
	    processParameters();

	    try {
		Session = new SqlbaseSession(hostName, port, "jdbcClient",this);
		// Only beginSession's code is kept in funcret; it is checked after the try block, once the
		// collation and message-size calls have also run.
		funcret = Session.beginSession(database, user, password);

		if((SqlbaseDriver.Collation != null) && !SqlbaseDriver.Collation.equals(""))
		{
		     // Sent only when the driver has a non-null, non-empty collation configured.
		     Session.setDatabaseParameter(Session.getSessionCursor(), (short) 3053,  
		    		 						SqlbaseDriver.Collation);
		}
		/*
		* set the i/o message sizes
		*/
		if (m_iml != 2000)
		{
		  Session.setInputMessageSize(Session.getSessionCursor(), m_iml);
		}

		if (m_oml != 1000)
		{
		  Session.setOutputMessageSize(Session.getSessionCursor(), m_oml);
		}

	    } catch (SqlbaseException e) {
		// Session failures surface as a plain SQLException carrying only the message text.
		throw new SQLException(e.getMessage());
	    }

	    if (funcret > 0) {
		throw SQLException(funcret);
	    }

	    // Every new connection starts with autocommit on; setAutoCommit skips the session call if
	    // the session is already in that mode.
	    setAutoCommit(true);

	    if (bindParser == null) {
		bindParser = new SqlbaseBindVarParser();
	    }

	    // Applies the default level, which the ISOLATION URL parameter may have changed; without
	    // it the level is TRANSACTION_READ_COMMITTED, sent as 'RL'.
	    setTransactionIsolation(getDefaultTransactionIsolation());
	}
    }

  public Statement createStatement() throws SQLException {

      // Uses the result set type saved by the last typed createStatement, prepareStatement or
      // prepareCall, which starts as TYPE_FORWARD_ONLY; concurrency here is read-only.
      return new SqlbaseStatement(this, Session, m_rsType,
					    ResultSet.CONCUR_READ_ONLY);
  }

    public PreparedStatement prepareStatement(String sql) throws SQLException {

	return internalPrepareStatement(sql, true);
    }

    private PreparedStatement internalPrepareStatement(String sql,
	    boolean returnGeneratedKeys) throws SQLException {

	// The SQL is rewritten by the shared bind parser before the statement is built.
	String newSql = bindParser.parseString(sql);
	return new SqlbasePreparedStatement(this, Session,
		newSql, bindParser);

    }

    /**
     * Returns the index of the first non-whitespace character at or after index, or text.length()
     * if only whitespace remains; for '  {call' from 0 it returns 2.
     */
    private int skipWhiteSpace(String text, int index) {
	int i = index;
	while (i < text.length()) {
	    char ch = text.charAt(i);
	    if (!Character.isWhitespace(ch)) {
		break;
	    }

	    i++;
	    index++;
	}

	return index;
    }

    private int nextIndex = 0;

    /**
     * Returns the text from index up to, but not including, the first character found in delim,
     * and leaves nextIndex on that character or at the end of text. For 'call p(?)' with space,
     * tab and newline as delimiters, starting at 0, it returns 'call' and sets nextIndex to 4.
     */
    private String getIdentifier(String text, String delim, int index) {
	nextIndex = index;
	while (nextIndex < text.length()) {
	    if (delim.indexOf(text.charAt(nextIndex)) >= 0)
		break;

	    nextIndex++;
	}

	return text.substring(index, nextIndex);
    }

    /**
     * Output of parseArgs: the number of '?' markers found, passed on to the callable statement.
     */
    private int countBindVariables = 0;

    /**
     * The character that made parseArgs fail, quoted in the prepareCall error message.
     */
    private char badChar;

    /**
     * Parses a parenthesised list of '?' markers starting at nextIndex, alternating between
     * expecting '?' and ','. Anything else fails, as do a leading or trailing comma, empty
     * parentheses and a missing ')'. On return nextIndex is one past the last character examined,
     * so for '(?, ?)' the count is 2 and nextIndex ends just past ')'.
     */
    private boolean parseArgs(String args) {
	int i = 0;
	boolean expectingComma = false, expectingQuestion = true, success = true, done = false;
	char ch = args.charAt(nextIndex);

	countBindVariables = 0;

	// Without '(' at the cursor nothing is consumed, and the caller reports badChar.
	if (ch != '(') {
	    badChar = ch;
	    return false;
	}

	nextIndex++;

	// The loop stops on the first error or on ')'; the final i++ leaves i one past the character
	// that ended it.
	for (i = nextIndex; i < args.length() && success && !done; i++) {
	    ch = args.charAt(i);

	    switch (ch) {
	    case ' ':
	    case '\t':
	    case '\n':
		break;

	    case ',':
		if (expectingComma) {
		    expectingQuestion = true;
		    expectingComma = false;
		} else {
		    badChar = ch;
		    success = false;
		}
		break;

	    case '?':
		if (expectingQuestion) {
		    countBindVariables++;
		    expectingQuestion = false;
		    expectingComma = true;
		} else {
		    badChar = ch;
		    success = false;
		}
		break;

	    // A ')' succeeds only right after a '?', so '()' and '(?,)' are rejected; done is set
	    // either way to stop the loop.
	    case ')':
		if (expectingComma) {
		    expectingQuestion = false;
		    expectingComma = false;
		} else {
		    badChar = ch;
		    success = false;
		}
		done = true;
		break;

	    default:
		// Catches whitespace not listed above, such as a carriage return; any other character is
		// an error.
		if (!Character.isWhitespace(ch)) {
		    badChar = ch;
		    success = false;
		}
	    }
	}

	// Running off the end without a ')' fails, and badChar is not updated in this case.
	if (!done) {
	    success = false;
	}

	nextIndex = i;
	return success;
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
	// Uses the last saved result set type, as createStatement() does.
	return prepareCall(sql, m_rsType,
		ResultSet.CONCUR_READ_ONLY);
    }

    public String nativeSQL(String sql) throws SQLException {
	return SqlbaseEscSeqTranslator.nativeSql(sql);
    }

    /**
     * Get the isolation level (static)
     * 
     * @return the default isolation level
     */
    public int getDefaultTransactionIsolation() throws SQLException {

	return m_nDefIsolation;
    }

    /**
     * get the url for this connection
     * 
     * @return the url
     */
    public final String getURL() {
	return url;
    }

    /**
     * AutoClose is not supported.
     * 
     * @return always false
     */
    public boolean getAutoClose() throws SQLException {
	return false;
    }

    /**
     * AutoClose is not supported; this is a no-op.
     */
    public void setAutoClose(boolean autoClose) throws SQLException {
    }

    /**
     * returns the autocommit status of this connection
     * 
     * @return the autocommit status of this connection
     */
    public boolean getAutoCommit() throws SQLException {

	return Session.getAutoCommit();
    }

    /**
     * set autocommit status for this session
     * 
     * @param autoCommit
     *                the new autocommit status
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {

	try {
	    // Returns early when the session already has the requested mode, so no message is sent.
	    if (autoCommit == Session.getAutoCommit())
		return;

	    funcret = Session.setAutoCommit(autoCommit);

	    if (funcret > 0) {
		throw SQLException(funcret);
		
	    }
	} catch (SqlbaseException e) {
	    throw new SQLException(e.getMessage());
	}
    }

    /**
     * commit current transaction
     */
    public void commit() throws SQLException {

	try {
	    // The code is checked after the try block, so a positive code becomes an error even when
	    // the session call itself did not throw.
	    funcret = Session.commit();
	} catch (SqlbaseException e) {
	    throw new SQLException(e.getMessage());
	}

	if (funcret > 0) {
	    throw SQLException(funcret);	   
	}
    }

    /**
     * rollback current transaction
     */
    public void rollback() throws SQLException {
	try {
	    funcret = Session.rollback();
	} catch (SqlbaseException e) {
	    throw new SQLException(e.getMessage());
	}

	if (funcret > 0) {
	    throw SQLException(funcret);	  
	}
    }

    /**
     * release this object and it's resources
     */
    public void close() throws SQLException {
	// Holds the shared static lock, so close cannot overlap another connection's construction or
	// close.
	synchronized (connectionLock) {

	    if (Session == null) {
		// no session to end
		return;
	    }

	    try {
		// The Session reference is kept after ending, so a second close calls endSession again;
		// isClosed relies on the session state instead.
		funcret = Session.endSession();
	    } catch (SqlbaseException e) {
		throw new SQLException(e.getMessage());
	    }

	    if (funcret > 0) {
		throw SQLException(funcret);
	    }

	    return;
	}
    }

    /**
     * AutoClose is not supported.
     * 
     * @exception SQLException
     *                always
     */
    public void disableAutoClose() throws SQLException {
	throw new SQLException("feature not supported!");
    }

    /**
     * Whether this conenction is closed
     */
    public boolean isClosed() throws SQLException {
	// Only a missing session or state 0 or 2 counts as closed; any other state is reported as
	// open.
	if (Session == null)
	    return true;

	// not completely correct since we only know for sure connection is open
	byte state = Session.getSessionState();

	// states 0 and 2: session closed or dead
	if ((state == 0)
		|| (state == 2))
	    return true;

	return false;
    }

    /**
     * Get the MetaData for this connection
     * 
     * @exception SQLException
     *                if metadata cannot be retrieved
     */
    public DatabaseMetaData getMetaData() throws SQLException {
	// Builds a new metadata object on each call, bound to this connection and its session.
	return new SqlbaseDatabaseMetaData(this, Session);
    }

    /**
     * set readonly for connection; not supported
     * 
     * @param readOnly
     *                the readonly value
     * @exception SQLException
     *                always
     */
    public void setReadOnly(boolean readOnly) throws SQLException {

	throw new SQLException("set connection to read only not allowed");
    }

    /**
     * get readonly for connection
     * 
     * @return whether this connection uses the read only isolation level
     */
    public boolean isReadOnly() throws SQLException {


	// True only when the last successful setTransactionIsolation used TRANSACTION_SQLBASE_RO,
	// including the constructor's call when the URL gives ISOLATION=RO.
	return isolation == TRANSACTION_SQLBASE_RO;
    }

    /**
     * set the catalog name; not supported on the connection
     * 
     * @param catalog
     *                the catalog name
     * @exception SQLException
     *                always
     */
    public void setCatalog(String catalog) throws SQLException {

	throw new SQLException("catalog name must be set by Statement!");
    }

    /**
     * get the catalog name
     * 
     * @return always null
     */
    public String getCatalog() throws SQLException {

	return null;
    }

    /**
     * set the transaction isolation level
     * 
     * @param level
     *                the new transaction isolation level
     * @exception SQLException
     *                the isolation level is not supported
     */
    public void setTransactionIsolation(int level) throws SQLException {

	StringBuffer sbLevel = new StringBuffer();

	// Maps standard and Sqlbase codes to the two-letter code the session expects: TRANSACTION_NONE
	// and TRANSACTION_READ_COMMITTED become 'RL', TRANSACTION_REPEATABLE_READ becomes 'RR', and
	// TRANSACTION_READ_UNCOMMITTED or TRANSACTION_SERIALIZABLE fall to the default and throw.
	switch (level) {
	case TRANSACTION_NONE:
	case TRANSACTION_SQLBASE_RL:
	case TRANSACTION_READ_COMMITTED:
	    sbLevel.append("RL");
	    break;

	case TRANSACTION_SQLBASE_CS:
	    sbLevel.append("CS");
	    break;

	case TRANSACTION_SQLBASE_RO:
	    sbLevel.append("RO");
	    break;

	case TRANSACTION_SQLBASE_RR:
	case TRANSACTION_REPEATABLE_READ:
	    sbLevel.append("RR");
	    break;
	    
	case TRANSACTION_SQLBASE_RC:
	    sbLevel.append("RC");
	    break;
	
	case TRANSACTION_SQLBASE_RC1:
	    sbLevel.append("R1");
	    break;
	    
	case TRANSACTION_SQLBASE_RC2:
	    sbLevel.append("R2");
	    break;
	    
	case TRANSACTION_SQLBASE_RC3:
	    sbLevel.append("R3");
	    break;

	default:
	    throw new SQLException("isolation level not supported");
	}

	try {
	    funcret = Session.setIsolationLevel(sbLevel.toString());
	} catch (SqlbaseException e) {
	    throw new SQLException(e.getMessage());
	}
	
	if (funcret > 0) {
	    throw SQLException(funcret);
	}

	// The level is stored as passed, and only after the session accepted it, so after setting
	// TRANSACTION_REPEATABLE_READ the getter returns that value and not TRANSACTION_SQLBASE_RR.
	isolation = level;	
	return;
    }



    /**
     * what's the current transaction isolation level?
     * 
     * @return the isolation level last set on this connection
     */
    public int getTransactionIsolation() throws SQLException {

	return isolation;
    }

    /**
     * Return the first warning reported by calls on this connection.
     * 
     * @return the first SQLWarning
     */
    public SQLWarning getWarnings() throws SQLException {

	return warnings;
    }

    /**
     * Clear all the warnings for the connection
     * <P>
     * After this call getWarnings returns null until a new warning is reported
     * for this connection
     */
    public void clearWarnings() throws SQLException {

	warnings = null;
    }

    /**
     * get the user name
     * 
     * @return the user name
     */
    public final String getUser() {

	return user;
    }

    /**
     * create a SQLException from the return code
     * 
     * @param fcd
     *                Sqlbase function code
     * @return SQLException
     */
    protected SQLException SQLException(short fcd) {

	// Named like the class, so 'throw SQLException(code)' without new elsewhere in this class
	// calls this method; the message is the text SqlbaseErrorMessages gives for the code.
	return new SQLException(SqlbaseErrorMessages.getErrorText(fcd));

    }

    /**
     * Create a Statement with type and concurrency descriptions.
     * 
     * @return the new statement
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
	    throws SQLException {

	// The type is saved only after the statement is built, so a failing constructor leaves the
	// remembered type unchanged.
	Statement stmt = new SqlbaseStatement(this, Session, resultSetType,
		resultSetConcurrency);

	// Save most recently used scrollability.
	m_rsType = resultSetType;

	return stmt;
    }

    /**
     * Most recent result set type passed to a typed factory method; the untyped createStatement
     * and prepareCall reuse it.
     */
    private int m_rsType = ResultSet.TYPE_FORWARD_ONLY;

    public int getResultSetType() {
	return m_rsType;
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
	    int resultSetConcurrency) throws SQLException {

	// Unlike the one-argument overload, this one passes type and concurrency through to the
	// statement.
	String newSql = bindParser.parseString(sql);

	PreparedStatement stmt = new SqlbasePreparedStatement(this, Session,
		newSql, resultSetType, resultSetConcurrency, bindParser);

	// Save most recently used type.
	m_rsType = resultSetType;

	return stmt;
    }

    public CallableStatement prepareCall(String sql, int resultSetType,
	    int resultSetConcurrency) throws SQLException {

	// Accepts '{call name}' or '{call name(?, ...)}' with optional whitespace; a '?' return value
	// is rejected. For '{call proc(?, ?)}' it reads '{', then 'call' with nextIndex 5, then
	// procName 'proc' stopping at '(' at index 10; parseArgs counts 2 and leaves nextIndex at 16,
	// the '}'. Nothing after '}' is examined.
	int index = 0;
	String errMsg = null;
	SqlbaseCallableStatement cs = null;

	try {
	    index = skipWhiteSpace(sql, index);

	    // charAt past the end, as on an empty or truncated string, throws
	    // StringIndexOutOfBoundsException, which the catch below also turns into an SQLException.
	    if (sql.charAt(index) != '{')
		throw new SQLException("Missing '{'");

	    index = skipWhiteSpace(sql, index + 1);

	    if (sql.charAt(index) == '?')
		throw new SQLException(
			"Sqlbase procedures cannot return a value!");

	    String nextTk = getIdentifier(sql, " \t\n", index);

	    if (!nextTk.equalsIgnoreCase("call"))
		throw new SQLException("Call keyword is missing!");

	    index = skipWhiteSpace(sql, nextIndex);

	    String procName = getIdentifier(sql, " \t\n(}", index);
	    // Reset so that a call with no argument list reports zero bind variables.
	    countBindVariables = 0;

	    nextIndex = skipWhiteSpace(sql, nextIndex);

	    // A '}' right after the name means there is no argument list; otherwise parseArgs must
	    // find '(' here.
	    if (sql.charAt(nextIndex) != '}') {
		if (parseArgs(sql)) {
		    nextIndex = skipWhiteSpace(sql, nextIndex);

		    if (sql.charAt(nextIndex) != '}') {
			errMsg = "Missing '}'";
		    }
		} else {
		    errMsg = "An unexpected character '" + badChar
			    + "' found.";
		}
	    }

	    if (errMsg != null)
		throw new SQLException(errMsg);

	    cs = new SqlbaseCallableStatement(this, Session, procName,
		    resultSetType, resultSetConcurrency, countBindVariables,
		    bindParser);

	}
	// catch any exception and repackage it
	// so that it gets returned as SQLException
	catch (Exception ex) {
	    // Every failure, including the SQLExceptions thrown above, is rewrapped with a
	    // 'prepareCall(): ' prefix, and the original exception is not attached as the cause.
	    throw new SQLException("prepareCall(): " + ex.getMessage());
	}

	// Save most recently used scrollability.
	m_rsType = resultSetType;

	return cs;
    }

    public Map getTypeMap() throws SQLException {
	// Returns a new empty map on each call, so changes to it have no effect on the connection.
	return new HashMap();
    }

    public void setTypeMap(Map map) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public void setHoldability(int holdability) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public int getHoldability() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public Savepoint setSavepoint() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public Savepoint setSavepoint(String name) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public void rollback(Savepoint savepoint) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
	throw new SQLException("Unsupported method");
    }
    
    public String getCharacterset()
    {
	return CharacterSet;
    }
    
    public String getCollation()
    {
	return Collation;
    }
    
    public String getServerName()
    {
	return ServerName;
    }

    public Statement createStatement(int resultSetType,
	    int resultSetConcurrency, int resultSetHoldability)
	    throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
	    int resultSetConcurrency, int resultSetHoldability)
	    throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public CallableStatement prepareCall(String sql, int resultSetType,
	    int resultSetConcurrency, int resultSetHoldability)
	    throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
	    throws SQLException {

	return prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
	    throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames)
	    throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public short getInputMessageSize()
    {
	// Reads the session's value rather than m_iml.
	return Session.getInputMessageSize();
    }

    public short getOutputMessageSize()
    {
	  return Session.getOutputMessageSize();
    }
  
    /**
     * Maps upper-cased URL parameter names to their ids; the constructor fills it before
     * processParameters runs.
     */
    Hashtable m_keyMap = new Hashtable();
    
    private int getTokenID(String strToken)
	{
		// Returns -1 for an unknown name, which matches no case in processParameters, so such
		// parameters are ignored; ' ims ' and 'Ims' both give KEY_IMS_ID.
		int nID = -1;
		String strKey = strToken.trim().toUpperCase();

		Integer onValue = (Integer)m_keyMap.get(strKey);
		if (onValue != null)
		{
			nID = onValue.intValue();
		}

		return nID;
	}
	
	public int getSSLConfiguration() {
	    return sslConfiguration;
	}
	
	private void processParameters() throws SQLException {


		// Without a ';' the URL has no parameters and every default stays. Otherwise each
		// ';'-separated token is split at its first '=', and tokens without '=' are skipped; a URL
		// ending ';IMS=4000;ISOLATION=RO' sets m_iml to 4000 and m_nDefIsolation to
		// TRANSACTION_SQLBASE_RO.
		int nPos = this.url.indexOf(';', 0);
		if (nPos == -1)
			return;

		int nParamLength = this.url.length();

		//
		// Iterate through each parameter separated by a ';', looking
		// for the valid parameter/value pairs.
		//

		nPos += 1;
		while (nPos < nParamLength)
		{
			String strToken;
			int nNextPos = this.url.indexOf(';', nPos);

			// The last token runs to the end of the URL; an empty token between two ';' has no '='
			// and is skipped.
			nNextPos = (nNextPos == -1) ? nParamLength : nNextPos;

			strToken = this.url.substring(nPos, nNextPos);
			nPos = nNextPos + 1;

			// Extract the name
			int nLPos = strToken.indexOf('=');
			if (nLPos == -1)
				continue;

			String strParamName = strToken.substring(0, nLPos);
			String strParamValue = strToken.substring(nLPos+1, strToken.length());
			strParamValue = strParamValue.trim();

			int nTokenID = getTokenID(strParamName);

			// Adapt and handle parameter
			switch (nTokenID)
			{
				case KEY_IMS_ID:
					// Non-numeric values fall back to 2000, which the range test then ignores;
					// only 1 to 32000 is accepted, so IMS=0 or IMS=40000 leaves m_iml unchanged.
					int nValue = 2000;
					 
					try{
					   nValue = Integer.valueOf(strParamValue);
					  }
					 catch(NumberFormatException ex)
					 {
					   nValue = 2000;
					 }

					if ( (nValue > 0) && (nValue <= 32000) && (nValue != 2000) )
					{
						m_iml = (short) nValue;
					}
					break;
					
				case KEY_OMS_ID:
					nValue = 1000;
					
					try{
					   nValue = Integer.valueOf(strParamValue);
					  }
					 catch(NumberFormatException ex)
					 {
					   nValue = 1000;
					 }
					// Accepted only above 36 (8 + 24 + 4) and up to 32000: OMS=36 gives 0 and is
					// ignored, while OMS=37 is kept.
					if ( (nValue - 8 - 24 - 4 > 0) && (nValue <= 32000) && (nValue != 1000) )
					{
						m_oml = (short) nValue;
					}
					break;
										
				case KEY_ISOLATION_ID:
				   
					// The value is trimmed but not upper-cased, and the chosen default takes
					// effect only when the constructor later calls setTransactionIsolation.
					String isoLevel; 
					try{
					      isoLevel = new String(strParamValue); 
					   }
					 catch(Exception ex){
					        throw new SqlbaseException("Invalid isolation level string");
					 }
					
					// Isolation codes must match exactly, case included, or this throws. It sets
					// this connection's m_nDefIsolation.
					if(isoLevel.compareTo("RR")== 0) {
					      m_nDefIsolation = TRANSACTION_SQLBASE_RR;
					      
					   }else if(isoLevel.compareTo("RL")== 0){
					      m_nDefIsolation = TRANSACTION_SQLBASE_RL;
					      
					   }else if(isoLevel.compareTo("CS")== 0){
					      m_nDefIsolation = TRANSACTION_SQLBASE_CS;
					      
					   }else if(isoLevel.compareTo("RO")== 0){
					      m_nDefIsolation = TRANSACTION_SQLBASE_RO;
					      
				     }else if(isoLevel.compareTo("RC")== 0){
							      m_nDefIsolation = TRANSACTION_SQLBASE_RC;
							      
				      }else if(isoLevel.compareTo("R1")== 0){
							      m_nDefIsolation = TRANSACTION_SQLBASE_RC1;
							      
				      }else if(isoLevel.compareTo("R2")== 0){
							      m_nDefIsolation = TRANSACTION_SQLBASE_RC2;
							      
				      }else if(isoLevel.compareTo("R3")== 0){
							      m_nDefIsolation = TRANSACTION_SQLBASE_RC3;
							      
					   }else{
					      throw new SqlbaseException("Invalid isolation level string");
					   }
				   
				   break;
				case KEY_SSL_ID:
					    
					    String ssl; 
					    try{
					          ssl = new String(strParamValue); 
					       }
					     catch(Exception ex){
					            throw new SqlbaseException("Invalid isolation level string");
					     }
					    
					    // Unlike isolation codes, SSL values are matched ignoring case; anything
					    // other than always, never or negotiate throws.
					    if(ssl.equalsIgnoreCase("always")) {
					          sslConfiguration = SSL_ALWAYS;
					      
					       }else if(ssl.equalsIgnoreCase("never")){
					          sslConfiguration = SSL_NEVER;
					      
					       }else if(ssl.equalsIgnoreCase("negotiate")){
					          sslConfiguration = SSL_NEGOTIATE;
					          
					       }else{
					             throw new SqlbaseException("Invalid SSL configuration string");
					       }
					      break;   
			}
		}
	}

    public Clob createClob() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public Blob createBlob() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public NClob createNClob() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public SQLXML createSQLXML() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    /**
     * @return whether the session is still open; no message is sent
     */
    public boolean isValid(int timeout) throws SQLException {
	// The timeout is not used; only the local session state is checked.
	return !isClosed();
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
	throw new SQLClientInfoException("Unsupported method", null);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
	throw new SQLClientInfoException("Unsupported method", null);
    }

    public String getClientInfo(String name) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public Properties getClientInfo() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public void setSchema(String schema) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    /**
     * A user's tables live in the schema named after the user.
     * 
     * @return the user name
     */
    public String getSchema() throws SQLException {
	return user;
    }

    public void abort(Executor executor) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public int getNetworkTimeout() throws SQLException {
	throw new SQLException("Unsupported method");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
	// Only this object itself can be returned, since it wraps no delegate.
	if (iface.isInstance(this))
	    return iface.cast(this);
	throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
	return iface.isInstance(this);
    }
} // class SqlbaseConnection
