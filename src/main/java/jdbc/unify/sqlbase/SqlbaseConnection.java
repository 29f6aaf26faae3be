/*
 * Implements a JDBC Connection over a single SqlbaseSession. The constructor reads optional
 * semicolon-separated URL parameters, opens the session and applies collation and message sizes.
 * It then switches on auto-commit and applies the default isolation level. Statement factories
 * pass the session and a per-connection SqlbaseBindVarParser to the statement objects, and
 * prepareCall parses a "{call name(?, ...)}" escape by hand through the shared nextIndex cursor. A
 * positive short status from a session call becomes an SQLException with text from
 * SqlbaseErrorMessages, and many optional JDBC methods throw "Unsupported method".
 */
package jdbc.unify.sqlbase;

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
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection to SQL/Base datasource.
 *
 */
public class SqlbaseConnection implements Connection {

    /**
     * Create an SQL/Base JDBC Connection.
     */
    public SqlbaseConnection(String user, String password,
                             String hostName, String databaseName,
                             int portNumber, String url, Driver driver) 
        throws SQLException {

        /* Prevent problems with concurrent instances of the driver */
        synchronized (connectionLock) {
            // Null credentials become empty strings, so beginSession and getUser never see null.
            if (user == null) {
                user = "";
            }
            if (password == null) {
                password = "";
            }

            // The cast needs the driver to be a SqlbaseDriver, otherwise ClassCastException is
            // thrown. Collation and server name come from static driver fields, so every
            // connection from that driver shares them.
            this.CharacterSet = ((SqlbaseDriver) driver).getCharacterset();
            this.Collation = SqlbaseDriver.Collation;
            this.ServerName = SqlbaseDriver.ServerName;

            /* Initialize HashTable for the key/value pair */
            m_keyMap.put(KEY_IMS , new Integer(KEY_IMS_ID));
            m_keyMap.put(KEY_OMS , new Integer(KEY_OMS_ID));
            m_keyMap.put(KEY_ISOLATION , new Integer(KEY_ISOLATION_ID));
            m_keyMap.put(KEY_SSL, new Integer(KEY_SSL_ID));


            // url must be set and m_keyMap filled before processParameters runs, because it parses
            // this field and looks parameter names up in that map.
            this.user = user;
            this.url = url;

            // Parsing fills m_iml, m_oml, m_nDefIsolation and sslConfiguration, so it must run
            // before the session opens and before the default isolation is applied. A bad
            // ISOLATION or SSL value throws here, before any session exists.
            processParameters();


            try {
                // beginSession's status is kept in funcret but is checked only after the whole try
                // block, so the collation and message sizes are sent first.
                Session = new SqlbaseSession(hostName, portNumber,
                                             "jdbcClient", this);
                funcret = Session.beginSession(databaseName, user, password);
                // set the session collation
                if (SqlbaseDriver.Collation != null 
                    && !SqlbaseDriver.Collation.equals("")) {
                    // Only a non-empty driver-wide collation is sent to the session.
                    Session.setDatabaseParameter(Session.getSessionCursor(),
						 (short) 3053,
						 SqlbaseDriver.Collation);
		}

				// set new input/output message size
                if (m_iml != 2000) {
                    // 2000 and 1000 are the field defaults, so the session is told only about
                    // sizes that a URL parameter changed.
                    Session.setInputMessageSize(Session.getSessionCursor() , m_iml);
                }
                if (m_oml != 1000) {
                    Session.setOutputMessageSize(Session.getSessionCursor() , m_oml);
                }
            } catch (SqlbaseException e) {
                // A SqlbaseException is rethrown as a plain SQLException with its message, as most
                // session calls in this class do.
                throw new SQLException(e.getMessage());
            }
            // SQLException(funcret) here calls the helper method below, not the constructor; a
            // positive status means the call failed.
            if (funcret > 0) {
                throw SQLException(funcret);
            }

            // setAutoCommit contacts the session only when its current state differs from true.
            setAutoCommit(true);
            // One parser per connection, handed to every prepared and callable statement it
            // creates.
            if (bindParser == null) {
                bindParser = new SqlbaseBindVarParser();
            }

            // Applies m_nDefIsolation, which is READ_COMMITTED unless an ISOLATION parameter
            // changed it. READ_COMMITTED is sent to the session as "RL".
            setTransactionIsolation(getDefaultTransactionIsolation());
        }
    }

