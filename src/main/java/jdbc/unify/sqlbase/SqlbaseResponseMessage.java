package jdbc.unify.sqlbase;

/**
 * The 26-byte header at the start of every reply from the server.
 */
public class SqlbaseResponseMessage implements SqlbaseMessageReadable
{
  // rsmlen : message length
  // rsmcur : cursor (echo)
  // rsmsum : checksum
  // rsmfcd : function code (echo)
  // rsmsnm : session number (echo)
  // rsmflg : flag (echo)
  // rsmerr : error code, 0 = success
  // rsmepo : error position in the SQL text
  // rsmrow : rows processed
  // rsmab2, rsmab4 : byte order marks
  short rsmlen;
  short rsmcur;
  short rsmsum;
  byte rsmfcd;
  byte rsmsnm;
  byte rsmflg;
  short rsmerr;
  short rsmepo;
  int rsmrow;
  byte rsmab2;
  byte rsmab4;
  byte[] rsmfil = new byte[3];

  // consumes exactly 26 bytes, the fillers included
  public void readThis(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    rsmlen = mis.readUnsignedShort();
    rsmcur = mis.readUnsignedShort();
    rsmsum = mis.readUnsignedShort();
    rsmfcd = mis.readByte();
    mis.readByte();
    rsmsnm = mis.readByte();
    rsmflg = mis.readByte();
    rsmerr = mis.readUnsignedShort();
    rsmepo = mis.readUnsignedShort();
    rsmrow = mis.readUnsignedInt();
    mis.readBytes(rsmfil, 3);
    rsmab2 = mis.readByte();
    rsmab4 = mis.readByte();
    mis.readBytes(rsmfil, 3);
  }

  public short getErrorCode()
  {
    return rsmerr;
  }

  public int getRowsProcessed()
  {
    return rsmrow;
  }
}
