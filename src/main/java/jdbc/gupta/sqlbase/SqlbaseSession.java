package jdbc.gupta.sqlbase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SqlbaseSession
{
	static int cdmVersion;

    static final int MAX_SOCKCREATION_RETRY = 5;

/* The following section contains the variables and arrays for handling
 * the generation of the session numbers (alloc and dealloc).  This routine
 * attempts to minimize double allocations, but not guaranteed.
 */
    static final int RSOMSES = 0xFF;
    static int Rsocse = 0;
    static byte[] Rsoses = new byte[RSOMSES/8 + 1];

    static short taskID = 0;

    /* store the host IP address or host name from the connection URL*/
    StringBuffer sbHost = null;
    int svrPort;

    /**
     * Inet address of the host
     */
    InetAddress ipAddress = null;

    /**
     * socket, input and output streams
     */
    public Socket sock;
    public Socket baseSocket;
    boolean bSockObj = false;
    private OutputStream out = null;
    private InputStream in = null;
    DataOutputStream dout = null;
    DataInputStream din = null;
    private byte [] sndBuf = null;
    private byte [] rcvBuf = null;

    SqlbaseMessageOutputStream mos = null;
    SqlbaseMessageInputStream mis = null;

    /*
     * SQLBase related fields
     */

    public short processNumber = 0;
    public byte  sessionNumber = 0;
    public short sessionCursor = 0; // is hCursor in the native driver
    public int   versionNumber = 0; // getUnsignedVersionNumber
    private byte  sessionState = 0;  // 0 = not connected, 1 = connected, 2 = disconnected

	/**
     * SqlbaseVersion object used for the version of the current session
     */
    SqlbaseVersion sqlbaseVersion = null;

	private Vector cursorSet = null;
	private int cursorID = 0;

    /*
	 * SQLBase message objects
	 */
	SqlbaseConnAppMessage         cam = null ;
	SqlbaseConnectDatabaseMessage cdm = null ;
	SqlbaseDisconnectMessage      dsm = null ;
	SqlbaseDisconnectResponse     drm = null ;
	SqlbaseMessageHeader          mhd = null ;
	SqlbaseResponseMessage        rsm = null ;

	SqlbaseStaticSystemAttributes ssa = null;

	public Exception lastException = null;		// last exception on the global level

    int backEndEndianness = 0;
    short backEndAttributes = 0;
    short errorCode = 0;
    short rcd = 0;
    private boolean unicodeSupported = false;

    short txnFlag = 0;
    byte  isolationLevel;
    boolean autoCommit = false;

    int frontEndEndianness = 0;

	byte  clientOS = 0;
    int clientTimeOut;

    StringBuffer dataBase;
    StringBuffer userName;
    StringBuffer passWord;
    String cmptrName;
    StringBuffer cln;

    byte transactionClosureOption = 10;   // 10 rolls back open work at the end of the session, anything else commits

    private SqlbaseConnection connection;

    private static final String Wnt = "Windows NT";
    private static final String OS2 = "OS2";
    private static final String Win = "Windows";
    private static final String Sun = "Sun OS";
    private static final String Sol = "Solaris";
    private static final String udf = "Undefined OS";

	/**
	 * SqlbaseSession constructor with the Inet address of a host
	 *
	 * @param address   - address of the host
	 * @param port      - port number
	 * @param clientName - client name specified in the connect string of the url
	 * @param conn      - SqlbaseConnection object
	 * @throws SqlbaseException
	 */
	public SqlbaseSession(InetAddress address, int port, String clientName, SqlbaseConnection conn) throws SqlbaseException
	{
		ipAddress = address;
        svrPort = port;
        connection = conn;
		taskID++;

        sessionNumber = rsoSessAllocate();

		try
		{
            allocSocket(address, port);

			getOS();

			try
			{
				cmptrName = getComputerName(sock);
			}
			catch (UnknownHostException eh)
			{
				cleanUp();
				lastException=eh;

    			eh.printStackTrace(System.out);
    			throw new SqlbaseException("SqlbaseSession(): failure to get host name");
			}
			cln = new StringBuffer();
			cln.setLength(0);

	        if (clientName.length() == 0)
				cln.append("Java32Client");
			else
		        cln.append(clientName);
		}
		catch (UnknownHostException eh)
		{
			cleanUp();
			eh.printStackTrace(System.out);
			throw new SqlbaseException("SqlbaseSession(): failure to connect to host: ");
		}
		catch (IOException e)
		{
			cleanUp();
			e.printStackTrace(System.out);
			throw new SqlbaseException("SqlbaseSession(): failure to connect " + address + ":" + port);
		}

		initSession();
	}

	/**
	 * SqlbaseSession constructor with String address name of a host
	 *
	 * @param host      - name of the host
	 * @param port      - port number
	 * @param clientName - client name specified in the connect string of the url
	 * @param conn      - SqlbaseConnection object
	 * @throws SqlbaseException
	 */
	public SqlbaseSession(String host, int port, String clientName, SqlbaseConnection conn) throws SqlbaseException
	{
		sbHost = new StringBuffer();
		sbHost.setLength(0);
		sbHost.append(host);

        svrPort = port;
        connection = conn;
		taskID++;

        sessionNumber = rsoSessAllocate();

		try
		{
            allocSocket(host, port);

			getOS();

			try
			{
				cmptrName = getComputerName(sock);
			}
			catch (UnknownHostException eh)
			{
				lastException=eh;
				cleanUp();
				throw new SqlbaseException("SqlbaseSession(): failure to get host name");
			}
			cln = new StringBuffer();
			cln.setLength(0);

	        if (clientName.length() == 0)
				cln.append("Java32Client");
			else
		        cln.append(clientName);
		}
		catch (UnknownHostException eh)
		{
			cleanUp();
			lastException=eh;
			throw new SqlbaseException("SqlbaseSession(): failure to connect to host: ");
		}
		catch (IOException e)
		{
			cleanUp();
            lastException=e;
			throw new SqlbaseException("SqlbaseSession(): failure to connect " + host + ":" + port + "\n" + e.toString());
		}

		initSession();
	}

    /**
     * initialize the fields of the sqlbase session object
     */
    private void initSession()
    {
        isolationLevel = 0;

        dataBase = new StringBuffer();
        userName = new StringBuffer();
        passWord = new StringBuffer();

		cursorSet = new Vector();

        rsm = new SqlbaseResponseMessage();
        cdm = new SqlbaseConnectDatabaseMessage(backEndEndianness);

        mos = new SqlbaseMessageOutputStream(frontEndEndianness, connection.getCharacterset());

        namedCursors = new Hashtable();

        clientTimeOut = 60000;
    }

    public byte getSessionState()
	{
		return sessionState;
	}

    /**
	 * getComputerName function gets the computer name as reported by the
     * getHostName() of the local host.
	 *
	 * @param sock the socket of the session
	 * @return the computer name, as reported by the OS
	 * @throws UnknownHostException if the local host name cannot be resolved
	 */
	public String getComputerName(Socket sock) throws UnknownHostException
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException eh)
		{
			throw new UnknownHostException();
		}
	}

	/**
	 * getOS function gets the current OS type and sets the OS code
	 */
	private void getOS( )
	{
		// get the current OS from system property
		String sOS = System.getProperty("os.name");


		if (Wnt.equals(sOS))
			clientOS = 5;
		else
			if (OS2.equals(sOS))
				clientOS = 3;
			else
				if (Win.equals(sOS))
					clientOS = 4;
				else
					if (Sun.equals(sOS))
						clientOS = 6;
					else
						if (Sol.equals(sOS))
							clientOS = 7;
						else
							clientOS = 0;
		frontEndEndianness = 0;
	}

    /**
     * Public access to the Sqlbase Session Version Number, used by the ProductVersion
     * of the native driver
     * @return SqlbaseVersion object - cannot be NULL
     */
    SqlbaseVersion getSqlbaseVersion()
    {
        if (sqlbaseVersion == null) sqlbaseVersion = new SqlbaseVersion(this);
        return sqlbaseVersion;
    }

    /**
     * check is Unicode supported by Sqlbase version
     * @return true if supported
     */
    public boolean isUnicodeSupported()
    {
		getSqlbaseVersion();

		unicodeSupported = false;  // by default

        if (sqlbaseVersion.getMajor() > 11) unicodeSupported = true;
        else if (sqlbaseVersion.getMajor() == 11 && sqlbaseVersion.getMinor() >= 5) unicodeSupported = true;
		return unicodeSupported;
    }

    /**
     * brigde between SqlbaseDriver and SqlbaseSession objects to pass
     * the values used for the transaction closure
     * @param option to be used when transaction closes
     */
    public void setTransactionClosureOption(byte option)
    {
        transactionClosureOption = option;
    }

    /**
     * The begin_session function connects a remote SQLBase server task to this local user task.
     * The user id/password must be supplied, along with the database name,
     * to fully describe the session.
     *
     *
     * @param database database name
     * @param UserIdentification user name
     * @param userPassWord password
     *
     * @return error code in case of failure
     * @exception SqlbaseException is thrown if the socket cannot be opened,
     *                             the SSL requirement is rejected, or
     *                             the session is unknown
     */
    public short beginSession(String database, String UserIdentification, String userPassWord) throws SqlbaseException
    {
		short fcd = 0;

		int nConnectCount;

        if(this.sessionState == 1) return 0;

		if(database.length() > 16)
		{
			fcd = 162; //Database Name exceeds max length
			throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(fcd));
		}

        if(bSockObj == false)
        {
            if(sbHost != null && sbHost.length() > 0)
            {
                try
                {
                   allocSocket(sbHost.toString(), svrPort);
                }
                catch (UnknownHostException he)
                {
                   cleanUp();
                   throw new SqlbaseException("beginSession(): failure to open Socket!");
                }
                catch (IOException ie)
                {
                    cleanUp();
                    throw new SqlbaseException("beginSession(): failure to open Socket!");
                }

            }
            else
            {
                // check for null
                if(ipAddress == null)
                {
                    cleanUp();
                    return -1;
                }

                try
                {
                    allocSocket(ipAddress, svrPort);
                }
                catch (UnknownHostException he)
                {
                    throw new SqlbaseException("beginSession(): failure to open Socket!");
                }
                catch (IOException ie)
                {
                    cleanUp();
                    throw new SqlbaseException("beginSession(): failure to open Socket!");
                }
            }
            bSockObj = true;
		}

        int sslConfiguration = connection.getSSLConfiguration();
        if (sslConfiguration == SqlbaseConnection.SSL_ALWAYS || sslConfiguration == SqlbaseConnection.SSL_NEGOTIATE)
        {
			SqlbaseNVP sslNvp = doNVCCmdMessage("StartSSL");
			if (sslNvp != null && sslNvp.getBoolean("ssl"))
				startSSL();
			else if (sslConfiguration == SqlbaseConnection.SSL_ALWAYS)
			{
				throw new SqlbaseException("beginSession: Server rejected SSL connection requirement");
			}
        }

        for (nConnectCount = 3; nConnectCount > 0; nConnectCount--)
        {
            rcd = connectSession(database, UserIdentification, userPassWord);
            if (sessionCursor != 0) break;

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
            }
        }

        if (rcd != 0) return rcd;

        if (sessionNumber != 0 && sessionCursor != 0)
        {
            this.sessionState = 1;
        }
        else
        {
            throw new SqlbaseException("beginSession(): unknown session!");
        }

		SqlbaseCursor sbCursor = new SqlbaseCursor(this, sock, sessionCursor, sessionNumber, clientTimeOut);
		int sz = cursorSet.size();
        sbCursor.setCursorID(sz + 1);
		cursorSet.addElement(sbCursor);

		sbCursor.setFEEndianness(frontEndEndianness);
		sbCursor.setBEEndianness(backEndEndianness);

        rcd = setDatabaseParameter(sessionCursor, (short) 3003, new Integer(1));

        getSqlbaseVersion();

        return rcd;
    }

    /**
     * The end_session function disconnects a local task from a remote server.
     * Open work is rolled back or committed according to the transaction
     * closure option, then all cursors are closed and the socket is released.
     * @return error code in case of failure
     * @exception SqlbaseException is thrown if the disconnect fails
     */
    public short endSession() throws SqlbaseException
    {
        // The session has never been connected or has already been closed.
        if(this.sessionState == 0 || this.sessionState == 2) return 0;

        // The session has not been open, so just return success.
        if (sessionCursor == 0) return 0;

        if (!cursorSet.isEmpty())
        {
            if (transactionClosureOption == 10)
            	{
            	rollback();
            	}
            else
            	{
            	commit();
            	}
        }
        // Disconnect
        try
		{
			rcd = disconnectSession();
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("endSession(): " + e.toString());
		}

		if(rcd == 0) this.sessionState = 2;

		return rcd;
    }

    /**
     * The connectSession is a private function to the DAO session.  It looks in the current
     * buffers for the system attributes, product/version number, and other relevant
     * information.  This function determines several things for the DAO Session,
     * including: Endianness, Server Version, Cursor Functionality, and other system
     * dependent attributes.
     *
     *
     * @param dbName database name
     * @param UserID user name
     * @param passWd password
     *
     * @return error code in case of failure
     * @exception SqlbaseException is thrown if the connect command fails
     */
    private short connectSession(String dbName, String UserID, String passWd) throws SqlbaseException
    {
        short sndRcd = 0;

		if(sessionNumber == 0)
		{
	        this.sessionNumber = rsoSessAllocate();
		}

		mhd = new SqlbaseMessageHeader();
	    mhd.setCursor((short) 0);
		mhd.setCheckSum((short) 0);
	    mhd.setFuncCode((byte) 1);
	      mhd.clrFlag();
        mhd.setSession(sessionNumber);

		SqlbasePassword pwd = new SqlbasePassword(passWd, passWd.length());

		StringBuffer connectionString = new StringBuffer();
	    connectionString.append(dbName);
	    connectionString.append("/");
	    connectionString.append(UserID);
	    connectionString.append("/");
	    connectionString.append(pwd.getEncryptedString());
		dataBase.setLength(0);
		userName.setLength(0);
		passWord.setLength(0);

		// kept for the connects of further cursors
	    dataBase.append(dbName);
	    userName.append(UserID);
	    passWord.append(pwd.getEncryptedString());

	    cam = new SqlbaseConnAppMessage(cln.toString(), cmptrName, frontEndEndianness);
	    cam.setCurrentTimeStamp();
	    cam.setOS(clientOS);
	    cam.setTaskID(taskID);
	    cam.setSession(sessionNumber);
		try
		{
			sndRcd = sendConnectCommand(mhd, cam, connectionString, rsm, cdm);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("cs(): " + e.toString());
		}


		if(sndRcd == 0)
		{
             processNumber = cdm.getUnsigned6XProcessNumber();
             sessionCursor = cdm.getUnsignedCursorNumber();
        }
	    return sndRcd;
	}

	/**
	 * sendConnectCommand sends the connect message to the SQLBase server
	 * and retrieves the response.
	 *
	 * @param mhd the message header with fully initialized values
	 * @param cam the connect application message
	 * @param connectionString the connection string for the message
     *
	 * @param rsm the response object
	 * @param cdm - the full Connect response message, constructed during
	 *        parsing of the return message, if the call is successful.
	 *
     * @return the return code for the message.  For most calls, this will be
	 * from the result message object, but in this case the result
	 * message is not returned.
     * @exception SqlbaseException
	 */
	private short sendConnectCommand(SqlbaseMessageHeader mhd, SqlbaseConnAppMessage cam, StringBuffer connectionString, SqlbaseResponseMessage rsm, SqlbaseConnectDatabaseMessage cdm) throws SqlbaseException
	{
		synchronized (sock)
		{
			try
			{
				if (out == null)
				{
					out = sock.getOutputStream();
				}
				if (dout == null)
				{
					dout = new DataOutputStream(out);
				}

				mos.writeObject(mhd);
				mos.writeObject(cam);
				mos.writeString(connectionString.toString());

		    }
	    	catch (IOException e)
			{
				System.err.println("SqlbaseSession Exception (send Connect Command): " + e);
				lastException=e;
				cleanUp();
				throw new SqlbaseException("send connect command: " + e.getMessage());
			}

			mos.sendToServer(dout);
			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				cleanUp();

				throw new SqlbaseException("get connect response: " + e.toString());
			}
		}

        backEndEndianness = getEndianness(rcvBuf, 2);

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());

		mis.readObject(rsm);
		errorCode = rsm.getErrorCode();
        if(errorCode > 0) return errorCode;

        mos.setEndianness(backEndEndianness);

        mis.readObject(cdm);

        ssa = cdm.getStaticSystemAttributes();

	    String sqlbaseServerName = ssa.getServerName().toUpperCase();
		if (SqlbaseDriver.ServerName != null && !sqlbaseServerName.trim().equals(SqlbaseDriver.ServerName.toUpperCase().trim()))
		{
            return 184;
		}


        this.versionNumber = cdm.getUnsignedVersionNumber();
		cdmVersion = this.versionNumber;

		if (ssa.getBrand() == 1 && this.versionNumber == 0)
			return 231;

		return rsm.rsmerr;
	}

    private int getEndianness(byte[] buf, int offset)
	{
        int endianness = 0;
        byte rsmab2 = buf[offset + 19];
	    byte rsmab4 = buf[offset + 20];
		if((rsmab2 == 0x02) && (rsmab4 == 0x04))
		    	endianness = 0;
		if((rsmab2 == 0x01) && (rsmab4 == 0x03))
		    	endianness = 1;
        return endianness;
    }

    /**
	 * disconnectSession function disconnects the current active session
	 * from the database and server and cleans up any state specific to
	 * that session in the global space.
	 *
	 * disconnectSession is called as part of the endSession function and
	 *   assumes that the communications objects have all been initialized
	 *
	 * The private routine for closing database connection
	 *
     * @return the return code from the disconnect session
	 * @exception SqlbaseException
	 */
    private short disconnectSession() throws SqlbaseException
	{
		int nIndex;
		short rcvRcd = 0;
		SqlbaseCursor sbCursor;

		for (nIndex = cursorSet.size() - 1;nIndex >= 0 && rcvRcd == 0;nIndex--)
			{
			sbCursor = (SqlbaseCursor)cursorSet.elementAt(nIndex);
			rcvRcd = destroyCursor(sbCursor);
			}
		if(rcvRcd == 0)
		{
			try
			{
				sock.close();
				sock = null;
				out = null;
				dout = null;
				in = null;
				din = null;
				try   {
				      Thread.sleep(10);
				      }
				catch (InterruptedException iex) {}
    		}
			catch (IOException e)
			{
				throw new SqlbaseException("ds(): " + e.toString());
			}
			bSockObj=false;
			cleanUp();
			return rcvRcd;
		}
		else
			return rcvRcd;
	}


	/**
	 * allocSocket function opens socket to specified host name and port,
     * retrying a finite number of times
	 *
	 * @param host -- name or address of the server
	 * @param port -- port number
	 */
	private void allocSocket(String host, int port) throws IOException
	{
		int nCount = 0;
		bSockObj = false;
		int nTimeOut = 100;

        do
        {
			nCount++;
			try
			{
				baseSocket = new Socket(host, port);
				sock = baseSocket;
				bSockObj = true;
			}
			catch (IOException ex)
			{
				if (nCount >= MAX_SOCKCREATION_RETRY)
                {
					throw ex; // re-throw exception to the level above
				}

				//we want to wait for the time specified before retrying
				try
				{
					Thread.sleep(nTimeOut);
				}
				catch (InterruptedException iex) {}
			}
		} while (!bSockObj && nCount < MAX_SOCKCREATION_RETRY);

        if (bSockObj) InitSocket();
	}

	/**
	 * allocSocket function opens socket to specified host address and port,
     * retrying a finite number of times
	 *
	 * @param host -- address of the server
	 * @param port -- port number
	 */
	private void allocSocket(InetAddress host, int port) throws IOException
	{
		int nCount = 0;
		bSockObj = false;
		int nTimeOut = 100;

        do
        {
			nCount++;
			try
			{
				baseSocket = new Socket(host, port);
				sock = baseSocket;
				bSockObj = true;
			}
			catch (IOException ex)
			{
				if (nCount >= MAX_SOCKCREATION_RETRY)
                {
					throw ex; // re-throw exception to the level above
				}

				//we want to wait for the time specified before retrying
				try
				{
					Thread.sleep(nTimeOut);
				}
				catch (InterruptedException iex) {}
			}
		} while (!bSockObj && nCount < MAX_SOCKCREATION_RETRY);

        if (bSockObj) InitSocket();
	}

	/**
     *   Set socket options: no delay and at least 32000 bytes of send and receive buffer
	 */
    private void InitSocket() throws IOException
    {
        if (sock == null) return;

            sock.setTcpNoDelay(true);

        if (sock.getSendBufferSize() < 32000)
            sock.setSendBufferSize(32000);
        if (sock.getReceiveBufferSize() < 32000)
            sock.setReceiveBufferSize(32000);

    }


	private short sendDisconnectCommand(SqlbaseMessageHeader mhd, SqlbaseDisconnectMessage dsm, SqlbaseResponseMessage rsm, SqlbaseDisconnectResponse drm) throws SqlbaseException
	{
		synchronized (sock)
		{
			try
			{
				if (out == null)
				{
					out = sock.getOutputStream();
				}
				if (dout == null)
				{
					dout = new DataOutputStream(out);
				}
        	}
	    	catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("send disconnect command: " + e.getMessage());
			}

			mos.writeObject(mhd);
			mos.writeObject(dsm);
			mos.sendToServer(dout);
			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("get disconnect response: " + e.getMessage());
			}
		}

		if (drm == null)
			drm = new SqlbaseDisconnectResponse();

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		errorCode = rsm.getErrorCode();
        if(errorCode > 0) return errorCode;

		mis.readObject(drm);
		return drm.getUnsignedReturnCode();
	}

	/**
	 * cleanUp function resets the state and releases the session number
	 */
	public void cleanUp()
	{
		processNumber = 0;
 		sessionCursor = 0;

  		if(cursorSet != null) cursorSet.clear();
		if(namedCursors != null) namedCursors.clear();
		sessionNumber = this.rsoSessDeallocate(sessionNumber);
	}

	public boolean isSocketOpen()
	{
		return bSockObj;
	}

	/**
	 * getAutoCommit function return autoCommit flag
	 */
	public boolean getAutoCommit()
	{
		return autoCommit;
	}

	/**
	 * setAutoCommit sets the autocommit option to true or false.
	 *
	 * @param ac
	 * @return the error return code
	 * @throws SqlbaseException
	 */
	public short setAutoCommit(boolean ac) throws SqlbaseException
	{
    	if (cursorSet.isEmpty()) throw new SqlbaseException("Active cursor not found!");

        int aut = ac ? 1 : 0;

		rcd = 0;
	    Enumeration ec = cursorSet.elements();
	    while (rcd == 0 && ec.hasMoreElements())
	    {
			SqlbaseCursor sbCursor = (SqlbaseCursor) ec.nextElement();
			rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(), (short) 3006, new Integer(aut));
	    }
		if(rcd == 0) autoCommit = ac;

		return rcd;
	}

	/**
	 * commit function lets the server know that a transaction has been committed
	 *
	 * @return the error return code
	 * @throws SqlbaseException
	 */
	public short commit() throws SqlbaseException
	{
		detectOpenLongOperation();
		if (sessionCursor == 0) throw new SqlbaseException("commit(): Active cursor not found!");

		prepareTransactionHeader(sessionCursor, (byte) 9);

		try
		{
			rcd = sendHeaderCommand(mhd, rsm);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("commit(): " + e.getMessage());
		}
		if(rcd > 0) return rcd;

		removeAllFetchBuffer();

		return rcd;
	}

	/**
	 * rollback function lets the server know that a transaction has been rolled back
	 *
	 * @return the error return code
	 * @throws SqlbaseException
	 */
	public short rollback() throws SqlbaseException
	{
		detectOpenLongOperation();
		if (sessionCursor == 0) throw new SqlbaseException("rollback(): Active cursor not found!");

		prepareTransactionHeader(sessionCursor, (byte) 10);

		try
		{
			rcd = sendHeaderCommand(mhd, rsm);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("rollback(): " + e.getMessage());
		}
		if(rcd > 0) return rcd;

		removeAllFetchBuffer();

		return rcd;
	}

	/**
	 * detectOpenLongOperation function checks for the case when some
	 * read or write operation is currently in progress, so the commit or rollback
	 * calls can not be handled.  Throws an exception if these cases
	 * are found.
	 *
	 * @throws SqlbaseException
	 */
	private void detectOpenLongOperation() throws SqlbaseException
	{
    	if (cursorSet.isEmpty()) return;

	    Enumeration ec = cursorSet.elements();
	    while (ec.hasMoreElements())
		{
       		SqlbaseCursor sbCursor = (SqlbaseCursor) ec.nextElement();
			int curState = sbCursor.getState();
            SqlbaseResult rsl = sbCursor.getCurrentResult();
			int rslState = rsl.getState();
       		if (rslState == SqlbaseResult.READ_LONG || rslState == 11)
       		{
     			throw new SqlbaseException("still in read long operation!");
       		}
			if( curState == SqlbaseCursor.WRITE_LONG || curState == 11)
			{
      			throw new SqlbaseException("still in write long operation!");
			}
	    }
	}

	/**
	 * removeAllFetchBuffer function removes  the fetch buffer of any data
	 *
	 * removeAllFetchBuffer processes all the cursors currently stored in the
	 * for-that-purpose array and processes them.
	 */
	private void removeAllFetchBuffer()
	{
        if (cursorSet.isEmpty()) return;

	    for (Enumeration ec = cursorSet.elements(); ec.hasMoreElements();)
		{
       		SqlbaseCursor sbCursor = (SqlbaseCursor) ec.nextElement();

       		SqlbaseResult rsl = sbCursor.getCurrentResult();
       		rsl.flushFetchBuffer();
	    }
	}

	/**
	 * prepareTransactionHeader function is a simple function that prepares
	 * the job of setting up the header data structure in conjunction with
	 * such functions as commit and rollback.
	 *
	 * @param hCursor -- Cursor ID
	 * @param functionCode -- function code
	 */

	private void prepareTransactionHeader(short hCursor, byte functionCode)
	{
		if (mhd == null)
		{
			mhd = new SqlbaseMessageHeader();
		}
		mhd.setCursor(hCursor);
		mhd.setCheckSum((short)0x0000);
		mhd.setFuncCode(functionCode);
		mhd.clrFlag();
		mhd.setSession(sessionNumber);
		if (rsm == null)
		{
			rsm = new SqlbaseResponseMessage();
		}
	}

	/**
	 * call to server and get return  code
	 *
	 * @param mhd -- message header
	 * @param rsm -- the response object
	 * @return the return code received on response
	 * @throws SqlbaseException
	 */
	private short sendHeaderCommand(SqlbaseMessageHeader mhd, SqlbaseResponseMessage rsm) throws SqlbaseException
	{
		synchronized (sock)
		{
			try
			{
				if (out == null)
				{
					out = sock.getOutputStream();
				}
				if (dout == null)
				{
					dout = new DataOutputStream(out);
				}
			}
			catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("send header command: " + e.getMessage());
			}
			mos.writeObject(mhd);
			mos.sendToServer(dout);
			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("get header response:: " + e.getMessage());
			}
		}

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		rcd = rsm.getErrorCode();
		return rcd;
	}

	/**
	 * Reads one response message from the server into rcvBuf.
	 *
	 * @throws SqlbaseException
	 */
	private void processResponse() throws SqlbaseException
	{
	    int rcvSiz = 0;
		try
		{
			if (in == null)
			{
			    in = sock.getInputStream();
			}
			if (din == null)
			    din = new DataInputStream(in);

			byte[] sizeBuf = new byte[2];

			// Read the message length, waiting at most clientTimeOut milliseconds.
      		sock.setSoTimeout(clientTimeOut);
			din.readFully(sizeBuf, 0, 2); // Read low-order byte first.
        	sock.setSoTimeout(0);

            rcvSiz = ((sizeBuf[1]&0xff) << 8) + (sizeBuf[0]&0xff) + 2;

			rcvBuf = new byte [rcvSiz + 2];
			rcvBuf[0] = sizeBuf[0];
			rcvBuf[1] = sizeBuf[1];

			// read the rest of the message
			din.readFully(rcvBuf, 2, rcvSiz - 2);
			return;
		}
		catch (SocketTimeoutException ste)
		{
			throw new SqlbaseException("process response: wait time " + clientTimeOut + " milliseconds expired");
		}
		catch (IOException rf)
		{
			lastException=rf;
			throw new SqlbaseException("process response: failure in read response message!");
		}
	}

	/**
	 * gives the parameter type code for get param
	 *
	 * @param paramVal -- object that stands for parameter
	 * @return the parameter type code: 0 for String, 1 for Integer, 2 for Short
	 * @exception Exception
	 */
    private int getParameterType(Object paramVal) throws Exception
	{
		if(paramVal instanceof java.lang.String) return 0;
		if(paramVal instanceof java.lang.Integer) return 1;
		if(paramVal instanceof java.lang.Short) return 2;
		throw new SqlbaseException("getParameterType(): unknown object type");
	}

	/**
     * sets database parametre
	 * @param hCursor -- Cursor ID
	 * @param param -- id of the parameter to be set
	 * @param paramVal -- value of the parameter to be set
     * @return the error return code
     * @throws SqlbaseException
	 */
	public short setDatabaseParameter(short hCursor, short param, Object paramVal) throws SqlbaseException
    {
		if (hCursor == 0) throw new SqlbaseException("Active cursor not found!");

	    prepareTransactionHeader(hCursor,(byte) 82);
	    mhd.clrFlag();
		mhd.setFlag((byte) 1);

        int prmType;
		try
		{
        	prmType = getParameterType(paramVal);
		}
		catch (Exception e) {throw new SqlbaseException("setDatabaseParameter(): " + e.getMessage());}

		synchronized (sock)
		{
	    	try
			{
				mos.writeObject(mhd);
				mos.writeShort(param);
				switch(prmType)
                {
				case 0:
	    		    mos.writeShort((short)((String)paramVal).length());
	    			mos.writeString((String)paramVal);
		    	    break;
	    		case 1:
	    		    mos.writeShort((short)4);
	    			mos.writeInt((Integer)paramVal);
		    	    break;
	    		case 2:
	    		    mos.writeShort((short)2);
	    			mos.writeShort((Short)paramVal);
		    	    break;
				}
	    	}
	    	catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("set Database Parameter command: " + e.getMessage());
			}

			mos.sendToServer(dout);

			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("get Database Parameter response: " + e.getMessage());
			}
		}

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		rcd = rsm.getErrorCode();

		return rcd;

	}

	/**
	 * getDatabaseParameter gets  database parameter value for this session
	 * @param param -- id of the parameter
	 * @return the value of the parameter
	 * @throws SqlbaseException
	 */
	public String getDatabaseParameter(short param) throws SqlbaseException
	{
			return getDatabaseParameter(param,sessionCursor);
	}

    public String getDatabaseParameter(short param, short cursor) throws SqlbaseException
    {
		try
		{
			rcd = sendGetDatabaseParameterCommand(param,cursor);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("getDatabaseParameter(): " + e.getMessage());
		}
		if(rcd > 0) throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));

		SqlbaseMessage pv = new SqlbaseMessage();
        short vl = pv.readShort(rcvBuf, 26, backEndEndianness);

		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		for(int i = 0; i < vl; i++) sb.append((char)rcvBuf[28 + i]);

		return sb.toString();
	}

	public int getDatabaseParameterIntValue(short param) throws SqlbaseException
	{
		return getDatabaseParameterIntValue(param,sessionCursor);
	}

	public int getDatabaseParameterIntValue(short param, short cursor) throws SqlbaseException
	{
		try
		{
			rcd = sendGetDatabaseParameterCommand(param,cursor);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException ("getDatabaseParameter(): " + e.getMessage());
		}
		if(rcd > 0) throw new SqlbaseException (SqlbaseErrorMessages.getErrorText(rcd));

		SqlbaseMessage pv = new SqlbaseMessage();
       	pv.readShort(rcvBuf, 26, backEndEndianness);
		return pv.readInt(rcvBuf, 28, backEndEndianness);
	}

	/*
	 * private used funciton, gets array of data we need for getDatabaseParammeter function which uses it
	 * here all communication with data base server takes place
	 */
	private short sendGetDatabaseParameterCommand(short param, short cursor) throws SqlbaseException
	{
		if (mhd == null)
		{
			mhd = new SqlbaseMessageHeader();
		}
		mhd.setCursor(cursor);
		mhd.setCheckSum((short)0x0000);
		mhd.setFuncCode((byte) 85);
		mhd.clrFlag();
		mhd.setFlag((byte) 3);
		mhd.setSession(sessionNumber);
		if (rsm == null)
		{
			rsm = new SqlbaseResponseMessage();
		}

		synchronized (sock)
		{
			try
			{
				if (out == null)
					out = sock.getOutputStream();
				if (dout == null)
					dout = new DataOutputStream(out);
				mos.writeObject(mhd);
				mos.writeShort(param);
			}
			catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("send get database parameter command: " + e.getMessage());
			}

			mos.sendToServer(dout);

			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("receive get database parameter response: " + e.getMessage());
			}
		}

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		rcd = rsm.getErrorCode();
		return rcd;
	}

	/**
	 * sets lock timeout on the session cursor
	 * @param second timeout in seconds
	 * @return error code
	 */
	public short setLockTimeOut(short second)
	{
		if (mhd == null)
		{
			mhd = new SqlbaseMessageHeader();
		}
		mhd.setCursor(sessionCursor);
		mhd.setCheckSum((short)0x0000);
		mhd.setFuncCode((byte) 35);
		mhd.clrFlag();
		mhd.setFlag((byte) 3);
		mhd.setSession(sessionNumber);
		if (rsm == null)
		{
			rsm = new SqlbaseResponseMessage();
		}

		synchronized (sock)
		{
			try
			{
				if (out == null)
				{
					out = sock.getOutputStream();
				}
				if (dout == null)
				{
					dout = new DataOutputStream(out);
				}
				mos.writeObject(mhd);
				mos.writeShort(second);
			}
        	catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("send set Lock TimeOut command: " + e.getMessage());
			}

			mos.sendToServer(dout);

			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("receive set Lock TimeOut response: " + e.getMessage());
			}
		}

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		rcd = rsm.getErrorCode();
		return rcd;
	}

	/**
	 * setInputMessageSize function does what it says it would do. It sets the
	 * input message size for this object.
	 *
	 * @param hCursor -- Cursor ID
	 * @param msgSize -- the new input message size
	 * @return error code
	 */
	public short setInputMessageSize(short hCursor, short msgSize) throws SqlbaseException
	{
		try
		{
            rcd = sendMessageSizeCommand(hCursor, (byte) 50, msgSize);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("setInputMessageSize(): " + e.getMessage());
		}

        if (rcd == 0) cam.setInputMessageSize(msgSize);

		return rcd;
	}

    /**
     *
     * @return the input message size
     */
    public short getInputMessageSize()
    {
        return cam.getInputMessageSize();
    }

    /**
     *
     * @return the output message size
     */
    public short getOutputMessageSize()
    {
        return cam.getOutputMessageSize();
    }


	/**
	 * setOutputMessageSize function does what it says it would do. It sets the
	 * output message size for this object.
	 *
	 * @param hCursor -- Cursor ID
	 * @param msgSize -- the new output message size
	 * @return error code
	 */
	public short setOutputMessageSize(short hCursor, short msgSize) throws SqlbaseException
	{
        try
		{
            rcd = sendMessageSizeCommand(hCursor, (byte) 49, msgSize);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("setOutputMessageSize(): " + e.getMessage());
		}

        if (rcd == 0)
            cam.setOutputMessageSize(msgSize);

		return rcd;
	}

	/**
	 * private function, used from setInputMessageSize and setOutputMessageSize
	 * to set the message size.
	 *
	 * @param hCursor -- Cursor ID
	 * @param funcCode -- input or output size function code, depending on the caller
	 * @param msgSz -- the new size
	 * @return error code
	 */
	public short sendMessageSizeCommand(short hCursor, byte funcCode, short msgSz) throws SqlbaseException
	{
	    if (mhd == null)
		{
			mhd = new SqlbaseMessageHeader();
		}
		mhd.setCursor(hCursor);
		mhd.setCheckSum((short)0x0000);
		mhd.setFuncCode(funcCode);
        mhd.clrFlag();
        mhd.setFlag((byte) 3);
		mhd.setSession(sessionNumber);
        if (rsm == null)
		{
			rsm = new SqlbaseResponseMessage();
 		}

		synchronized (sock)
		{
			try
			{
				if (out == null)
            {
				out = sock.getOutputStream();
                 }
				if (dout == null)
            {
				dout = new DataOutputStream(out);
                 }
                 mos.writeObject(mhd);
				mos.writeShort(msgSz);
				mos.writeShort((short)0);
			}
			catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("send message size command: " + e.getMessage());
			}

			mos.sendToServer(dout);

			try
			{
				processResponse();
			}
        	catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("receive message size response: " + e.getMessage());
			}
		}

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		rcd = rsm.getErrorCode();
		return rcd;
	}

	/**
	 * sets isolation level for the current local session
	 *
	 * @param isoLvl - two letter isolation level string
	 * @return error code
	 */
	public short setIsolationLevel(String isoLvl) throws SqlbaseException
	{
    	if (cursorSet.isEmpty())
			throw new SqlbaseException("Active cursor not found!");

        if(!(isoLvl.equals("RR")
			  || isoLvl.equals("RL")
              || isoLvl.equals("CS")
              || isoLvl.equals("RO")
              || isoLvl.equals("RC")
              || isoLvl.equals("R1")
              || isoLvl.equals("R2")
              || isoLvl.equals("R3")))
		      throw new SqlbaseException("Invalid isolation level string");

     	prepareTransactionHeader(sessionCursor,(byte) 28);
		mhd.clrFlag();
		mhd.setFlag((byte)0x01);

		synchronized (sock)
		{
			try
			{
				mos.writeObject(mhd);
				mos.writeByte((byte)isoLvl.charAt(0));
			    mos.writeByte((byte)isoLvl.charAt(1));
			}
			catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("send setIsolationLevel command: " + e.getMessage());
			}

		    mos.sendToServer(dout);
			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("receive setIsolationLevel response: " +  e.getMessage());
			}
		}

		mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		mis.readObject(rsm);
		rcd = rsm.getErrorCode();
		return rcd;
	}

	/*
	 * internal cursor manipulation functions
	 */

	/**
	 * getCursorCount function gets the number of cursors held by the
	 * session, minus one
	 *
	 * @return the number of cursors currently in use in the
	 * local session, minus one
	 */
	public int getCursorCount()
	{
		return (cursorSet.size() - 1);
	}

	/**
	 * @return session cursor - is hCursor in original native driver
	 */
	public short getSessionCursor()
	{
		return sessionCursor;
	}

	/**
	 * Creates a cursor in the current session.  If it fails,
	 * then this routine throws an exception to indicate the failure.
	 *
	 * Routine creates and opens a cursor in the current local session.  This
	 * is an implementation of the open API function, but uses the
	 * current open connection for the session instead of creating a new connection.
	 *
	 * @return the SqlbaseCursor object
	 */
	public SqlbaseCursor createCursor() throws SqlbaseException
	{
		if(sessionNumber == 0)
		{
			throw new SqlbaseException("createCursor(): unknown session!");
		}

		SqlbaseCursor sbCursor = null;
		try
		{
			sbCursor = openCursor();
		}
		catch (SqlbaseException e)
		{
			lastException=e;
			throw e;
		}

		int sz = cursorSet.size();
		short hCursor = sbCursor.getUnsignedCursorNumber();

	    sbCursor.setCursorID(sz + 1);
		sbCursor.setUnsignedVersionNumber(versionNumber);
		cursorSet.addElement(sbCursor);

		if (cam.getInputMessageSize() != 2000)
		{
			rcd = setInputMessageSize(hCursor, cam.getInputMessageSize());
		}
		if (cam.getOutputMessageSize() != 1000)
		{
			rcd = setOutputMessageSize(hCursor, cam.getOutputMessageSize());
		}

		rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(), (short) 3003, new Integer(1));
		rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(), (short) 3006, new Integer(autoCommit ? 1 : 0));

		return sbCursor;
	}

	/**
	 * Destroys a cursor in the current session.  This allows you to close
	 * a cursor that has already been opened by this session.
	 *
	 * @param cursorToDestroy -- the cursor to destroy
	 * @return error return code
	 */
	public short destroyCursor(SqlbaseCursor cursorToDestroy)
			throws SqlbaseException
	{
		if (cursorToDestroy == null) return 5005;
    	if (!cursorSet.contains(cursorToDestroy)) return 5005;

		try
		{
			rcd = closeCursor(cursorToDestroy);
		}
		catch (SqlbaseException e)
		{
			throw new SqlbaseException("destroyCursor(): " + e.getMessage());
		}
		if(rcd == 0) cursorSet.removeElement(cursorToDestroy);

		removeNamedCursor(cursorToDestroy);

		return rcd;
	}

	public synchronized boolean addNamedCursor(String cursorName, SqlbaseCursor cursor)
	{
		if (namedCursors.containsKey(cursorName)) return false;
        namedCursors.put(cursorName, cursor);
        return true;
	}

	private synchronized void removeNamedCursor(SqlbaseCursor cursorToDestroy)
	{
		String cn;
		SqlbaseCursor cursor;
    	for (Enumeration keys = namedCursors.keys(); keys.hasMoreElements();)
		{
			cn = (String) keys.nextElement();
            cursor = (SqlbaseCursor) namedCursors.get(cn);
			if (cursor == cursorToDestroy)
			   namedCursors.remove(cn);
		}
	}

    public SqlbaseCursor getCursor(String cursorName)
	{
        return (SqlbaseCursor) namedCursors.get(cursorName);
    }

	/**
	 * openCursor sends a connect to database call for a new cursor
	 * of the current session, using the stored database, user and password.
	 *
	 *
	 * @return the newly opened cursor
	 * @throws SqlbaseException
	 */
	public SqlbaseCursor openCursor() throws SqlbaseException
	{
		SqlbaseMessageHeader mhdForCursor = new SqlbaseMessageHeader();
	    mhdForCursor.setCursor((short) 0);
		mhdForCursor.setCheckSum((short) 0);
	    mhdForCursor.setFuncCode((byte) 1);
	    mhdForCursor.clrFlag();
    	mhdForCursor.setFlag((byte) 1);
        mhdForCursor.setSession(sessionNumber);

		SqlbaseConnAppMessage camForCursor = new SqlbaseConnAppMessage(cln.toString(), cmptrName, frontEndEndianness);

	    StringBuffer connStrForCursor = new StringBuffer();
	    connStrForCursor.append(dataBase);
	    connStrForCursor.append("/");
	    connStrForCursor.append(userName);
	    connStrForCursor.append("/");
	    connStrForCursor.append(passWord);

		SqlbaseResponseMessage rsmForCursor = new SqlbaseResponseMessage();
		SqlbaseConnectDatabaseMessage cdmForCursor = new SqlbaseConnectDatabaseMessage(backEndEndianness);
    	short rcd = sendConnectCommand(mhdForCursor, camForCursor, connStrForCursor, rsmForCursor, cdmForCursor);
		if(rcd > 0) throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));

		SqlbaseCursor newCursor = new SqlbaseCursor(this, sock, cdmForCursor.getUnsignedCursorNumber(), this.sessionNumber, clientTimeOut);

		newCursor.setFEEndianness(frontEndEndianness);
	    newCursor.setBEEndianness(backEndEndianness);

		return newCursor;
	}

	/**
	 * closeCursor is the function that does the actual disconnection of
	 * a cursor, used by destroyCursor
	 *
	 *
	 * @param cursor the cursor to close
	 * @return the return code of the disconnect
	 * @throws SqlbaseException
	 */
    public short closeCursor(SqlbaseCursor cursor) throws SqlbaseException
	{
    // disconnect command
		SqlbaseMessageHeader mhdForCursor = new SqlbaseMessageHeader();
	    mhdForCursor.setCursor(cursor.getUnsignedCursorNumber());
		mhdForCursor.setCheckSum((short) 0);
	    mhdForCursor.setFuncCode((byte) 2);
    	mhdForCursor.setFlag((byte) 1);
        mhdForCursor.setSession(sessionNumber);

		SqlbaseDisconnectMessage dsmForCursor = new SqlbaseDisconnectMessage();

	    SqlbaseResponseMessage rsmForCursor = new SqlbaseResponseMessage();
    	SqlbaseDisconnectResponse drmForCursor = new SqlbaseDisconnectResponse();
		try
		{
	    	return sendDisconnectCommand(mhdForCursor, dsmForCursor, rsmForCursor, drmForCursor);
    	}
    	catch (SqlbaseException e)
    	{
    		throw new SqlbaseException("cc(): " + e.getMessage());
    	}
	}


