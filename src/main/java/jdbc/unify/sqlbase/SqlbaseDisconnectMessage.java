/*
 * Writes the body of a disconnect request: a 16-bit flag that stays 0, then two zero fill bytes.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseDisconnectMessage implements SqlbaseMessageWritable
{
  short dsmflg = 0;

  byte dsmfil[] = new byte[2];

  public void writeThis(SqlbaseMessageOutputStream mos)
      throws SqlbaseException
  {
    try
    {
      mos.writeShort(dsmflg);
      mos.writeBytes(dsmfil);
    }
    catch (IOException ie)
    {
      throw new SqlbaseException("SqlbaseMessageHeader.flat(): " + ie.toString());
    }
  }
}
