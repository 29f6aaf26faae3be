package jdbc.gupta.sqlbase;

public class SqlbaseMessageDescriptor implements SqlbaseMessageReadable {

	/**
	 * msdtyp : Message type, it should be message type DESCRIPTOR.
	 * msdfil : Unused (pad).
	 *
	 */
	short msdtyp;
	byte[] msdfil = null;

	public SqlbaseMessageDescriptor() {
	    msdfil = new byte[2];
	}

	@Override
    public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException {
		msdtyp = mis.readUnsignedShort();
		mis.readUnsignedShort();
	}

    public short getUnsignedMessageType() {
        return (short)(msdtyp & 0xFFFF);
    }

}