    /**
     * Create a JDBC Statement.
     */
    public Statement createStatement()
        throws SQLException {
        // Uses the result set type remembered by the last typed factory call, forward-only at
        // first. Concurrency is always read-only.
        return new SqlbaseStatement(this, Session, m_rsType,
                                    ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Create a JDBC PreparedStatement.
     */
    public PreparedStatement prepareStatement(String sql)
        throws SQLException {
        return internalPrepareStatement(sql, true);
    }


    private PreparedStatement internalPrepareStatement(String sql,
        boolean returnGeneratedKeys)
        throws SQLException {

        // The statement runs the parser's rewritten SQL, and the same parser goes along so its
        // state can be used for binding.
        String newSql = bindParser.parseString(sql);
        return new SqlbasePreparedStatement(this,Session,newSql,bindParser);
    }

    /**
     * Returns the first index at or after index that is not whitespace, or text.length() if only
     * whitespace remains. For example, "  {call p}" from 0 gives 2. i and index advance together.
     */
    private int skipWhiteSpace(String text, int index) {
        int i = index;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
                index++;
                continue;
            }
            break;
        }
        return index;
    }

    /**
     * Scratch cursor shared by getIdentifier, parseArgs and prepareCall. It is instance state, so
     * each step of prepareCall depends on where the previous step left it.
     */
    private int nextIndex = 0;

    /**
     * Returns the text from index up to the first delimiter character and leaves nextIndex on that
     * character, or on the end. For example, "call p(?)" with delimiters " \t\n" from 0 returns
     * "call" with nextIndex 4.
     */
    private String getIdentifier(String text, String delim, int index) {
        nextIndex = index;
        while ((nextIndex < text.length())
            && (delim.indexOf(text.charAt(nextIndex)) < 0)) {
            nextIndex++;
        }
        return text.substring(index, nextIndex);
    }

    /**
     * Checks an argument list "(?, ?, ...)" starting at nextIndex and counts its markers into
     * countBindVariables. It alternates between expecting '?' and expecting ',' or ')', skips
     * whitespace and records any other character in badChar. "(?, ?)" gives 2, while "()" and
     * "(?,)" fail at ')'.
     */
    private boolean parseArgs(String args) {
        int i = 0;
        boolean expectingComma = false;
        boolean expectingQuestion = true;
        boolean success = true;
        boolean done = false;
        char ch = args.charAt(nextIndex);

        countBindVariables = 0;
        if (ch != '(') {
            badChar = ch;
            return false;
        }
        nextIndex++;
        // The loop stops as soon as success turns false or ')' sets done, so characters after the
        // list are left for the caller.
        for (i = nextIndex; (i < args.length()) && success && !done; i++) {
            ch = args.charAt(i);
            switch (ch) {
                case ')' :
                    if (expectingComma) {
                        expectingQuestion = false;
                        expectingComma = false;
                    } else {
                        badChar = ch;
                        success = false;
                    }
                    done = true;
                    break;
                case ',' :
                    if (expectingComma) {
                        expectingQuestion = true;
                        expectingComma = false;
                    } else {
                        badChar = ch;
                        success = false;
                    }
                    break;
                case '?' :
                    if (expectingQuestion) {
                        countBindVariables++;
                        expectingQuestion = false;
                        expectingComma = true;
                    } else {
                        badChar = ch;
                        success = false;
                    }
                    break;
                default :
                    if (!Character.isWhitespace(ch)) {
                        badChar = ch;
                        success = false;
                    }
                    break;
            }
        }
        // Reaching the end of the text without ')' fails even though no bad character was seen.
        if (!done) {
            success = false;
        }
        // The for loop still increments i after the ')' case breaks, so nextIndex ends one past
        // ')'. For example, "(?)}" scanned from 0 leaves it on '}'.
        nextIndex = i;
        return success;
    }

