package jdbc.unify.sqlbase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The 62-byte application part of a connect request: time stamp, client OS, task, session,
 * message sizes, client name and computer name.
 */
public class SqlbaseConnAppMessage implements SqlbaseMessageWritable
{
  // camtim : time stamp, seconds since 1970
  // camos  : client operating system
  // camtid : task id
  // camsnm : session number
  // camims : input message size
  // camoms : output message size
  // camcln : client name, 16 bytes
  // camcmp : computer name, 32 bytes
  int camtim = 0;
  byte camos = 0;
  short camtid = 0;
  byte camsnm = 0;
  short camims = 2000;
  short camoms = 1000;
  byte[] camcln = new byte[16];
  byte[] camcmp = new byte[32];

  // the byte order is the output stream's, so endian is not kept here
  public SqlbaseConnAppMessage(String client, String computer, int endian)
  {
    copyName(client, camcln);
    copyName(computer, camcmp);
  }

  // names are zero-padded or cut to the field
  private void copyName(String name, byte[] field)
  {
    if (name == null)
        return;
    byte[] b = name.getBytes(StandardCharsets.UTF_8);
    System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length));
  }

  public void setCurrentTimeStamp()
  {
    camtim = (int) (System.currentTimeMillis() / 1000);
  }

  public void setOS(byte os)
  {
    camos = os;
  }

  public void setTaskID(short tid)
  {
    camtid = tid;
  }

  public void setSession(byte snm)
  {
    camsnm = snm;
  }

  public short getInputMessageSize()
  {
    return camims;
  }

  public void setInputMessageSize(short size)
  {
    camims = size;
  }

  public short getOutputMessageSize()
  {
    return camoms;
  }

  public void setOutputMessageSize(short size)
  {
    camoms = size;
  }

  public void writeThis(SqlbaseMessageOutputStream mos)
      throws SqlbaseException
  {
    try
    {
      mos.writeInt(camtim);
      mos.writeByte(camos);
      mos.writeByte(0);
      mos.writeShort(camtid);
      mos.writeByte(camsnm);
      mos.writeByte(0);
      mos.writeShort(camims);
      mos.writeShort(camoms);
      mos.writeBytes(camcln);
      mos.writeBytes(camcmp);
    }
    catch (IOException ie)
    {
      throw new SqlbaseException("SqlbaseConnAppMessage.writeThis(): " + ie.toString());
    }
  }
}
