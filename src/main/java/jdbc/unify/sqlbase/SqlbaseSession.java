/*
 * Manages one client session with a SqlBase server over a TCP socket that can be upgraded to TLS:
 * it opens the socket, logs in, opens and closes further server cursors, and runs transaction,
 * parameter and message-size commands. Each exchange writes and reads while holding a lock on the
 * socket. It builds a SqlbaseMessageHeader, writes it and any body to the shared mos stream, and
 * flushes with sendToServer. processResponse then reads one length-prefixed reply into rcvBuf, and
 * a fresh SqlbaseMessageInputStream parses it with the back-end endianness. The constructors open
 * the socket, beginSession must then log in before cursor, transaction or parameter calls, and
 * endSession closes the cursors and then the socket. Session numbers 1 to 255 come from a static
 * bitmap shared by every session in the JVM.
 */
package jdbc.unify.sqlbase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SqlbaseSession
{
  /**
   * Version number from the most recent successful connect reply of any session; being static, it
   * is shared by all sessions and overwritten by each connect.
   */
  static int cdmVersion;
  final static int MAX_SOCKCREATION_RETRY = 5;

  /**
   * Highest session number the allocator hands out; numbers cycle through 1 to this value.
   */
  final static int RSOMSES = 0x000000ff;
  /**
   * Last session number the allocator tried, so the next search starts just after it; shared by
   * all sessions.
   */
  static int Rsocse = 0;
  /**
   * Bitmap of session numbers in use: 32 bytes give 256 bits, and bit session%8 of byte session/8
   * marks a number as taken.
   */
  static byte Rsoses[] = new byte[32]; // hold state of sessions

  /**
   * Static counter bumped by each constructor and sent in every connect message through setTaskID.
   */
  static short taskID = 0;
  StringBuffer sbHost = null;
  int svrPort;
  InetAddress ipAddress=null;
  /**
   * Socket used for all traffic; startSSL replaces it with a TLS socket layered on baseSocket,
   * which keeps the plain TCP socket.
   */
  public Socket sock;
  public Socket baseSocket;
  /**
   * True while a socket is open for this session; disconnectSession clears it so a later
   * beginSession opens a new socket.
   */
  boolean bSockObj = false;
  private OutputStream out = null;
  private InputStream  in  = null;
  DataOutputStream dout = null;
  DataInputStream  din  = null;
  private byte [] sndBuf = null;
  /**
   * Last reply read by processResponse, including its two-byte length prefix; every parse after a
   * send reads from here.
   */
  private byte [] rcvBuf = null;
  SqlbaseMessageOutputStream mos = null;
  SqlbaseMessageInputStream  mis = null;

  public short processNumber = 0;
  public byte sessionNumber = 0;
  public short sessionCursor = 0;
  public int versionNumber = 0;
  /**
   * 0 before login, 1 after beginSession succeeds, 2 after endSession disconnects.
   */
  private byte sessionState = 0;
  SqlbaseVersion sqlbaseVersion = null;
  /**
   * Cursors opened for this session in creation order; the session cursor added by beginSession
   * comes first, which getCursorCount relies on.
   */
  private Vector cursorSet = null;
  private int cursorID = 0;
  SqlbaseConnAppMessage cam = null;
  SqlbaseConnectDatabaseMessage cdm = null;
  SqlbaseDisconnectMessage dsm = null;
  SqlbaseDisconnectResponse drm = null;
  SqlbaseMessageHeader mhd = null;
  SqlbaseResponseMessage rsm = null;
  SqlbaseStaticSystemAttributes ssa = null;
  public Exception lastException = null;
  /**
   * 0 or 1 as detected by getEndianness from the connect reply; used to parse every later reply
   * and, after login, to write requests too.
   */
  int backEndEndianness = 0;
  short backEndAttributes = 0;
  short errorCode = 0;
  short rcd = 0;
  private boolean unicodeSupported = false;
  short txnFlag = 0;
  byte isolationLevel;
  boolean autoCommit = false;
  int frontEndEndianness = 0;
  byte clientOS = 0;
  int clientTimeOut;
  StringBuffer dataBase;
  StringBuffer userName;
  StringBuffer passWord;
  String cmptrName;
  StringBuffer cln;
  /**
   * Chooses what endSession does with open work: 10, the same code rollback sends, rolls back, and
   * any other value commits.
   */
  byte transactionClosureOption = 10;
  private SqlbaseConnection connection;
  private static final String Wnt = "Windows NT";
  private static final String OS2 = "OS2";
  private static final String Win = "Windows";
  private static final String Sun = "Sun OS";
  private static final String Sol = "Solaris";
  private static final String udf = "Undefined OS";

  /**
   * Opens a session to an already resolved address. It takes the next task ID and a session
   * number, opens the socket with retries, records the client OS and local host name, then sets up
   * buffers through initSession. A failure in the socket or name steps calls cleanUp before
   * throwing, so the session number is released from the bitmap.
   */
  public SqlbaseSession(InetAddress address,
      int port,
      String clientName,
      SqlbaseConnection conn)
      throws SqlbaseException
  {

    ipAddress = address;
    svrPort = port;
    connection = conn;
    ++taskID; //This number will be used in command and connApp
    // The number is taken before the socket opens so the failure paths below have one for cleanUp
    // to release.
    sessionNumber =  rsoSessAllocate();

    try
    {
      allocSocket(ipAddress, port);
      getOS();
      try
      {
        // The local machine's host name is later sent in every connect message as the computer
        // name.
        cmptrName = getComputerName(sock);
      }
      catch (UnknownHostException eh)
      {
        cleanUp();
        lastException = eh;
        eh.printStackTrace(System.out);
        throw new SqlbaseException(
            "SqlbaseSession(): failure to get host name");
      }
      cln = new StringBuffer();
      cln.setLength(0);
      if (clientName.length() == 0)
      // if "clientName" is empty, set its value to be "Java32Client"
          cln.append("Java32Client");
      else
          cln.append(clientName);
    }
    catch (UnknownHostException eh)
    {
      cleanUp();
      eh.printStackTrace(System.out);
      throw new SqlbaseException(
          "SqlbaseSession(): failure to connect to host: ");
    }
    catch (IOException e)
    {
      cleanUp();
      e.printStackTrace(System.out);
      throw new SqlbaseException("SqlbaseSession(): failure to connect "
          + address + ":" + port);
    }

    initSession();
  }

  /**
   * Same steps as the address constructor, but the host name is kept in sbHost so beginSession can
   * reopen the socket by name and startSSL can check the server certificate against it.
   */
  public SqlbaseSession(String host,
      int port,
      String clientName,
      SqlbaseConnection conn)
      throws SqlbaseException
  {
    sbHost = new StringBuffer();
    sbHost.setLength(0);
    sbHost.append(host);
    svrPort = port;
    connection = conn;

    ++taskID; //This number will be used in command and connApp

    sessionNumber =  rsoSessAllocate();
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
        lastException = eh;
        cleanUp();
        throw new SqlbaseException(
            "SqlbaseSession(): failure to get host name");
      }
      cln = new StringBuffer();
      cln.setLength(0);
      if (clientName.length() == 0)
      // if "clientName" is empty, set its value to be "Java32Client"
          cln.append("Java32Client");

      else
          cln.append(clientName);
    }
    catch (UnknownHostException eh)
    {
      cleanUp();
      lastException = eh;
      throw new SqlbaseException(
          "SqlbaseSession(): failure to connect to host: ");
    }
    catch (IOException e)
    {
      cleanUp();
      lastException = e;
      throw new SqlbaseException("SqlbaseSession(): failure to connect "
          + host + ":" + port + "\n" + e.toString());
    }

    initSession();
  }

  /**
   * Resets per-login state and needs a non-null connection for its character set. The output
   * stream mos starts with the front-end endianness, which getOS fixes at 0, and is switched to
   * the server's endianness after a successful connect. clientTimeOut of 60000 ms bounds only the
   * wait for each reply's length prefix in processResponse.
   */
  private void initSession()
  {
    isolationLevel = 0; //By default
    dataBase = new StringBuffer();
    userName = new StringBuffer();
    passWord = new StringBuffer();

    cursorSet = new Vector();
    rsm = new SqlbaseResponseMessage();
    cdm = new SqlbaseConnectDatabaseMessage(backEndEndianness);
    mos = new SqlbaseMessageOutputStream(frontEndEndianness,this.connection.getCharacterset());
    namedCursors = new Hashtable(); //reset sessionNamedCursors
    //time out value in milliseconds
    clientTimeOut = 60000;
  }

  // someone who has the reference to session can call this method to get
  // session state
  public byte getSessionState()
  {
    return sessionState;
  }

  /**
   * Returns the local machine's host name, not anything about the passed socket; a lookup failure
   * is rethrown as a new UnknownHostException that carries no message.
   */
  public String getComputerName(Socket sock)
      throws UnknownHostException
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
   * Maps the exact os.name value to the client OS code sent in the connect message. For example,
   * "Windows NT" gives 5 and "Solaris" gives 7, while any other name, "Windows 10" included, gives
   * 0 because matching uses equals. It also sets the front-end endianness to 0.
   */
  private void getOS()
  {
    String sOS = System.getProperty("os.name");
    if (Wnt.equals(sOS))
    {
      clientOS = 5;
    }
    else if (OS2.equals(sOS))
    {
      clientOS = 3;
    }
    else if (Win.equals(sOS))
    {
      clientOS = 4;
    }
    else if (Sun.equals(sOS))
    {
      clientOS = 6;
    }
    else if (Sol.equals(sOS))
    {
      clientOS = 7;
    }
    else
    {
      clientOS = 0;
    }
    frontEndEndianness = 0;
  }

  SqlbaseVersion getSqlbaseVersion()
  {
    // Creates the version object on first use and returns the same instance on every later call.
    if (sqlbaseVersion == null)
        sqlbaseVersion = new SqlbaseVersion(this);

    return sqlbaseVersion;
  }

  public boolean isUnicodeSupported()
  {
    getSqlbaseVersion();
    // The result is recomputed on each call: a major version above 11, or 11 with a minor of at
    // least 5, counts as Unicode, so 11.4 gives false while 11.5 and 12.0 give true.
    unicodeSupported = false;

    if (this.sqlbaseVersion.getMajor() > 11)
        unicodeSupported = true;
    else
    {
      if (this.sqlbaseVersion.getMajor() == 11)
      {
        if (this.sqlbaseVersion.getMinor() >= 5)
          unicodeSupported = true;

      }

    }
    return unicodeSupported;
  }

  public void setTransactionClosureOption(byte option)
  {
    transactionClosureOption = option;
  }

  /**
   * Logs in and makes the session active. It returns 0 at once if the session is already active
   * and rejects database names longer than 16 characters. It reopens the socket if an earlier
   * disconnect closed it, optionally switches to TLS, then tries the connect up to three times. A
   * nonzero server code is returned to the caller, while a zero code with no session cursor
   * throws.
   */
  public short beginSession(String dataBaseName,
      String UserIdentification,
      String userPassWord)
      throws SqlbaseException
  {
    if (sessionState == 1)
      // session is already active
    {
      return 0;
    }
    // database names longer than 16 characters are rejected
    if (dataBaseName.length() > 16)
    {
      //bad resource error
      short fcd = 162;
      // The code 162 is used only to look up the message text; no socket work has happened yet, so
      // nothing needs releasing.
      throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(fcd));
    }

    // After disconnectSession bSockObj is false, so a second login on the same object opens a
    // fresh socket: by name when the host-name constructor was used, and by address otherwise.
    if (!bSockObj)
    {
      if (sbHost != null && sbHost.length() > 0)
      {
        try
        {
          allocSocket(sbHost.toString(), svrPort);
        }
        catch (UnknownHostException he)
        {
          cleanUp();
          throw new SqlbaseException(
              "beginSession():" + " failure to open Socket!");
        }
        catch (IOException ie)
        {
          cleanUp();
          throw new SqlbaseException(
              "beginSession():" + " failure to open Socket!");
        }
      }
      else if (ipAddress != null)
      {
        try
        {
          allocSocket(ipAddress, svrPort);
        }
        catch (UnknownHostException he)
        {
          throw new SqlbaseException(
              "beginSession():" + " failure to open Socket!");
        }
        catch (IOException ie)
        {
          cleanUp();
          throw new SqlbaseException(
              "beginSession():" + " failure to open Socket!");
        }
      }
      else
      {
        cleanUp();
        return -1; // simple error, program has logic error
      }
      bSockObj = true;
    }

    // TLS is set up before the connect loop so the login request, which carries the encrypted
    // password, travels over it. With SSL_NEGOTIATE, a refusal or an NVC reply with an error code
    // leaves the session on plain TCP; with SSL_ALWAYS it throws.
    int sslConfiguration = connection.getSSLConfiguration();

    if (sslConfiguration == SqlbaseConnection.SSL_ALWAYS
        || sslConfiguration == SqlbaseConnection.SSL_NEGOTIATE)
    {
      SqlbaseNVP sslNvp = doNVCCmdMessage("StartSSL");
      if (sslNvp != null && sslNvp.getBoolean("ssl"))
      {
        startSSL();
      }
      else
      {
        if (sslConfiguration == SqlbaseConnection.SSL_ALWAYS)
            throw new SqlbaseException(
                "beginSession: " +
                "Server rejected SSL connection requirement");
      }
    }

    // retry the connect a few times until the server returns a session cursor

    int nConnectCount = 3;
    // Each attempt sends a full connect, and the loop ends early once a nonzero session cursor is
    // stored. An exception leaves the loop at once. After three tries, with 100 ms pauses between
    // them, rcd holds the code of the last attempt.
    while (nConnectCount > 0)
    {
      rcd = connectSession(dataBaseName, UserIdentification, userPassWord);
      if (sessionCursor != 0)
          break;
      --nConnectCount;

      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException ex)
      {
      }
    }

    if (rcd != 0)
    {
      return rcd;
    }

    // Reached with rcd 0 but no cursor, for example after three error-free replies that all
    // carried cursor number 0.
    if (sessionNumber == 0 || sessionCursor == 0)
    {
      throw new SqlbaseException("beginSession(): " + "unknown session!");
    }
    sessionState = 1;
    SqlbaseCursor sbCursor = new SqlbaseCursor(this, sock, sessionCursor,
        sessionNumber, clientTimeOut);
    //set the cursor ID counter
    int sz = cursorSet.size();
    // Cursor IDs are the list size plus one, so the session cursor gets ID 1 when the list starts
    // empty.
    sbCursor.setCursorID(sz + 1);
    cursorSet.addElement(sbCursor);
    sbCursor.setFEEndianness(frontEndEndianness);
    sbCursor.setBEEndianness(backEndEndianness);
    // set database parameter 3003
    rcd = setDatabaseParameter(sessionCursor,
        (short) 3003,
        new Integer(1)); //We just say "YES"

    //Now, create the version
    getSqlbaseVersion();
    // The value returned is the code from setting parameter 3003; the login itself has already
    // succeeded and the state is already 1.
    return rcd;
  }

  public synchronized short endSession()
      throws SqlbaseException
  {
    // Returns 0 without any network work when the session was never started or has already ended.
    if (sessionState == 0
        || sessionState == 2)
    {
      return 0;
    }

    // sessionCursor is 0 after cleanUp, so a session reset by a failure is treated as already
    // closed.
    if (sessionCursor == 0) // connection has been reset
    {
      return 0;
    }

    // at least there is one cursor here
    if (!cursorSet.isEmpty())
    {
      // With any cursor open, pending work is rolled back or committed according to
      // transactionClosureOption before the cursors are disconnected.
      if (transactionClosureOption == 10)
        rollback();
      else
          commit();
    }

    try
    {
      rcd = disconnectSession();
    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("endSession(): " + e.toString());
    }
    // The state moves to 2 only when every cursor and the socket were closed with code 0.
    if (rcd == 0)
        sessionState = 2;
    return rcd;
  }

  private short connectSession(String dbName,
      String UserID,
      String passWd)
      throws SqlbaseException
  {
    //Allocate session number
    if ( sessionNumber == 0 )
      sessionNumber = rsoSessAllocate();

    // step 1: prepare the connect database command
    mhd = new SqlbaseMessageHeader();
    // Function code 1 on cursor 0 opens a new server cursor; openCursor sends the same code to get
    // further cursors.
    mhd.setCursor((short) 0);
    mhd.setCheckSum((short) 0);
    mhd.setFuncCode((byte) 1);
    mhd.clrFlag();
    mhd.setSession(sessionNumber);

    SqlbasePassword pwd =
                            new SqlbasePassword(passWd,
                            passWd.length());
    // The connection string has the form database/user/encrypted password, for example "db/user/"
    // followed by the encrypted text. The same parts are kept below so openCursor can repeat the
    // login for extra cursors.
    StringBuffer connectionString = new StringBuffer();
    connectionString.append(dbName);
    connectionString.append("/");
    connectionString.append(UserID);
    connectionString.append("/");
    connectionString.append(pwd.getEncryptedString());

    //Keep the login data for opening further cursors
    dataBase.setLength(0);
    userName.setLength(0);
    passWord.setLength(0);
    dataBase.append(dbName);
    userName.append(UserID);
    passWord.append(pwd.getEncryptedString());

    short sndRcd = 0;

    cam = new SqlbaseConnAppMessage(cln.toString(), cmptrName, frontEndEndianness);
    cam.setCurrentTimeStamp();
    cam.setOS(clientOS);
    cam.setTaskID(taskID);
    cam.setSession(sessionNumber);

    // step 2: send the connect command to database
    // step 3: wait for response

    try
    {
      sndRcd = sendConnectCommand(mhd, cam, connectionString, rsm, cdm);
    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("cs(): " + e.toString());
    }

    if (sndRcd == 0)
    {
      // The process and cursor numbers are taken from the reply only on a zero result, so
      // sessionCursor stays 0 after a failed attempt and the retry loop in beginSession continues.
      processNumber = cdm.getUnsigned6XProcessNumber();
      sessionCursor = cdm.getUnsignedCursorNumber();
    }
    return sndRcd;
  }

  /**
   * Sends a connect request and parses the reply into the rsm and cdm passed in, which lets
   * openCursor use its own objects. It returns a positive server error code, or 184 when
   * SqlbaseDriver.ServerName is set and differs from the reply's server name ignoring case and
   * outer blanks. It returns 231 for brand 1 with version 0, and rsm.rsmerr otherwise.
   */
  private short sendConnectCommand(SqlbaseMessageHeader mhd,
      SqlbaseConnAppMessage cam,
      StringBuffer connectionString,
      SqlbaseResponseMessage rsm,
      SqlbaseConnectDatabaseMessage cdm)
      throws SqlbaseException
  {
    // Holding the socket lock while writing and reading keeps this request and reply from
    // interleaving with any other method that locks the same socket.
    synchronized(sock){

    try
    {
      // Streams are created lazily and then reused; disconnectSession and startSSL reset them so
      // they always belong to the current socket.
      if (out == null)
          out = sock.getOutputStream();

      if (dout == null)
          dout = new DataOutputStream(out);
      //send this message out
      mos.writeObject(mhd);
      mos.writeObject(cam);
      //TODO: SHOULD USE CAM TO WRITE CONNECTSTRING
      mos.writeString(connectionString.toString());
    }
    catch (IOException e)
    {
      System.err.println("SqlbaseSession Exception (send Connect Command): "
          + e);
      lastException = e;
      // A write failure releases the session number and clears the cursor lists before the
      // exception leaves.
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
      lastException = e;
      cleanUp();
      throw new SqlbaseException("get connect response: " + e.toString());
    }
  }

    //Naive way to solve endianness
    backEndEndianness = getEndianness(rcvBuf,2);

    // The reply is parsed from rcvBuf with the endianness just detected from its own bytes, before
    // any other field is read.
    mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness, getCharacterset());
    mis.readObject(rsm);

    errorCode = rsm.getErrorCode();
    if (errorCode > 0)
    {
      return errorCode;
    }
    mos.setEndianness(backEndEndianness); //set endianness on output stream
    // The connect details follow the response header in the same stream, so they can only be read
    // after rsm.
    mis.readObject(cdm);
    ssa = cdm.getStaticSystemAttributes();
    String sqlbaseServerName = ssa.getServerName().toUpperCase();
    if (SqlbaseDriver.ServerName != null &&
        !sqlbaseServerName.trim().equals(SqlbaseDriver.ServerName.toUpperCase().trim()))
    {
        //server name does not match
        return 184;
    }
    versionNumber = cdm.getUnsignedVersionNumber();
    // Also stored in the static cdmVersion, which every other session sees.
    cdmVersion = versionNumber;

    if (ssa.getBrand() == 1 &&
        versionNumber == 0)
    {
        //invalid version number for this server brand
        return 231;
    }
    return rsm.rsmerr;
  }

  // detect the back end endianness from two bytes of the response
  private int getEndianness(byte buf[],int offset){
    // Reads the bytes at offset+19 and offset+20; with offset 2 from sendConnectCommand these are
    // rcvBuf[21] and rcvBuf[22]. The pair 2,4 gives 0, the pair 1,3 gives 1, and any other pair
    // also gives 0.
    int endianness = 0;
    byte rsmab2=buf[offset+19];
    byte rsmab4=buf[offset+20];

    if(rsmab2==2
    &&rsmab4==4)
    {
      endianness = 0;
    }
    if(rsmab2==1
     &&rsmab4==3)
    {
      endianness = 1;
    }

     return endianness;
  }

  /**
   * Closes every cursor, newest first, then the socket. Walking down from the last index keeps the
   * remaining indices valid while destroyCursor removes each closed cursor from cursorSet. The
   * first nonzero code stops the loop and is returned with the socket still open.
   */
  private short disconnectSession()
      throws SqlbaseException
  {
    // check how many cursors are in use
    short rcvRcd = 0;
    int nIndex = cursorSet.size()-1;


    SqlbaseCursor sbCursor;
    while (nIndex >= 0 && rcvRcd == 0)
    {
      sbCursor = (SqlbaseCursor) cursorSet.elementAt(nIndex);
      rcvRcd = destroyCursor(sbCursor);
      nIndex--;
    }

    if (rcvRcd == 0)
    {
      try
      {
        //Close socket and drop the reference
        sock.close();
        // Dropping the streams makes the next send create them on the new socket that a later
        // beginSession opens.
        sock = null;
        out = null;
        dout = null;
        in = null;
        din = null;
        try
        {
          Thread.sleep(10);
        }
        catch (InterruptedException iex)
        {
        }
      }
      catch (IOException e)
      {
        throw new SqlbaseException("ds(): " + e.toString());
      }
      // Only after a full disconnect are the socket flag cleared and the session number released
      // through cleanUp.
      bSockObj = false;
      //Release all session structures maintained on Java Driver
      cleanUp();
    }
    return rcvRcd;
  }

  // auxiliary messages to support client/server message exchanges
  private void allocSocket(String host, int port)
      throws IOException
  {
    // Tries to connect up to MAX_SOCKCREATION_RETRY (5) times, sleeping 100 ms after each failure
    // except the last, whose IOException is rethrown. For example, four refusals followed by a
    // success open the socket on the fifth try after about 400 ms of pauses. Both sock and
    // baseSocket then point at the plain socket.
    int nCount = 0;
    bSockObj = false;
    int nTimeOut = 100;
    do
    {
      ++nCount;
      try
      {
        baseSocket = new Socket(host, port);
        sock = baseSocket;
        bSockObj = true;
      }
      catch (IOException ex)
      {
        if (nCount >= MAX_SOCKCREATION_RETRY)
            throw ex;

        // wait before retrying
        try
        {
          Thread.sleep(nTimeOut);
        }
        catch (InterruptedException iex)
        {
        }
      }
    }
    while (! (bSockObj) && nCount < MAX_SOCKCREATION_RETRY);

    // The loop only ends with a connected socket or by rethrowing, so options are set on every
    // socket this method returns with.
    if (bSockObj)
        InitSocket();
  }

  /**
   * Same retry rules as the host-name version, but connecting to an address that is already
   * resolved.
   */
  private void allocSocket(InetAddress host, int port)
      throws IOException
  {
    int nCount = 0;
    bSockObj = false;
    int nTimeOut = 100;
    do
    {
      ++nCount;
      try
      {
        baseSocket = new Socket(host, port);
        sock = baseSocket;
        bSockObj = true;
      }
      catch (IOException ex)
      {
        if (nCount >= MAX_SOCKCREATION_RETRY)
            throw ex;

        // wait before retrying
        try
        {
          Thread.sleep(nTimeOut);
        }
        catch (InterruptedException iex)
        {
        }
      }
    }
    while (! (bSockObj) && nCount < MAX_SOCKCREATION_RETRY);

    if (bSockObj)
        InitSocket();
  }

  // initialize socket object
  private void InitSocket()
      throws IOException
  {
    // Turns off Nagle batching so small request messages go out at once, and raises the send and
    // receive buffers to at least 32000 bytes without shrinking larger defaults.
    if (sock == null)
    {
      return;
    }
    sock.setTcpNoDelay(true);
    if (sock.getSendBufferSize() < 32000)
        sock.setSendBufferSize(32000);
    if (sock.getReceiveBufferSize() < 32000)
        sock.setReceiveBufferSize(32000);

  }

  /**
   * Sends a disconnect for the cursor named in mhd. It returns a positive error code from the
   * response header, otherwise the return code from the disconnect reply. Unlike the connect path,
   * a failure here does not call cleanUp, so the session number stays allocated.
   */
  private short sendDisconnectCommand(SqlbaseMessageHeader mhd,
      SqlbaseDisconnectMessage dsm,
      SqlbaseResponseMessage rsm,
      SqlbaseDisconnectResponse drm)
      throws SqlbaseException
  {
   synchronized(sock){
    try
    {
      if (out == null)
          out = sock.getOutputStream();
      if (dout == null)
          dout = new DataOutputStream(out);
    }
    catch (IOException e)
    {
      lastException = e;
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
      lastException = e;
      throw new SqlbaseException("get disconnect response: " + e.getMessage());
    }
   }
    // Callers pass a fresh drm; a null one is replaced locally so the reply can still be read.
    if (drm == null)
        drm = new SqlbaseDisconnectResponse();

    // use the backEndEndianness, overwrite what was read in the processResponse()
    mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    errorCode = rsm.getErrorCode();
    if (errorCode > 0)
    {
      return errorCode;
    }
    mis.readObject(drm);
    return drm.getUnsignedReturnCode();
  }

  // auxiliary method to do the cleanup work when an exception occurs
  // clean up all resources held by the session
  public void cleanUp()
  {
    // Forgets all server-side handles without talking to the server; a zeroed sessionCursor makes
    // commit, rollback and endSession treat the session as reset. rsoSessDeallocate returns 0,
    // which is stored so connectSession allocates a new number. Calling this with sessionNumber
    // already 0 throws the 3805 text.
    processNumber = 0;
    sessionCursor = 0;
    if (cursorSet != null)
        cursorSet.clear();

    // Need to clear named cursors here
    if (namedCursors != null)
        namedCursors.clear();

    sessionNumber = rsoSessDeallocate(sessionNumber);
  }

  // someone uses this method to check if socket has been used for this
  // session
  public boolean isSocketOpen()
  {
    return bSockObj;
  }

  // get autocommit flag

  public boolean getAutoCommit()
  {
    return autoCommit;
  }

  // set autocommit flag
  public synchronized short setAutoCommit(boolean ac)
      throws SqlbaseException
  {
    // Needs at least one cursor. Parameter 3006 is sent to each cursor in list order, 1 for true
    // and 0 for false, stopping at the first nonzero code. The local flag changes only if every
    // cursor accepted it, though cursors before a failure were already sent the new value.
    if (cursorSet.isEmpty())
        throw new SqlbaseException("Active cursor not found!");

    int aut;
    if (ac)
        aut = 1; // we use C notation, "ac" is "true"

    else
        aut = 0;
    rcd = 0;
    Enumeration ec = cursorSet.elements();

    while (rcd == 0 && ec.hasMoreElements())
    {
      SqlbaseCursor sbCursor = (SqlbaseCursor) ec.nextElement();
      rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(),
          (short) 3006,
          new Integer(aut));
    }

    if (rcd == 0)
        autoCommit = ac;
    return rcd;
  }

  // commit all the transactions
  public synchronized short commit()
      throws SqlbaseException
  {
    //Detect which state the session is in
    detectOpenLongOperation();

    // sessionCursor is 0 after cleanUp; otherwise the commit goes out as function code 9 on the
    // session cursor with no body.
    if (sessionCursor == 0) // connection has been reset
    {
      throw new SqlbaseException("commit(): Active cursor not found!");
    }

    prepareTransactionHeader(sessionCursor, (byte) 9);

    try
    {
      rcd = sendHeaderCommand(mhd, rsm);
    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("commit(): " + e.getMessage());
    }

    if (rcd > 0)
    {
      return rcd;
    }

    // Cached fetch buffers are dropped only after the server confirms the commit; on a server
    // error they are kept and the code is returned.
    removeAllFetchBuffer();
    return rcd;
  }

  // rollback all transactions
  public synchronized short rollback()
      throws SqlbaseException
  {
    //Detect which state the session is in
    detectOpenLongOperation();

    // Same flow as commit, using function code 10.
    if (sessionCursor == 0) // connection has been reset
    {
      throw new SqlbaseException("rollback(): Active cursor not found!");
    }
    prepareTransactionHeader(sessionCursor, (byte) 10);

    try
    {
      rcd = sendHeaderCommand(mhd, rsm);
    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("rollback(): " + e.getMessage());
    }

    if (rcd > 0)
    {
      return rcd;
    }

    // As in commit, buffered rows are flushed only after a confirmed rollback.
    removeAllFetchBuffer();
    return rcd;
  }

  /**
   * Blocks a commit or rollback while any cursor is in the middle of a long-data transfer. That
   * means a current result in READ_LONG or state 11, or a cursor in WRITE_LONG or state 11. An
   * empty list passes, and each cursor is expected to have a current result.
   */
  private void detectOpenLongOperation() throws SqlbaseException
  {
    if (cursorSet.isEmpty())
        return;

    Enumeration ec = cursorSet.elements();

    while (ec.hasMoreElements())
    {
      SqlbaseCursor sbCursor = (SqlbaseCursor) ec.nextElement();

      int curState = sbCursor.getState();
      int rslState = sbCursor.getCurrentResult().getState();

      if ( (rslState == SqlbaseResult.READ_LONG) ||
          (rslState == 11) )
        throw new SqlbaseException("still in read long operation!");

      if ( (curState == SqlbaseCursor.WRITE_LONG) ||
          (curState == 11) )
        throw new SqlbaseException("still in write long operation!");
    }
  }

  //remove the fetch buffers of all cursors when committing or rolling back,
  //so that no stale data is kept.
  private void removeAllFetchBuffer()
  {
    if (cursorSet.isEmpty())
    {
      return;
    }
    Enumeration ec = cursorSet.elements();

    while (ec.hasMoreElements())
    {
      SqlbaseCursor sbCursor = (SqlbaseCursor) ec.nextElement();
      // Only each cursor's current result is flushed; other results it may hold are not touched
      // here.
      SqlbaseResult rsl = sbCursor.getCurrentResult();
      rsl.flushFetchBuffer();
    }
  }

  /**
   * Reuses the session's mhd and rsm, creating them only if missing, and overwrites every header
   * field so no cursor, code or flag from a previous command carries over. Callers that need a
   * flag set it after this call, because clrFlag runs here.
   */
  private void prepareTransactionHeader(short hCursor, byte functionCode)
  {
    if (mhd == null)
        mhd = new SqlbaseMessageHeader();

    mhd.setCursor(hCursor);
    mhd.setCheckSum((short) 0);
    mhd.setFuncCode(functionCode);
    mhd.clrFlag();
    mhd.setSession(sessionNumber);

    if (rsm == null)
        rsm = new SqlbaseResponseMessage();
  }

  /**
   * Sends a header with no body and returns the error code from the reply's response header,
   * parsed with the stored back-end endianness.
   */
  private short sendHeaderCommand(SqlbaseMessageHeader mhd,
      SqlbaseResponseMessage rsm)
      throws SqlbaseException
  {
    synchronized(sock){
    try
    {
      if (out == null)
          out = sock.getOutputStream();
      if (dout == null)
          dout = new DataOutputStream(out);
    }
    catch (IOException e)
    {
      lastException = e;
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
      lastException = e;
      throw new SqlbaseException("get header response:: " + e.getMessage());
    }
   }
    mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    rcd = rsm.getErrorCode();

    return rcd;
  }

  /**
   * Reads one whole reply into a new rcvBuf and keeps the two length bytes at its start. Offsets
   * used elsewhere, such as 21, 26 and 28, therefore count from the start of the message. A
   * timeout while waiting reports clientTimeOut, and any other read error is stored in
   * lastException.
   */
  private void processResponse()
      throws SqlbaseException
  {
    int rcvSiz = 0;
    try
    {
      if (in == null)
      {
          in = sock.getInputStream();
      }
      if (din == null)
      {
          din = new DataInputStream(in);
      }
      // the first two bytes hold the message size
      byte[] sizeBuf = new byte[ 2 ];
      // Only the wait for the first bytes of a reply is bounded by clientTimeOut; the timeout is
      // reset to 0 afterwards, so the body read waits without limit.
      sock.setSoTimeout(clientTimeOut);
      din.readFully(sizeBuf, 0, 2);
      sock.setSoTimeout(0);
      // The length prefix is low byte first regardless of the negotiated endianness. Bytes
      // 0x10,0x01 give 16+256=272, so rcvSiz is 274 and rcvBuf has 276 bytes. The 272 body bytes
      // fill positions 2 to 273, and the last two bytes stay zero.
      rcvSiz
          = (sizeBuf[ 1 ] & 0x000000FF) * 256
          + (sizeBuf[ 0 ] & 0x000000FF)
          + 2;
      rcvBuf = new byte[rcvSiz + 2];
      rcvBuf[0] = sizeBuf[0];
      rcvBuf[1] = sizeBuf[1];
      din.readFully(rcvBuf, 2, rcvSiz - 2);
    }
    catch(SocketTimeoutException ste){
        throw new SqlbaseException("process response: " +
        "wait time " + clientTimeOut + " milliseconds expired");
    }
    catch (IOException rf)
    {
      lastException = rf;
      throw new SqlbaseException(
          "process response: " + "failure in read response message!");
    }
  }

  /**
   * Maps a parameter value to the body format setDatabaseParameter writes: 0 for String, 1 for
   * Integer and 2 for Short. Any other type, null included, throws.
   */
  private int getParameterType(Object paramVal)
      throws Exception
  {
    if (paramVal instanceof String)
        return 0;
    else if (paramVal instanceof Integer)
        return 1;
    else if (paramVal instanceof Short)
        return 2;
    else
        throw new SqlbaseException(
            "getParameterType(): unknown object type");
  }

  // set Database configuration parameter value
  public synchronized short setDatabaseParameter(short hCursor, short param, Object paramVal)
      throws SqlbaseException
  {
    // Sends function code 82 with flag 1 on the given cursor. The body is the parameter number, a
    // length, then the value: for (3006, Integer 1) it writes 3006, 4 and the int 1, while a
    // String writes its character count and then its text. dout is not created here, so an earlier
    // send on the socket must have opened it, as the connect in beginSession does.
    if (hCursor == 0) // connection has been reset
    {
      throw new SqlbaseException("Active cursor not found!");
    }

    prepareTransactionHeader(hCursor, (byte) 82);

      // download the param required to be set and its value
    mhd.clrFlag();
    mhd.setFlag((byte) 1);

    int prmType;
    try
    {
      prmType = getParameterType(paramVal);
    }
    catch (Exception e)
    {
      throw new SqlbaseException("setDatabaseParameter(): " + e.getMessage());
    }
    synchronized(sock){
    try
    {
      mos.writeObject(mhd);
      mos.writeShort(param);
      switch (prmType)
      {
        case 0:
          mos.writeShort((short)((String)paramVal).length());
          mos.writeString((String) paramVal);
          break;
        case 1:
          mos.writeShort( (short) 4);
          mos.writeInt( ( (Integer) paramVal).intValue());
          break;
        case 2:
          mos.writeShort( (short) 2);
          mos.writeShort( ( (Short) paramVal).shortValue());
          break;
        default:
          break;
      }
    }
    catch (IOException e)
    {
      lastException = e;
      throw new SqlbaseException("set Database Parameter command: " +
          e.getMessage());
    }
    //wait for response
    mos.sendToServer(dout);

    try
    {
      processResponse();
    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw new SqlbaseException("get Database Parameter response: " +
          e.getMessage());
    }
  }

    mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    rcd = rsm.getErrorCode();

    return rcd;
  }

  // get database parameter value
  public String getDatabaseParameter(short param)
      throws SqlbaseException
  {
    return getDatabaseParameter(param, sessionCursor);
  }

  // get database parameter value for a specified cursor
  public synchronized String getDatabaseParameter(short param, short cursor)
      throws SqlbaseException
  {
    try {
      rcd = sendGetDatabaseParameterCommand(param, cursor);
    }
    catch (SqlbaseException e) {
      throw new SqlbaseException("getDatabaseParameter(): " + e.getMessage());
    }

    // A positive server code becomes an exception with the matching message text; only a zero code
    // goes on to read the value.
    if (rcd > 0) {
        throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
    }

    // The reply carries a two-byte value length at offset 26 and the value text from offset 28.
    // Both offsets count from the start of rcvBuf including its length prefix, and the text is
    // decoded with the connection's character set.
    SqlbaseMessage pv = new SqlbaseMessage();
    //read with the back end endianness
    short vl = pv.readShort(rcvBuf, 26, backEndEndianness);

    return new String(rcvBuf, 28, vl, Charset.forName(getCharacterset()));
  }

  //this method should be used to retrieve an integer type parameter
  public int getDatabaseParameterIntValue(short param)
      throws SqlbaseException
  {
    return getDatabaseParameterIntValue(param, sessionCursor);
  }

  //this method should be used to retrieve an integer type parameter for a specified cursor
  public synchronized int getDatabaseParameterIntValue(short param, short cursor)
      throws SqlbaseException
  {
    try {
      rcd = sendGetDatabaseParameterCommand(param, cursor);
    }
    catch (SqlbaseException e) {
      throw new SqlbaseException("getDatabaseParameter(): " + e.getMessage());
    }

    if (rcd > 0) 
    {
      throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
    }

    // The length at offset 26 is read and discarded; the value is the four-byte int at offset 28,
    // read with the back-end endianness.
    SqlbaseMessage pv = new SqlbaseMessage();
    //read with the back end endianness
    pv.readShort(rcvBuf, 26, backEndEndianness);
    return pv.readInt(rcvBuf, 28, backEndEndianness);
  }

  //sending the get database parameter command
  private short sendGetDatabaseParameterCommand(short param, short cursor)
      throws SqlbaseException
  {
    // Function code 85 with flag 3 and a body of just the parameter number. The value stays in
    // rcvBuf for the two getters to read after this returns.
    if (mhd == null)
        mhd = new SqlbaseMessageHeader();
    mhd.setCursor(cursor);
    mhd.setCheckSum((short) 0);
    mhd.setFuncCode((byte) 85);
    mhd.clrFlag();
    mhd.setFlag((byte) 3);
    mhd.setSession(sessionNumber);

    if (rsm == null)
        rsm = new SqlbaseResponseMessage();

    synchronized(sock){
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
      lastException = e;
      throw new SqlbaseException("send get database parameter command: " +
          e.getMessage());
    }
    mos.sendToServer(dout);

    try
    {
      processResponse();

    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw new SqlbaseException("receive get database parameter response: " +
          e.getMessage());
    }
   }
    mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    rcd = rsm.getErrorCode();

    return rcd;
  }

  // set the number of seconds to wait before reporting a deadlock timeout
  public synchronized short setLockTimeOut(short second)
  {
    // Sends function code 35 on the session cursor with the number of seconds as the only body
    // field, and returns the reply's error code.
    if (mhd == null)
        mhd = new SqlbaseMessageHeader();
    mhd.setCursor(sessionCursor);
    mhd.setCheckSum((short) 0);
    mhd.setFuncCode((byte) 35);
    mhd.clrFlag();
    mhd.setFlag((byte) 3);
    mhd.setSession(sessionNumber);

    if (rsm == null)
        rsm = new SqlbaseResponseMessage();

    synchronized(sock){
    try
    {
      if (out == null)
          out = sock.getOutputStream();
      if (dout == null)
          dout = new DataOutputStream(out);
      mos.writeObject(mhd);
      mos.writeShort(second);
    }
    catch (IOException e)
    {
      lastException = e;
      throw new SqlbaseException("send set Lock TimeOut command: " +
          e.getMessage());
    }
    mos.sendToServer(dout);

    try
    {
      processResponse();
    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw new SqlbaseException("receive set Lock TimeOut response: " +
          e.getMessage());
    }
   }
    mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    rcd = rsm.getErrorCode();

    return rcd;
  }

  // set the size of input msg to back end
  public synchronized short setInputMessageSize(short hCursor, short msgSize)
      throws SqlbaseException
  {
    try
    {
      // Function code 50 carries the new size. On success cam keeps it, so createCursor applies
      // the same size to later cursors whenever it differs from 2000.
      rcd = sendMessageSizeCommand(hCursor, (byte) 50, msgSize);
    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("setInputMessageSize(): " + e.getMessage());
    }

    if (rcd == 0)
        cam.setInputMessageSize(msgSize);
    return rcd;
  }

  public short getInputMessageSize()
  {
    // cam is created by connectSession, so these getters need a login first.
    return cam.getInputMessageSize();
  }

  public short getOutputMessageSize()
  {
    return cam.getOutputMessageSize();
  }

  // set the size of output msg from back end
  public synchronized short setOutputMessageSize(short hCursor, short msgSize)
      throws SqlbaseException
  {
    try
    {
      // Function code 49 carries the new size; createCursor applies a stored size to later cursors
      // whenever it differs from 1000.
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
   * The body is the size followed by a zero short; the error code from the reply's response header
   * is returned.
   */
  public synchronized short sendMessageSizeCommand(short hCursor, byte funcCode, short msgSz)
      throws SqlbaseException
  {
    if (mhd == null)
        mhd = new SqlbaseMessageHeader();
    mhd.setCursor(hCursor);
    mhd.setCheckSum((short) 0);
    mhd.setFuncCode(funcCode);
    mhd.clrFlag();
    mhd.setFlag((byte) 3);
    mhd.setSession(sessionNumber);

    if (rsm == null)
        rsm = new SqlbaseResponseMessage();

    synchronized(sock){
    try
    {
      if (out == null)
          out = sock.getOutputStream();
      if (dout == null)
          dout = new DataOutputStream(out);
      mos.writeObject(mhd);
      mos.writeShort(msgSz);
      mos.writeShort((short) 0);
    }
    catch (IOException e)
    {
      lastException = e;
      throw new SqlbaseException("send message size command: " +
          e.getMessage());
    }
    mos.sendToServer(dout);

    try
    {
      //wait for response
      processResponse();
    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw new SqlbaseException("receive message size response: " +
          e.getMessage());
    }
   }
    mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    rcd = rsm.getErrorCode();

    return rcd;
  }

  // set isolation level for all the cursors associated with the same session
  public synchronized short setIsolationLevel(String isoLvl)
      throws SqlbaseException
  {
    // check cursor set
    if (cursorSet.isEmpty())
        throw new SqlbaseException("Active cursor not found!");

    // Only these eight two-letter codes are accepted, compared case-sensitively, and both
    // characters are sent as single bytes. The request goes out as function code 28 with flag 1 on
    // the session cursor only. dout must already exist from an earlier send.
    if (!isoLvl.equals("RR")
        && !isoLvl.equals("RL")
        && !isoLvl.equals("CS")
        && !isoLvl.equals("RO")
        && !isoLvl.equals("RC")
        && !isoLvl.equals("R1")
        && !isoLvl.equals("R2")
        && !isoLvl.equals("R3")
    )
    {
      throw new SqlbaseException("Invalid isolation level string");
    }

    prepareTransactionHeader(sessionCursor,
        (byte) 28);
    mhd.clrFlag();
    mhd.setFlag((byte) 1);

    synchronized(sock){
    try
    {
      mos.writeObject(mhd);
      mos.writeByte( (byte) isoLvl.charAt(0));
      mos.writeByte( (byte) isoLvl.charAt(1));
    }
    catch (IOException e)
    {
      lastException = e;
      throw new SqlbaseException("send setIsolationLevel command: " +
          e.getMessage());
    }

    mos.sendToServer(dout);

    try
    {
      processResponse();
    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw new SqlbaseException("receive setIsolationLevel response: " +
          e.getMessage());
    }
   }
    mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness,this.getCharacterset());
    mis.readObject(rsm);
    rcd = rsm.getErrorCode();

    return rcd;
  }

  // sessionCursor is at the bottom of the cursor stack
  public int getCursorCount()
  {
    // Leaves out the session cursor, so the session cursor plus one user cursor gives 1, and an
    // empty list gives -1.
    return cursorSet.size() - 1;
  }

  public short getSessionCursor()
  {
    return sessionCursor;
  }

  public synchronized SqlbaseCursor createCursor()
      throws SqlbaseException
  {
    // Opens a new server cursor through a second connect, numbers it size+1 and adds it to
    // cursorSet. It then applies non-default message sizes stored in cam, sets parameter 3003 to 1
    // and sets 3006 from the current autoCommit flag. sessionNumber is 0 after cleanUp, so this
    // throws on a reset session.
    if (sessionNumber == 0)
    {
      throw new SqlbaseException("createCursor(): " + "unknown session!");
    }

    SqlbaseCursor sbCursor = null;

    try
    {
      sbCursor = openCursor();
    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw e;
    }

    //set the cursor ID counter
    int sz = cursorSet.size();

    short hCursor = sbCursor.getUnsignedCursorNumber();
    sbCursor.setCursorID(sz + 1);
    sbCursor.setUnsignedVersionNumber(this.versionNumber);
    cursorSet.addElement(sbCursor);

    if (cam.getInputMessageSize() != 2000)
        rcd = setInputMessageSize(hCursor, cam.getInputMessageSize());
    if (cam.getOutputMessageSize() != 1000)
        rcd = setOutputMessageSize(hCursor, cam.getOutputMessageSize());
    // set database parameter 3003
    rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(),
        (short) 3003,
        new Integer(1)); //We just say "YES"
    rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(),
        (short) 3006,
        new Integer(this.autoCommit ? 1 : 0));
    return sbCursor;
  }

  // some one invokes this method to destroy the cursor
  public synchronized short destroyCursor(SqlbaseCursor cursorToDestroy)
      throws SqlbaseException
  {
    // Returns 5005 without contacting the server when the cursor is null or not in this session's
    // list. The cursor leaves cursorSet and the named-cursor map only after the server returns 0,
    // so a failed close leaves it registered.
    if (cursorToDestroy == null)
        return 5005;
    if (!cursorSet.contains(cursorToDestroy))
        return 5005;

    try
    {
      rcd = closeCursor(cursorToDestroy);
    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("destroyCursor(): " + e.getMessage());
    }

    if (rcd == 0)
    {
        cursorSet.removeElement(cursorToDestroy);
        // Need to remove the named cursor here
        removeNamedCursor(cursorToDestroy);
    }
    return rcd;
  }

  public synchronized boolean addNamedCursor(String cursorName,
      SqlbaseCursor cursor)
  {
    // A name already in use keeps its existing cursor, and the call returns false.
    if (namedCursors.containsKey(cursorName))
        return false;
    namedCursors.put(cursorName, cursor);
    return true;
  }

  private synchronized void removeNamedCursor(SqlbaseCursor cursorToDestroy)
  {
    // Removes every name mapped to this exact cursor object, compared by identity, so a cursor
    // registered under several names loses them all.
    Enumeration keys;
    keys = namedCursors.keys();
    while (keys.hasMoreElements())
    {
      String cn = (String) keys.nextElement();
      SqlbaseCursor cursor = (SqlbaseCursor) namedCursors.get(cn);

      if (cursor == cursorToDestroy)
          namedCursors.remove(cn);
    }
  }

  public SqlbaseCursor getCursor(String cursorName)
  {
    // Returns null for a name that was never added or has been removed.
    return (SqlbaseCursor) namedCursors.get(cursorName);
  }

  public SqlbaseCursor openCursor()
      throws SqlbaseException
  {
    // step 1: prepare the connect database command
    SqlbaseMessageHeader mhdForCursor = new SqlbaseMessageHeader();
    mhdForCursor.setCursor( (short) 0);
    mhdForCursor.setCheckSum( (short) 0);
    mhdForCursor.setFuncCode((byte) 1);
    mhdForCursor.clrFlag();
    mhdForCursor.setFlag((byte) 1);
    mhdForCursor.setSession(sessionNumber);

    SqlbaseConnAppMessage camForCursor =
        new SqlbaseConnAppMessage(cln.toString(), cmptrName, frontEndEndianness);

    StringBuffer connStrForCursor = new StringBuffer();
    connStrForCursor.append(dataBase);
    connStrForCursor.append("/");
    connStrForCursor.append(userName);
    connStrForCursor.append("/");
    connStrForCursor.append(passWord);

    SqlbaseResponseMessage rsmForCursor = new SqlbaseResponseMessage();
    SqlbaseConnectDatabaseMessage cdmForCursor = new SqlbaseConnectDatabaseMessage(this.
        backEndEndianness);

    // step 2: send the connect command to database and wait for response
    short rcd = sendConnectCommand(mhdForCursor, camForCursor,
        connStrForCursor,
        rsmForCursor, cdmForCursor);
    if (rcd > 0)
    {
      throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
    }

    SqlbaseCursor newCursor =
        new SqlbaseCursor(this, sock, cdmForCursor.getUnsignedCursorNumber(),
        sessionNumber, clientTimeOut);
    newCursor.setFEEndianness(frontEndEndianness);
    newCursor.setBEEndianness(backEndEndianness);

    return newCursor;
  }

  public short closeCursor(SqlbaseCursor cursor)
      throws SqlbaseException
  {
    // step 1: prepare the disconnect database command
    SqlbaseMessageHeader mhdForCursor = new SqlbaseMessageHeader();
    mhdForCursor.setCursor(cursor.getUnsignedCursorNumber());
    mhdForCursor.setCheckSum( (short) 0);

    mhdForCursor.setFuncCode((byte) 2);
    mhdForCursor.setFlag((byte) 1);

    mhdForCursor.setSession(sessionNumber);

    SqlbaseDisconnectMessage dsmForCursor = new SqlbaseDisconnectMessage();
    SqlbaseResponseMessage rsmForCursor = new SqlbaseResponseMessage();
    SqlbaseDisconnectResponse drmForCursor = new SqlbaseDisconnectResponse();
    short rcvRcd = 0;

    try
    {
      // step 2: send the disconnect database command to server
      // and wait for response
      rcvRcd = sendDisconnectCommand(mhdForCursor, dsmForCursor,
          rsmForCursor,
          drmForCursor);

    }
    catch (SqlbaseException e)
    {
      throw new SqlbaseException("cc(): " + e.getMessage());
    }

    return rcvRcd;
  }

  // allocate a free session number (1..255)
  public static synchronized byte rsoSessAllocate()
  {
    // Searches upward from the last number tried for a clear bit, wrapping from 255 back to 1; a
    // second wrap without a free number throws the 3801 text. From Rsocse 0 the first call yields
    // 1, and session 10 uses bit 1<<2 of byte 1. The int is returned as a byte, so 200 comes back
    // as -56.
    int session=0;
    short rcd = 0;
    boolean onceflag = false;

    while (true)
    {
      if ((Rsocse++) >= RSOMSES)
      {
        Rsocse = 1; // Reset to 1

        // We are asking more than we have
        if ( onceflag)
        {
          rcd = 3801;
          break;
        }
        onceflag = true;
      }
      session = Rsocse;

      // Let us Get the State
      int mask = ( 1 << (session % 8));
      int byIndex = session / 8;

      //  Value is free then mark it as used and break out
      if ( (Rsoses[byIndex] & mask)==0)
      {
          Rsoses[byIndex] |= mask;
          break;
      }
    }

    if (rcd != 0)
    {
      throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
    }

    return (byte)session;
  }

  // release a session number
  public static synchronized byte rsoSessDeallocate(byte sesID)
  {
    short err = 0;
    // Masking with 0xFF undoes the sign from allocation, so -56 frees session 200. Numbers outside
    // 1 to 255 throw the 3805 text, and a number whose bit is already clear throws the 3803 text.
    // It returns 0 so callers can store it as the cleared session number.
    int session =  (0x00FF & sesID) ;

    if (session <= 0 || session > RSOMSES)
    {
      throw new SqlbaseException(SqlbaseErrorMessages.getErrorText
                                ((short) 3805));
    }

    // Let us Get the Correct Offset
    int mask = ( 1 << (session % 8)), byIndex = session / 8;

    // Let us set the State as Free
    if ( (Rsoses[byIndex] & mask) == 0) // * Already Free - client Error
    {
      err = 3803;
    }
    else
    {
      Rsoses[byIndex] = (byte) (Rsoses[byIndex] & ~mask);
    }

    if (err != 0)
    {
      throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(err));
    }

    return 0;
  }


  SqlbaseNVP doNVCCmdMessage(String cmd)
  {
      // Wraps a command name in the text doNVCMessage sends; for example "StartSSL" becomes "SB:
      // CMD=StartSSL".
      StringBuffer strMsg = new StringBuffer();
      strMsg.append("SB: CMD=").append(cmd);

      return doNVCMessage(strMsg.toString());

  }

  SqlbaseNVP doNVCMessage(String strMsg)
      throws SqlbaseException
  {
    // Sends function code 103 on cursor 0 with the text followed by a zero byte, and wraps the
    // reply string in a SqlbaseNVP. A nonzero error code gives null, which beginSession treats as
    // SSL refused. Unlike most commands here, the reply is parsed while the socket lock is still
    // held.
    SqlbaseMessageHeader mhd = new SqlbaseMessageHeader();
    mhd.setCursor( (short) 0);
    mhd.setCheckSum( (short) 0);
    mhd.setFuncCode((byte) 103);
    mhd.clrFlag();
    mhd.setSession(sessionNumber);

    synchronized(sock){

    try
    {
      if (out == null)
          out = sock.getOutputStream();

      if (dout == null)
          dout = new DataOutputStream(out);
      //send this message out
      mos.writeObject(mhd);
      mos.writeString(strMsg); // terminated by a
      mos.writeByte( (byte) 0); // null byte.
    }
    catch (IOException e)
    {
      lastException = e;
      throw new SqlbaseException("NVC command: " + e.getMessage());
    }

    mos.sendToServer(dout);

    try
    {
      processResponse();
    }
    catch (SqlbaseException e)
    {
      lastException = e;
      throw new SqlbaseException("NVC response: " + e.getMessage());
    }

   mis = new SqlbaseMessageInputStream(this.rcvBuf, this.backEndEndianness,this.getCharacterset());
   SqlbaseResponseMessage rsm = new SqlbaseResponseMessage();
   mis.readObject(rsm);

   short rcd = rsm.getErrorCode();
   if (rcd != 0)
   {
     return null;
   }

   return new SqlbaseNVP(mis.readString());
   }
 }

  private void startSSL()
      throws SqlbaseException
  {
    // Layers TLS over the connected socket and replaces sock and all four streams, so every later
    // send and read goes through TLS. The TLS socket is created for the stored host name, or the
    // IP text when there is none, and closing it also closes the plain socket. Only TLS 1.3 and
    // 1.2 with the six listed GCM suites are enabled, using the default key and trust managers.
    // Any failure is rethrown as a SqlbaseException carrying only its message.
    String[] sslProtos =
        {
        "TLSv1.3", "TLSv1.2"};
    String[] sslCiphers =
        {
        "TLS_AES_128_GCM_SHA256"
        , "TLS_AES_256_GCM_SHA384"
        , "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256"
        , "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
        , "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384"
        , "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"
        };

    try
    {
      SSLContext context = SSLContext.getInstance("TLS");

      context.init(null, null, null);

      SSLSocketFactory sslFactory = context.getSocketFactory();
      SSLSocket sslSock = (SSLSocket) sslFactory.createSocket(sock,
          sbHost != null ? sbHost.toString() : sock.getInetAddress().
          getHostAddress(), sock.getPort(), true);

      sock = sslSock;
      out = sock.getOutputStream();
      dout = new DataOutputStream(out);
      in = sock.getInputStream();
      din = new DataInputStream(in);

      sslSock.setEnabledProtocols(sslProtos);
      sslSock.setEnabledCipherSuites(sslCiphers);
      // the server's certificate must name the host the session connected to
      SSLParameters sslParams = sslSock.getSSLParameters();
      // HTTPS endpoint identification makes the handshake check that the server certificate names
      // the host given when the TLS socket was created.
      sslParams.setEndpointIdentificationAlgorithm("HTTPS");
      sslSock.setSSLParameters(sslParams);
      sslSock.setUseClientMode(true);
      // The handshake runs here, not on the first write, so certificate or protocol failures
      // surface inside beginSession before any login data is sent.
      sslSock.startHandshake();

    }
    catch (Exception e)
    {
      throw new SqlbaseException(e.getMessage());
    }
  }

  /**
   * Maps cursor names to SqlbaseCursor objects; it is created by initSession, cleared by cleanUp
   * and pruned per cursor by destroyCursor.
   */
  Hashtable namedCursors = null;

  public String getCharacterset(){
    // Always asks the owning connection, so every message stream built in this class uses the
    // connection's current character set.
    return connection.getCharacterset();
  }

}