    /**
     * Create a JDBC CallableStatement
     */
    public CallableStatement prepareCall(String sql)
        throws SQLException {
        // Uses the remembered result set type, forward-only until a typed factory call changes it.
        return prepareCall(sql, m_rsType,
                           ResultSet.CONCUR_READ_ONLY);
    }
    
    /**
     * Translate JDBC escape sequences into native SQL.
     */
    public String nativeSQL(String sql) throws SQLException {
        return SqlbaseEscSeqTranslator.nativeSql(sql);
    }
    
    /**
     * Retrieve the default transaction isolation level from the
     * JDBC driver.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        return m_nDefIsolation;
    }
    
    /**
     * Return the JDBC connection URL.
     */
    public final String getURL() {
        return url;
    }
    
    /**
     * Find out if the connection will close when its last active
     * statement closes.
     */
    public boolean getAutoClose() throws SQLException {
	return false;
    }

    /**
     * Auto closing is not supported; this call has no effect.
     */
    public void setAutoClose(boolean autoClose) throws SQLException {
    }
    
    /**
     * Retrieve the connection`s auto-commit state.
     */
    public boolean getAutoCommit() throws SQLException {
        // Read from the session each time rather than cached here.
        return Session.getAutoCommit();
    }

    /**
     * Turn on or off the auto-commit state for this connection.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        try {
            if (autoCommit == Session.getAutoCommit()) {
                return;
            }
            funcret = Session.setAutoCommit(autoCommit);
            if (funcret > 0) {
                throw SQLException(funcret);
            }
        } catch (SqlbaseException e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Commit any uncommitted data in this connection.
     */
    public void commit() throws SQLException {
        try {
            funcret = Session.commit();
        } catch (SqlbaseException e) {
            throw new SQLException(e.getMessage());
        }
        if (funcret > 0) {
            throw SQLException(funcret);
        }
    }

    /**
     * Roll back uncommitted data in this connection.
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
     * Close this connection by ending its session.
     */
    public void close() throws SQLException {

        /* Prevent race conditions with multiple instances of the driver */
        synchronized (connectionLock) {
            // A null session makes close a no-op. Session stays set after endSession, so isClosed
            // depends on the session state, not this check.
            if (Session == null) {
                return;
            }
            try {
                funcret = Session.endSession();
            } catch (SqlbaseException e) {
                throw new SQLException(e.getMessage());
            }
            if (funcret > 0) {
                throw SQLException(funcret);
            }
        }
    }
    
    /**
     * Return true if this object is an already closed connection, and
     * false otherwise.
     */
    public boolean isClosed() throws SQLException {

        if (Session == null) {
            return true;
        }
        byte state = Session.getSessionState();
        // States 0 and 2 count as closed and every other state as open; isValid relies on this.
        if ((state == 0) || (state == 2)) {
            return true;
        }
        return false;
    }

    /**
     * Retrieve a DatabaseMetaData object from this connection.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        return new SqlbaseDatabaseMetaData(this, Session);
    }
    
    /**
     * Setting a connection to read only is not allowed.
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        throw new SQLException("set connection to read only not allowed");
    }

    /**
     * A connection is read only when its isolation level is RO.
     */
    public boolean isReadOnly() throws SQLException {
        // setReadOnly always throws, so this is true only after RO is chosen through
        // setTransactionIsolation or the ISOLATION=RO URL parameter.
        return (isolation == TRANSACTION_SQLBASE_RO);
    }

    /**
     * Can not set the catalog inside a connection.
     */
    public void setCatalog(String catalog) throws SQLException {
        throw new SQLException("catalog name must be set by Statement!");
    }
    
    /**
     * The current catalog of the connection.
     */
    public String getCatalog() throws SQLException {
        return null;
    }

