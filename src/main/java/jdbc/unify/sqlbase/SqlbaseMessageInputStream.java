/*
 * Reads fields in sequence from one received message byte array. A DataInputStream over a
 * ByteArrayInputStream acts as a shared cursor, so callers must read fields in the order they
 * appear in the message. The endian flag decides whether multi-byte integers are byte-swapped, and
 * the character set decodes strings. readObject lets a SqlbaseMessageReadable read its own fields
 * from the same cursor, and IOExceptions are rethrown as SqlbaseException.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SqlbaseMessageInputStream {

    private DataInputStream is= null;
    /**
     * Kept alongside is so available() can report the bytes not yet consumed.
     */
    private ByteArrayInputStream bis;
    private byte[] msg;
    /**
     * 0 means little endian, so the integer readers swap bytes; any other value keeps
     * DataInputStream's big-endian order.
     */
    private int endian;

    // UTF-8 byte order mark.
    private static byte[] BOM= new byte[] {
            (byte)0xEF, (byte)0xBB, (byte)0xBF
        };

    /**
     * Decodes strings in readString unless they start with a UTF-8 byte order mark.
     */
    private String CharacterSet;

    public SqlbaseMessageInputStream(byte[] msg, int endian, String
                                     CharacterSet) throws SqlbaseException {
        this.endian = endian;
        this.msg = msg;
        this.CharacterSet = CharacterSet;
        bis = new ByteArrayInputStream(msg);
        is = new DataInputStream(bis);
	try {
            SqlbaseDebug.dumpToLog("MLI Input Message",msg);
	} catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
    }

    /**
     * Offset from the start of msg; a 10-byte message with 6 bytes left gives 4.
     */
    public int getPosition() {
        return msg.length - available();
    }

    public int available() {
        return bis.available();
    }

    public byte readByte() throws SqlbaseException {
        try {
            return is.readByte();
        } catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
    }

    public void skipBytes(int bytecnt) throws SqlbaseException {
        try {
            // Checked up front so the skip can never silently stop short at the end of the
            // message.
            if (bytecnt > available()) {
                throw new SqlbaseException("overflow");
            }
            is.skipBytes(bytecnt);
	} catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
    }

    /**
     * Fills only buf[0..len), so buf must hold at least len bytes; running out of data ends as a
     * SqlbaseException.
     */
    public void readBytes(byte[] buf, int len) throws SqlbaseException {
        try {
            for (int i = 0; i < len; i++) {
                buf[i] = is.readByte();
            }
        } catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
    }

    public void readObject(SqlbaseMessageReadable obj)
        throws SqlbaseException {
        if (obj != null) {
            obj.readThis(this);
        }
    }

    public short readUnsignedShort() throws SqlbaseException {
        short s;
        try {
            s = is.readShort();
        } catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
        // 0 means little endian: swap the bytes.
        if (endian == 0) {
            // With endian 0, the bytes 0x34 0x12 read as 0x3412 and swap to 0x1234 (4660).
            s = (short)((s & 0xFF00) >>> 8 | (s & 0x00FF) << 8);
        }
        return (short)(s & 0x0000FFFF);
    }

    public short readShort() throws SqlbaseException {
        short s= readUnsignedShort();
        // The result is a signed short, so values of 0x8000 and above are rejected here; accepted
        // values lie in 0..32767.
        if(s < 0) {
            throw new SqlbaseException("short field is negative (" + s + ")");
        }

        return s;
    }

    public int readUnsignedInt() throws SqlbaseException {
        int i;
        try {
            i = is.readInt();
        } catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
        // 0 means little endian: swap the bytes.
        if (endian == 0) {
            i = ((i & 0x000000FF) << 24) |
                ((i & 0x0000FF00) << 8) |
                ((i & 0x00FF0000) >> 8) |
                ((i & 0xFF000000) >>> 24);
        }
        return i & ~0;
    }

    public int readInt() throws SqlbaseException {
        int i= readUnsignedInt();
        if(i < 0){
            throw new SqlbaseException("int field is negative (" + i + ")");
        }

        return i;
    }

    public String readString() throws SqlbaseException {
        String retStr= null;
        // A string takes every remaining byte, so it must be the last field read.
        int strLen= available();
        int idx;

        if(strLen > 0) {
            byte[] strBytes= new byte[strLen];
            readBytes(strBytes, strLen);

            // Search for a null terminator.
            for (idx= 0; idx < strLen && strBytes[idx] != '\0'; idx++) {
            }
            // With remaining bytes EF BB BF 41 00, idx stops at 4, and the UTF-8 branch decodes
            // only byte 3, giving "A".
            strLen= idx;

            try {
                if(strLen >= 3 &&
                    strBytes[0] == BOM[0] &&
                    strBytes[1] == BOM[1] &&
                    strBytes[2] == BOM[2]) {
                    retStr= new String(strBytes, 3, strLen - 3, "UTF-8");
                }
		else {
                    retStr= new String(strBytes, 0, strLen, CharacterSet);
                }
            } catch (UnsupportedEncodingException uce) {
            }
        }
        // Null when nothing was left to read or the character set is not supported.
        return retStr;
    }
}
