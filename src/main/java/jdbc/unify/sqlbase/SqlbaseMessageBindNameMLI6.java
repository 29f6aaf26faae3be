/*
 * Writes a bind-name entry in the older layout: the bind-by-number flag byte, a one-byte length or
 * number, then two fill bytes that the constructor sets to 0 and 1 in that order.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindNameMLI6 implements SqlbaseMessageBindName
{
  byte mbnnum = 0;
  byte mbnlon = 0;
  byte[] mbnfil = new byte[2];

  public SqlbaseMessageBindNameMLI6()
  {
    mbnfil[0] = 0;
    mbnfil[1] = 1;
  }

  public void setBindByNumberFlag(byte num)
  {
    mbnnum = num;
  }

  // only the low 8 bits are kept, so 300 is stored as 44
  public void setUnsignedLengthOrNumber(short lon)
  {
    mbnlon = (byte) lon;
  }

  public void writeThis(SqlbaseMessageOutputStream mos)
      throws SqlbaseException
  {
    try
    {
      mos.writeByte(mbnnum);
      mos.writeByte(mbnlon);
      mos.writeBytes(mbnfil);
    }
    catch (IOException ie)
    {
      throw new SqlbaseException("SqlbaseMessageBindName.writeThis(): " + ie.toString());
    }
  }
}
