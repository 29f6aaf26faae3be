/*
 * Holds one bind-name entry and serializes it as four bytes. The bytes are a one-byte
 * bind-by-number flag, a two-byte length or number, and one zero pad byte; the two-byte field's
 * byte order follows the output stream's endianness.
 */
package jdbc.gupta.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindNameMLI8 implements SqlbaseMessageBindName {

    byte mbnnum = 0;
    short mbnlon = 0;
    byte[] mbnfil = new byte[1];

    public SqlbaseMessageBindNameMLI8() {
        mbnfil[0] = 0;
    }

    private void initMessageBindData() {
        mbnfil = new byte[1];
    }

    public void setBindByNumberFlag(byte num) {
        mbnnum = num;
    }

    public byte getBindByNumberFlag() {
        return mbnnum;
    }

    public void setUnsignedLengthOrNumber(short lon) {
        mbnlon = lon;
    }

    public short getUnsignedLengthOrNumber() {
        // The value is returned as stored with no mask, so values above 32767 come back negative.
        return mbnlon;
    }

    @Override
    public void writeThis(SqlbaseMessageOutputStream mos) throws SqlbaseException {
        try {
            mos.writeByte(mbnnum);
            mos.writeShort(mbnlon);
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
