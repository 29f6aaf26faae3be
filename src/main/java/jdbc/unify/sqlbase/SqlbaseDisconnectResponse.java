/*
 * Reads the server's reply to a disconnect: one 16-bit return code, kept as a short.
 */
package jdbc.unify.sqlbase;

public class SqlbaseDisconnectResponse implements SqlbaseMessageReadable
{
  short drmrcd;

  public void readThis(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    drmrcd = mis.readUnsignedShort();
  }

  public short getUnsignedReturnCode()
  {
    return (short) (drmrcd & 0xffff);
  }
}