    /**
     * Set the transaction isolation level.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        // Maps standard and SQL/Base levels to two-letter session codes: REPEATABLE_READ becomes
        // "RR", and NONE and READ_COMMITTED become "RL". READ_UNCOMMITTED and SERIALIZABLE reach
        // the default case and throw.
        StringBuffer sbLevel = new StringBuffer();

        switch (level) {
            case Connection.TRANSACTION_REPEATABLE_READ :
            case TRANSACTION_SQLBASE_RR :
                sbLevel.append("RR");
                break;
            case TRANSACTION_SQLBASE_CS :
                sbLevel.append("CS");
                break;
            case Connection.TRANSACTION_NONE :
            case Connection.TRANSACTION_READ_COMMITTED :
            case TRANSACTION_SQLBASE_RL :
                sbLevel.append("RL");
                break;
            case TRANSACTION_SQLBASE_RO :
                sbLevel.append("RO");
                break;
            case TRANSACTION_SQLBASE_RC :
                sbLevel.append("RC");
                break;
            case TRANSACTION_SQLBASE_RC1 :
                sbLevel.append("R1");
                break;
            case TRANSACTION_SQLBASE_RC2 :
                sbLevel.append("R2");
                break;
            case TRANSACTION_SQLBASE_RC3 :
                sbLevel.append("R3");
                break;
            default :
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
        // The level is recorded only after the session accepts it, so a failure keeps the previous
        // value. The caller's constant is stored, e.g. READ_COMMITTED rather than RL.
        isolation = level;
    }

    /**
     * Retrieve the current transaction isolation level.
     */
    public int getTransactionIsolation() throws SQLException {
        return isolation;
    }

    /**
     * Not supported.
     */
    public void disableAutoClose() throws SQLException {
        throw new SQLException("feature not supported!");
    }

    /**
     * Return all warnings which have occured on this connection
     * since the last method call which generated warnings.
     */
    public SQLWarning getWarnings() throws SQLException {
        // The field is public, so other code may set it; this class only clears it.
        return warnings;
    }
    
    /**
     * Clear all warnings which have occured on this connection.
     */
    public void clearWarnings() throws SQLException {
        warnings = null;
    }
    
    /**
     * Return the user name for the connection.
     */
    public final String getUser() {
        return user;
    }
    
    // Create an SQLException carrying the text for the given error code.
    protected SQLException SQLException(short fcd) {
        // Named like the exception type so that "throw SQLException(funcret)" reads like a
        // constructor call; e.g. a status of 5 becomes an SQLException with the text that
        // SqlbaseErrorMessages has for 5.
        return new SQLException(SqlbaseErrorMessages.getErrorText(fcd));
    }

    /**
     * Create a JDBC Statement.
     */
    public Statement
        createStatement(int resultSetType, int resultSetConcurrency)
        throws SQLException {
        // Unlike the no-argument form, this remembers the type, which later createStatement() and
        // prepareCall(sql) calls reuse. If the statement constructor throws, the old type stays.
        Statement stmt = new SqlbaseStatement(this, Session, resultSetType,
                                              resultSetConcurrency);
        // remember the result set type for later statements
        m_rsType = resultSetType;
        return stmt;
    }

    public int getResultSetType()
    {
        return m_rsType;
    }

