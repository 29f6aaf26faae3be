/*
 * Reads the server's connect-database reply: fixed fields in wire order, then the static system
 * attributes, whose layout depends on the version number read earlier in the same message and on
 * the byte order passed to the constructor. The getters return the version, cursor number, process
 * number and the parsed attributes; call them only after readThis has run.
 */
package jdbc.unify.sqlbase;

public class SqlbaseConnectDatabaseMessage implements SqlbaseMessageReadable
{
  /**
   * Byte order given at construction; the fields here are read through the stream, and this value
   * goes only to the static system attributes parser.
   */
  int endianness;

  int cdmoub;
  int cdmver;
  short cdmflg;
  short cdmcur;
  byte cdmdbn;
  byte cdmpnm1;
  byte cdmsws;
  byte cdmssn;
  byte cdmatr;
  byte cdmfil[] = null;
  short cdmpnm;
  int cdmbev;
  short cdmcap;
  short cdmsiz;

  SqlbaseStaticSystemAttributes cdmssa;

  public SqlbaseConnectDatabaseMessage(int endian)
  {
    this.endianness = endian;
  }

  public void readThis(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    cdmoub = mis.readUnsignedInt();
    cdmver = mis.readUnsignedInt();
    cdmflg = mis.readUnsignedShort();
    cdmcur = mis.readUnsignedShort();
    cdmdbn = mis.readByte();
    cdmpnm1 = mis.readByte();
    cdmsws = mis.readByte();
    cdmssn = mis.readByte();
    cdmatr = mis.readByte();
    // A new one-element array is made on each read, so a second readThis replaces the previous
    // filler byte rather than writing into it.
    this.cdmfil = new byte[1];
    cdmfil[0] = mis.readByte();
    cdmpnm = mis.readUnsignedShort();
    cdmbev = mis.readUnsignedInt();
    cdmcap = mis.readUnsignedShort();
    cdmsiz = mis.readUnsignedShort();
    // The static system attributes follow in the layout of the version just read, so the
    // version read must come first.
    int cdmVersionNumber = getUnsignedVersionNumber();
    this.cdmssa = new SqlbaseStaticSystemAttributes(mis, cdmVersionNumber, this.endianness);
  }

  public int getUnsignedVersionNumber()
  {
    return (cdmver & 0xffffffff);
  }

  public short getUnsignedCursorNumber()
  {
    return (short) (cdmcur & 0xffff);
  }

  public short getUnsigned6XProcessNumber()
  {
    return (short) (cdmpnm & 0xffff);
  }

  public SqlbaseStaticSystemAttributes getStaticSystemAttributes()
  {
    return cdmssa;
  }
}
