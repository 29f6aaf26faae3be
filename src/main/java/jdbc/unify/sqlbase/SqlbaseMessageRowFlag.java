package jdbc.unify.sqlbase;

public class SqlbaseMessageRowFlag implements SqlbaseMessageReadable
{
  // mrfeof : A non-zero value indicates this is the Last row buffer (end of fetch).
  // mrffil : Unused (pad).
  byte mrfeof;
  byte[] mrffil = new byte[3];

  // consumes 4 bytes: the end-of-fetch byte, then 3 pad bytes
  public void readThis(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    mrfeof = mis.readByte();
    mis.readBytes(mrffil, mrffil.length);
  }

  public byte getEndOfFetch()
  {
    return mrfeof;
  }
}