    /**
     * Create a JDBC PreparedStatement.
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        // Only the type is remembered; concurrency is passed to this statement alone.
        String newSql = bindParser.parseString(sql);
        PreparedStatement stmt = new SqlbasePreparedStatement(this,Session,
                                       newSql, resultSetType,
                                       resultSetConcurrency, bindParser);

        // remember the result set type for later statements
        m_rsType = resultSetType;
        return stmt;
    }

    /**
     * Create a JDBC CallableStatement.
     */
    public CallableStatement
        prepareCall(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException {
        // Accepts "{call name}" or "{call name(?, ...)}" with optional whitespace. For example, "{
        // call proc(?, ?) }" gives procName "proc" and 2 bind variables, and "{call proc}" gives
        // 0. A return-value form like "{?= call p}" is rejected.
        int index = 0;
        String nextTk;
        String errMsg = null;
        SqlbaseCallableStatement cs = null;

        try {
            index = skipWhiteSpace(sql, index);
            // Text that ends early makes charAt throw StringIndexOutOfBoundsException, which the
            // catch below turns into an SQLException.
            if (sql.charAt(index) != '{') {
                throw new SQLException("Missing '{'");
            }
            // a "?" right after the brace would request a return value
            index = skipWhiteSpace(sql, index + 1);
            if (sql.charAt(index) == '?') {
                throw
                new SQLException("Sqlbase procedures cannot return a value!");
            }

            // The keyword ends only at whitespace and is compared ignoring case.
            nextTk = getIdentifier(sql, " \t\n", index);
            if (!nextTk.equalsIgnoreCase("call")) {
                throw new SQLException("Call keyword is missing!");
            }
            index = skipWhiteSpace(sql, nextIndex);
            // The procedure name stops at whitespace, '(' or '}', so "proc(" leaves nextIndex on
            // '('.
            nextTk = getIdentifier(sql, " \t\n(}", index);
            String procName = nextTk;
            countBindVariables = 0;
            nextIndex = skipWhiteSpace(sql, nextIndex);
            // Parentheses are optional: if '}' comes next, no arguments are parsed. Text after the
            // closing '}' is not examined.
            if (sql.charAt(nextIndex) != '}') {
                if (parseArgs(sql)) {
                    nextIndex = skipWhiteSpace(sql, nextIndex);
                    if (sql.charAt(nextIndex) != '}') {
                        errMsg = "Missing '}'";
                    }
                } else {
                    errMsg = new StringBuffer().append(
                            "An unexpected character '")
                        .append(badChar).append("' found.").toString();
                }
            }

            // The text is built above from badChar. A list cut off before ')' fails without
            // setting badChar, so it reports whatever badChar already held.
            if (errMsg != null) {
                throw new SQLException(errMsg);
            }
            cs = new SqlbaseCallableStatement(this, Session, procName,
                                              resultSetType,
                                              resultSetConcurrency,
                                              countBindVariables, bindParser);
        } catch (Exception ex) {
            // Catching Exception also catches the SQLExceptions thrown above, so every failure
            // gets the prefix, e.g. "prepareCall(): Missing '{'".
            throw new SQLException(new StringBuffer().append("prepareCall(): ")
                .append(ex.getMessage()).toString());
        }
        // remember the result set type for later statements
        m_rsType = resultSetType;
        return cs;
    }
    
    /**
     * Returns a new empty map each call, so no type mappings are in effect.
     */
    public java.util.Map getTypeMap()
            throws SQLException {
        return new java.util.HashMap();
    }

    public void setTypeMap(java.util.Map map)
            throws SQLException {
        throw new SQLException("Unsupported method");
    } 


    public void setHoldability(int holdability)
                throws SQLException { 
         throw new SQLException("Unsupported method"); 
    } 
 
    public int getHoldability()
                throws SQLException { 
        throw new SQLException("Unsupported method"); 
    } 


    public String getCharacterset() {
        return CharacterSet;
    }

    public String getCollation() {
        return Collation;
    }

    public String getServerName() {
        return ServerName;
    }

    // JDBC 3.0 methods
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{	
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public short getInputMessageSize()
	{
		// Reflects the size the session holds after any IMS value was sent during construction.
		return Session.getInputMessageSize();
	}

	public short getOutputMessageSize()
	{
		return Session.getOutputMessageSize();
	}

 
    // Key/Value pair codes.
	private int getTokenID(String strToken)
	{
		// Unknown names give -1, which matches no case in processParameters, so they are skipped
		// quietly.
		int nID = -1;

        // Trimming and upper-casing make names match without regard to case, e.g. " ims" finds
        // KEY_IMS.
        String strKey = strToken.trim().toUpperCase();
        Integer onValue = (Integer)m_keyMap.get(strKey);

        if (onValue != null)
			nID = onValue;

		return nID;
	}

	public int getSSLConfiguration()
	{
	    return sslConfiguration;
	}

	// Process parameter and set connection value
	private void processParameters() throws SQLException
	{
		// Parameters follow the first ';' in the URL. For example, "...;IMS=4000;ISOLATION=RR"
		// sets m_iml to 4000 and the default isolation to RR.
		int nPos = url.indexOf(';' ,0);
		if (nPos == -1) {   // no parameter to handle
			return;
		}

		int nParamLength = url.length();
		nPos++;
		while (nPos < nParamLength)
		{
			int nValue = 0;
			int nNextPos = url.indexOf(';' ,nPos);
			// The last parameter runs to the end of the URL.
			nNextPos = (nNextPos == -1) ? nParamLength: nNextPos;
			String strToken = url.substring(nPos , nNextPos);
			nPos = nNextPos + 1;

			int nLPos = strToken.indexOf('=');
			// Tokens without '=', including empty ones from ";;", are skipped.
			if (nLPos == -1) {
				continue;
			}
			String strParamName = strToken.substring(0 , nLPos);
			String strParamValue = strToken.substring(nLPos + 1 , strToken.length());
			// trim either side of the parameter value if contains space!
			strParamValue = strParamValue.trim();

			// When a name appears more than once, later valid values overwrite earlier ones.
			int nTokenID = getTokenID(strParamName);

			// handle IMS, OMS, ISOLATION and SSL
			switch (nTokenID) {
				case KEY_IMS_ID:
					// Non-numeric text falls back to 2000, and values outside 1..32000 or equal to
					// 2000 leave m_iml unchanged. For example, IMS=40000 is ignored, and accepted
					// values fit in a short.
					nValue = 2000;
					try {
						nValue = Integer.valueOf(strParamValue).intValue();
					} catch (NumberFormatException ex) {
						nValue = 2000;
					}
					if ((nValue > 0) && (nValue <= 32000) &&
						(nValue != 2000)) {
						m_iml = (short)nValue;
					}
					break;
				case KEY_OMS_ID:
					nValue = 1000;
					try {
						nValue = Integer.valueOf(strParamValue).intValue();
					} catch (NumberFormatException ex) {
						nValue = 1000;
					}
					// The check accepts 37 through 32000 except 1000, e.g. OMS=36 is ignored and
					// OMS=37 is kept.
					if ((nValue - 8 - 24 - 4) > 0 &&
						(nValue <= 32000) &&
						(nValue != 1000)) {
						m_oml = (short)nValue;
					}
					break;
				case KEY_ISOLATION_ID:
                    String isoLevel;
			        try{isoLevel = new String(strParamValue);}catch(Exception ex){throw new SqlbaseException("Invalid isolation level string");}
									// Values are matched with case, unlike names, so "rr" throws.
									// The result only sets the default, which the constructor
									// applies at its end.
									if(isoLevel.compareTo("RR")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RR;
									else if(isoLevel.compareTo("RL")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RL;
                  else if(isoLevel.compareTo("CS")==0) m_nDefIsolation = TRANSACTION_SQLBASE_CS;
									else if(isoLevel.compareTo("RO")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RO;
									else if(isoLevel.compareTo("RC")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RC;
									else if(isoLevel.compareTo("R1")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RC1;
									else if(isoLevel.compareTo("R2")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RC2;
									else if(isoLevel.compareTo("R3")==0) m_nDefIsolation = TRANSACTION_SQLBASE_RC3;
									else throw new SqlbaseException("Invalid isolation level string");
					break;
				case KEY_SSL_ID:
                    String ssl;
			        try{ssl = new String(strParamValue);}catch(Exception ex){throw new SqlbaseException("Invalid isolation level string");}
					// Matching ignores case, and any other value throws. The result is exposed
					// through getSSLConfiguration.
					if (ssl.equalsIgnoreCase("always"))
					{
						sslConfiguration = SSL_ALWAYS;
					}
					else if (ssl.equalsIgnoreCase("never"))
					{
						sslConfiguration = SSL_NEVER;
					}
					else if (ssl.equalsIgnoreCase("negotiate"))
					{
						sslConfiguration = SSL_NEGOTIATE;
					}
					else
					{
						throw new SqlbaseException("Invalid SSL configuration string");
					}
                    break;
			}
		}
	}

    private SqlbaseBindVarParser bindParser = null;
    private int countBindVariables = 0;
    private char badChar;
    /**
     * Status of the most recent session call, shared by every method that checks it.
     */
    private short funcret = 0;

    private String url;
    private String user;

    /**
     * Default level, sent to the session as "RL" and replaced by a valid ISOLATION URL parameter.
     */
    private int m_nDefIsolation = Connection.TRANSACTION_READ_COMMITTED;
    /**
     * Takes the field's initial value before processParameters runs. It holds READ_COMMITTED until
     * the constructor's setTransactionIsolation succeeds.
     */
    private int isolation = m_nDefIsolation;
    /**
     * These defaults also act as the "unchanged" markers that the constructor and
     * processParameters compare against.
     */
    private short m_iml = 2000;
	private short m_oml = 1000;

	// SQL/Base specific isolation levels
    public static final int TRANSACTION_SQLBASE_RR  = 10001;
    public static final int TRANSACTION_SQLBASE_RL  = 10002;
    public static final int TRANSACTION_SQLBASE_CS  = 10003;
	public static final int TRANSACTION_SQLBASE_RO	= 10004;
	public static final int TRANSACTION_SQLBASE_RC	= 10005;
	public static final int TRANSACTION_SQLBASE_RC1	= 10006;
	public static final int TRANSACTION_SQLBASE_RC2	= 10007;
	public static final int TRANSACTION_SQLBASE_RC3	= 10008;


    public SQLWarning warnings = null;

    private String CharacterSet;
    private String ServerName;
    private String Collation;

	// Key/Value pairs for connection URL parameters
	public static final String KEY_IMS = "IMS";
	/**
	 * The IDs are the switch labels in processParameters; getTokenID's -1 matches none of them.
	 */
	public static final int KEY_IMS_ID = 1;
	public static final String KEY_OMS = "OMS";
	public static final int KEY_OMS_ID = 2;
	public static final String KEY_ISOLATION = "ISOLATION";
	public static final int KEY_ISOLATION_ID = 3;
	public static final String KEY_SSL = "SSL";
	public static final int KEY_SSL_ID = 4;

	public static final int SSL_NEGOTIATE = 0;
	public static final int SSL_ALWAYS = 1;
	public static final int SSL_NEVER = 2;

	/**
	 * Stays at negotiate unless an SSL URL parameter changes it.
	 */
	private int sslConfiguration = SSL_NEGOTIATE;

    // Protect all instances of the connection class
    // from concurrency problems
    private static Object connectionLock = new Object();

    /* Session instance */
    private SqlbaseSession Session;

    /* Hashtable for the key pair values */
    Hashtable m_keyMap = new Hashtable();

    /**
     * Set by the typed factory methods and reused by createStatement() and prepareCall(sql).
     */
    private int m_rsType = ResultSet.TYPE_FORWARD_ONLY;

	//JDBC 3.0 methods
	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	//JDBC 4 methods
	public Clob createClob() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Blob createBlob() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public NClob createNClob() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public boolean isValid(int timeout) throws SQLException
	{
		// Validity is simply the inverse of isClosed, so it rests on the session state code.
		return !isClosed();
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		// The failed-properties map passed to the exception is null.
		throw new SQLClientInfoException("Unsupported method", null);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		throw new SQLClientInfoException("Unsupported method", null);
	}

	public String getClientInfo(String name) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Properties getClientInfo() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setSchema(String schema) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	// a user's tables are in the schema named after the user
	public String getSchema() throws SQLException
	{
		// Returns the connection's user name, which is "" when null was given.
		return user;
	}

	public void abort(Executor executor) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public int getNetworkTimeout() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Succeeds only for types this class itself implements, since nothing is wrapped.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
