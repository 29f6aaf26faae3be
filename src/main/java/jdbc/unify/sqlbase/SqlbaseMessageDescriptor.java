package jdbc.unify.sqlbase;

public class SqlbaseMessageDescriptor implements SqlbaseMessageReadable
{
  // msdtyp : Message type, it should be message type DESCRIPTOR.
  // msdfil : Unused (pad).
  short msdtyp;
  byte[] msdfil = new byte[2];

  public void readThis(SqlbaseMessageInputStream mis)
      throws SqlbaseException
  {
    msdtyp = mis.readUnsignedShort();
    mis.readUnsignedShort();
  }
}
