/*
 * Holds one bind-name entry and serializes it as four bytes. The bytes are a one-byte
 * bind-by-number flag, a one-byte length or number, and two zero pad bytes.
 */
package jdbc.gupta.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindNameMLI6 implements SqlbaseMessageBindName {

    byte mbnnum = 0;
    byte mbnlon = 0;
    byte[] mbnfil = new byte[2];

    public SqlbaseMessageBindNameMLI6() {
        mbnfil[0] = 0;
        mbnfil[1] = 0;
    }

    private void initMessageBindData() {
        mbnfil = new byte[2];
    }

    public void setBindByNumberFlag(byte num) {
        mbnnum = num;
    }

    public byte getBindByNumberFlag() {
        return mbnnum;
    }

    public void setUnsignedLengthOrNumber(short lon) {
        // Only the low 8 bits are kept, so 300 (0x12C) is stored as 0x2C, which is 44.
        mbnlon = (byte) lon;
    }

    public short getUnsignedLengthOrNumber() {
        // The mask undoes sign extension, so a stored 0xC8 reads back as 200 rather than -56.
        return (short) (mbnlon & 0x0ff);
    }

    @Override
    public void writeThis(SqlbaseMessageOutputStream mos) throws SqlbaseException {
        try {
            mos.writeByte(mbnnum);
            mos.writeByte(mbnlon);
            mos.writeBytes(mbnfil);
        } catch (IOException ie) {
            throw new SqlbaseException("SqlbaseMessageBindName.writeThis(): " + ie.toString());
        }
    }

    public void DisplayFields() {
        System.out.println( "mbnnum : " + mbnnum );
        System.out.println( "mbnlon : " + mbnlon );
        return;
    }
}
