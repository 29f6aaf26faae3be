/*
 * Builds one outgoing message in an in-memory byte buffer and sends it to a stream. Callers write
 * values through a DataOutputStream into that buffer, with shorts and ints in either byte order
 * set by the endian flag. sendToServer then overwrites the first two bytes with the length of the
 * rest of the message, low byte first, logs the whole buffer and copies it to the given stream.
 * The first two bytes written are therefore always replaced by that length. reset clears the
 * buffer so the object can be used for another message.
 */
package jdbc.unify.sqlbase;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqlbaseMessageOutputStream
{

  private DataOutputStream os = null;
  private SqlbaseByteArrayOutputStream bos = null;
  private int endian;
  private String CharacterSet;


  public SqlbaseMessageOutputStream(int endian, String CharacterSet)
  {
    this.endian = endian;
    this.CharacterSet = CharacterSet;
    os = new DataOutputStream(bos = new SqlbaseByteArrayOutputStream(1024));
  }


  /** Contruct using defaults */
  public SqlbaseMessageOutputStream()
  {
    this.CharacterSet = SqlbaseDriver.CharacterSetOs;
    os = new DataOutputStream(bos = new SqlbaseByteArrayOutputStream(1024));
  }


  public void setEndianness(int endian)
  {
    this.endian = endian; 
  }


  public void reset()
  {
    bos.reset();
  }    
    


  /**
   * For example, 0x9812 is written as 0x12, 0x98 when endian is 0, and as 0x98, 0x12 for any other
   * value.
   */
  public void writeShort(short v) 
        throws IOException
  {
    // endian 0: low byte first
    if (endian == 0)
    {
      os.writeByte((v >>> 0) & 0xFF);
      os.writeByte((v >>> 8) & 0xFF);
    }
    else
      os.writeShort(v);
  }


  public void writeInt(int v) 
        throws IOException
  {
    // endian 0: low byte first
    if (endian == 0)
    {
      os.writeByte((v >>> 0) & 0xFF);
      os.writeByte((v >>> 8) & 0xFF);
      os.writeByte((v >>> 16) & 0xFF);
      os.writeByte((v >>> 24) & 0xFF);
    }
    else
      os.writeInt(v);
  }


  public void writeByte(int v)
        throws IOException
  {
    os.writeByte((v >>> 0) & 0xFF);
  }


  /**
   * Each element goes through writeByte(int), which masks to 0xFF, so a negative byte such as -1
   * is written as 0xFF. A size larger than the array throws ArrayIndexOutOfBoundsException.
   */
  private void writeByte(byte[] byteArray, int size)
        throws IOException
  {
    for (int i = 0; i < size; i++)
    {
      writeByte(byteArray[i]);
    }
  }


  public void writeBytes(byte[] byteArray)
        throws IOException
  {
    writeByte(byteArray, byteArray.length);
  }



  public void writeBytes(byte[] byteArray, int bufSize)
        throws IOException
  {
    writeByte(byteArray, bufSize);
  }


  public void writeBytes(InputStream bindLVC, int bufSize)
        throws IOException
  {
    // The buffer starts zero-filled, so if the stream ends early, the unread tail is still written
    // as zeros to keep exactly bufSize bytes.
    byte[] buf = new byte[bufSize];

    // read may return fewer bytes than requested, so keep reading until full or end of stream
    int total = 0;
    while (total < bufSize)
    {
      int n = bindLVC.read(buf, total, bufSize - total);
      if (n < 0)
        break;
      total += n;
    }
    os.write(buf, 0, bufSize);

    buf = null;
  }



  public void writeString(String str)
        throws SqlbaseException
  {
    try
    {
      if (str != null)
      {
        if (str.length() > 0)
        {
          // Round-tripping through CharacterSet replaces characters it cannot encode before the
          // UTF-8 bytes are written. No length prefix is added, and a null or empty string writes
          // nothing.
          byte[] b = str.getBytes(CharacterSet);

          str = new String(b, CharacterSet);
          b = str.getBytes("UTF-8");
          writeBytes(b, b.length);
        }
      }
    }
    catch (java.io.IOException e)
    {
      throw new SqlbaseException("writeString(): " + e.toString());
    }
  }


  public void writeObject(SqlbaseMessageWritable obj)
        throws SqlbaseException
  {
    if (obj != null)
      obj.writeThis(this);
  }


  public void sendToServer(DataOutputStream dout) 
        throws SqlbaseException
  {
    try 
    {

      os.flush();

      // the message *does not* include the size that goes in here...
      int len = bos.size() - 2;

      bos.SetAt(0, (byte)( len        & 0xff));
      bos.SetAt(1, (byte)((len >>> 8) & 0xff));
      // Only flushes and logs the message; the returned array is not used.
      getBytes();

      bos.writeTo(dout);
      dout.flush();
    } 
    catch (java.io.IOException e) 
    {
      throw new SqlbaseException("sendToServer(): " + e.toString());
    } 
  }
 

  /**
   * The count includes the two leading length bytes.
   */
  public int size()
  {
    return bos.size();
  }


  private byte[] getBytes()
        throws IOException
  {
    os.flush();
    byte[] buf = bos.toByteArray();
    SqlbaseDebug.dumpToLog("MLI output message", buf);
    return buf;
  }




/**
* Test driver
*/
  public static void main(String[] argv)
  {
    int    t = 0xF2307894;
    short  s = (short)0x9812;
    byte   b = (byte)0xFF;

    SqlbaseDebug.setTraceLevel(2);

    try
    {
      SqlbaseMessageOutputStream mos;
      byte[] buf;

      mos = new SqlbaseMessageOutputStream(0, SqlbaseDriver.CharacterSetOs);
      mos.writeShort(s);
      mos.writeInt(t);
      mos.writeInt(t);
      mos.writeShort(s);
      mos.writeInt(t);
      mos.writeShort(s);
      mos.writeByte(b);
      buf = mos.getBytes();


      mos = new SqlbaseMessageOutputStream(1, SqlbaseDriver.CharacterSetOs);
      mos.writeShort(s);
      mos.writeInt(t);
      mos.writeByte(b);
      buf = mos.getBytes();
    }
    catch (Exception e)
    {
      System.out.println("SqlbaseMessageWriter: " + e);
    }
  }
}
