package jdbc.unify.sqlbase;

import java.io.IOException;

/**
 * Writes the 10-byte message header: length placeholder, cursor, checksum, function code,
 * pad, session and flag.
 */
public class SqlbaseMessageHeader implements SqlbaseMessageWritable
{
  // mhdcur : Cursor (mlkcur).
  // mhdsum : CheckSum.
  // mhdfcd : Function code (Unique function id).
  // mhdfil : Unused (pad).
  // mhdsnm : Session number (Unique session id. Assign by server
  //          based on valid logon).
  // mhdflg : Flag indicate information about the message buffer.
  short mhdcur = 0;
  short mhdsum = 0;
  byte mhdfcd = 0;
  byte mhdfil = 0;
  byte mhdsnm = 0;
  byte mhdflg = 0;

  public void clrFlag()
  {
    mhdflg = 0;
  }

  // bits are ORed in and accumulate until clrFlag()
  public void setFlag(byte flagBit)
  {
    mhdflg |= flagBit;
  }

  public void setSession(byte snm)
  {
    mhdsnm = snm;
  }

  public void setFuncCode(byte fcd)
  {
    mhdfcd = fcd;
  }

  public void setCheckSum(short sum)
  {
    mhdsum = sum;
  }

  public void setCursor(short cur)
  {
    mhdcur = cur;
  }

  public void writeThis(SqlbaseMessageOutputStream mos)
      throws SqlbaseException
  {
    try
    {
      // Resetting first makes the header the start of the message and discards anything
      // written earlier.
      mos.reset();
      // Placeholder for the message length, which sendToServer() fills in later.
      mos.writeShort((short) 0);
      mos.writeShort(mhdcur);
      mos.writeShort(mhdsum);
      mos.writeByte(mhdfcd);
      mos.writeByte(mhdfil);
      mos.writeByte(mhdsnm);
      mos.writeByte(mhdflg);
    }
    catch (IOException ie)
    {
      throw new SqlbaseException("SqlbaseMessageHeader.flat(): " + ie.toString());
    }
  }
}