/*
 *
 *  Allocate and deallocate a session number.
 *  Both functions cannot be overload.
 *
 *  All session structures must have been setup prior to this call.
 */
	public byte rsoSessAllocate()
	{
		int i = 0;
		int j = 0;
		int session = 0;
		short rcd = 0;
		boolean onceflag = false;

 		for(;;)
		{
			if(Rsocse++ >= RSOMSES)
			{
				Rsocse = 1;           // Already 255th session was occupied.
				if(onceflag)
				{
					rcd = 3801;
					break;
				}
				else
					onceflag = true;
			}
			session = Rsocse;

			i = 1 << (session % 8);    // bit offset boundary.
			j = session / 8;            // Byte offset boundary.

			if((Rsoses[j] & i) == 0)
			{
				Rsoses[j] |= i;
				break;
			}
		}

		if(rcd != 0)
		{
			throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
		}

		return (byte)session;
	}


	public byte rsoSessDeallocate(byte sesID)
	{
		short err = 0;
		int i = 0;
		int j = 0;
		int session = 0xff & sesID;


		if(session <= 0 || session > RSOMSES)
		{
			throw new SqlbaseException(SqlbaseErrorMessages.getErrorText((short) 3805));
		}

		i = 1 << (session % 8);
		j = session / 8;

		if((Rsoses[j] & i) == 0)
		{
			err = 3803;
		}
		else
			Rsoses[j] &= ~i;

		if(err != 0)
		{
			throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(err));
		}
		return 0;
	}

	SqlbaseNVP doNVCCmdMessage(String cmd)
	{
		return doNVCMessage("SB: CMD=" + cmd);
	}

	SqlbaseNVP doNVCMessage(String strMsg) throws SqlbaseException
	{
		SqlbaseMessageHeader mhd = new SqlbaseMessageHeader();
		mhd.setCursor((short)0);
		mhd.setCheckSum((short)0);
		mhd.setFuncCode((byte) 103);
		mhd.clrFlag();
		mhd.setSession(sessionNumber);

		synchronized (sock)
		{
			try
			{
				if (out == null)
				{
					out = sock.getOutputStream();
				}
				if (dout == null)
				{
					dout = new DataOutputStream(out);
				}
				mos.writeObject(mhd);
				mos.writeString(strMsg);
				mos.writeByte(0);
			}
			catch (IOException e)
			{
				lastException=e;
				throw new SqlbaseException("NVC command: " + e.getMessage());
			}

			mos.sendToServer(dout);

			try
			{
				processResponse();
			}
			catch (SqlbaseException e)
			{
				lastException=e;
				throw new SqlbaseException("NVC response: " + e.getMessage());
			}

	    mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
		SqlbaseResponseMessage rsm = new SqlbaseResponseMessage();
	    mis.readObject(rsm);
		short rcd = rsm.getErrorCode();
		if (rcd != 0)
			return null;

	    return new SqlbaseNVP(mis.readString());
		}
		}

	private void startSSL() throws SqlbaseException
	{
		// Restrict the connection to an explicit list of protocols and ciphers.
		String[] sslProtos = {"TLSv1.2", "TLSv1.1", "TLSv1"};
		String[] sslCiphers = {"TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
		                       "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
		                       "TLS_RSA_WITH_AES_128_CBC_SHA"};
		try
		{
			SSLContext context = SSLContext.getInstance ("TLS");
			// Use the default trust managers to validate the server certificate.
			context.init(null, null, null);

			SSLSocketFactory sslFactory = context.getSocketFactory();

			String serverHost = (sbHost != null && sbHost.length() > 0) ? sbHost.toString() : sock.getInetAddress().getHostName();
			SSLSocket sslSock = (SSLSocket)sslFactory.createSocket(sock, serverHost, sock.getPort(), true);
			sock = sslSock;
			out = sock.getOutputStream();
			dout = new DataOutputStream(out);
			in = sock.getInputStream();
			din = new DataInputStream(in);

			sslSock.setEnabledProtocols(sslProtos);
			sslSock.setEnabledCipherSuites(sslCiphers);
			sslSock.setUseClientMode(true);
			SSLParameters sslParams = sslSock.getSSLParameters();
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			sslSock.setSSLParameters(sslParams);
			sslSock.startHandshake();
		}
		catch (Exception e)
		{
			throw new SqlbaseException(e.getMessage());
		}
	}

	Hashtable namedCursors = null;

	/**
	 * get the characterset used by this session
	 * @return characterset
	 */
	public String getCharacterset()
	{
		return connection.getCharacterset();
	}

}
