/*
 * Decodes the server's static system attributes from a received message, field by field in wire
 * order, choosing the layout by the connect version number. Each value goes into a package-visible
 * field; only the brand and the server name have getters here.
 */
package jdbc.unify.sqlbase;

public class SqlbaseStaticSystemAttributes
{
  /**
   * Size of the database-name and directory buffers read from the message.
   */
  static final int SQLMFNL = 128;

  int ssahep;
  short ssancp;
  short ssabrn;
  byte[] ssadbn = null;
  byte[] ssasvn = null;
  byte[] ssaddr = null;
  byte[] ssaldr = null;
  byte[] ssaafv = null;
  byte ssacrc;
  byte ssacst;
  short ssaflg;
  short ssagcm;
  short ssagcd;
  byte ssapth;
  byte[] ssafil = null;

  public SqlbaseStaticSystemAttributes(SqlbaseMessageInputStream mis,
      int cdmVersionNumber,
      int endian)
      throws SqlbaseException
  {
    // Versions 0 to 5 send a 128-byte database name and no server name, yet ssasvn is still
    // allocated as 64 zero bytes, so getServerName returns an empty string for them.
    switch (cdmVersionNumber)
    {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        ssadbn = new byte[SQLMFNL];
        ssasvn = new byte[64];
        ssaddr = new byte[SQLMFNL];
        ssaldr = new byte[SQLMFNL];
        ssaafv = new byte[10];
        ssafil = new byte[1];
        ssahep = mis.readUnsignedInt();
        ssancp = mis.readUnsignedShort();
        ssabrn = mis.readUnsignedShort();
        mis.readBytes(ssadbn, ssadbn.length);
        mis.readBytes(ssaddr, ssaddr.length);
        mis.readBytes(ssaldr, ssaldr.length);
        mis.readBytes(ssaafv, ssaafv.length);
        ssacrc = mis.readByte();
        ssacst = mis.readByte();
        ssaflg = mis.readUnsignedShort();
        ssagcm = mis.readUnsignedShort();
        ssagcd = mis.readUnsignedShort();
        ssapth = mis.readByte();
        ssafil[0] = mis.readByte();
        break;
      default:
        // Version 6 and above, and any negative number, send a 64-byte database name followed by a
        // 64-byte server name; every later field is read as in the older layout.
        ssadbn = new byte[64];
        ssasvn = new byte[64];
        ssaddr = new byte[SQLMFNL];
        ssaldr = new byte[SQLMFNL];
        ssaafv = new byte[10];
        ssafil = new byte[1];
        ssahep = mis.readUnsignedInt();
        ssancp = mis.readUnsignedShort();
        ssabrn = mis.readUnsignedShort();
        mis.readBytes(ssadbn, ssadbn.length);
        mis.readBytes(ssasvn, ssasvn.length);
        mis.readBytes(ssaddr, ssaddr.length);
        mis.readBytes(ssaldr, ssaldr.length);
        mis.readBytes(ssaafv, ssaafv.length);
        ssacrc = mis.readByte();
        ssacst = mis.readByte();
        ssaflg = mis.readUnsignedShort();
        ssagcm = mis.readUnsignedShort();
        ssagcd = mis.readUnsignedShort();
        ssapth = mis.readByte();
        ssafil[0] = mis.readByte();
    }
  }

  public short getBrand()
  {
    return ssabrn;
  }

  // The name ends at the first zero byte of its buffer. Each byte becomes one char.
  public String getServerName()
  {
    StringBuffer sn = new StringBuffer();
    int i = 0;
    // Each byte is cast to char with sign extension, so a byte such as 0xE9 becomes U+FFE9 and not
    // the Latin-1 letter.
    while (ssasvn[i] != 0)
        sn.append((char) ssasvn[i++]);
    return sn.toString();
  }
}
