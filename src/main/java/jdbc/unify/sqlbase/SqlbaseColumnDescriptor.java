package jdbc.unify.sqlbase;

import java.io.UnsupportedEncodingException;

// Describes one select item as the compile reply sends it: external data type (the index of
// SqlbaseResultSetMetaData.typeTXL), internal type, external length, precision, scale, then the
// column header, the label and the fully qualified name OWNER.TABLE.COLUMN ("" for an expression).
public class SqlbaseColumnDescriptor implements SqlbaseMessageReadable
{
  byte cdsedt;
  byte cdsidt;
  short cdsedl;
  short cdspre;
  short cdssca;
  String cdshdr;
  String cdslbl;
  String cdsfqn;

  public void readThis(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    cdsedt = mis.readByte();
    cdsidt = mis.readByte();
    cdsedl = mis.readUnsignedShort();
    cdspre = mis.readUnsignedShort();
    cdssca = mis.readUnsignedShort();
    cdshdr = readShortString(mis);
    cdslbl = readShortString(mis);
    cdsfqn = readShortString(mis);
  }

  // an unsigned short byte count, then that many bytes of UTF-8 text
  private static String readShortString(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    byte[] b = new byte[mis.readUnsignedShort() & 0xffff];
    mis.readBytes(b, b.length);
    try
    {
      return new String(b, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new SqlbaseException(e.toString());
    }
  }

  public int getExternalDataType()
  {
    return cdsedt & 0xff;
  }

  public int getExternalDataLength()
  {
    return cdsedl & 0xffff;
  }

  public int getPrecision()
  {
    return cdspre & 0xffff;
  }

  public int getScale()
  {
    return cdssca & 0xffff;
  }

  public String getColumnHeader()
  {
    return cdshdr;
  }

  public String getColumnLabel()
  {
    return cdslbl;
  }

  public String getFullQualifiedName()
  {
    return cdsfqn;
  }
}
