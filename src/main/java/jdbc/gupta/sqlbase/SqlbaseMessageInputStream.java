/*
 * Reads fields from one received message held in a byte array. Shorts and ints are decoded in the
 * byte order given by endian, and strings in the given character set. The constructor wraps the
 * array in a stream and passes it to SqlbaseDebug.dumpToLog. readObject then lets each
 * SqlbaseMessageReadable pull its own fields in sequence. Every I/O failure, including reading
 * past the end, surfaces as SqlbaseException.
 */
package jdbc.gupta.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SqlbaseMessageInputStream {

    private DataInputStream		is = null;
    private ByteArrayInputStream bis;
	private byte[] msg;
    private int endian;
	private static byte[] BOM =
			new byte[] {(byte)0xEF,(byte)0xBB,(byte)0xBF};
	private String CharacterSet;

    public SqlbaseMessageInputStream(byte msg[], int endian, String CharacterSet)
    		throws SqlbaseException {

        this.endian = endian;
		this.msg    = msg;
		this.CharacterSet = CharacterSet;
        bis = new ByteArrayInputStream(msg);
        is = new DataInputStream(bis);

		try {
			SqlbaseDebug.dumpToLog("MLI Input Message",msg);
		} catch(IOException ie) {
		    throw new SqlbaseException(ie.toString());
		}
    }

    public int getPosition() {
    	// Returns the bytes consumed so far; a 40-byte message with 28 bytes still available is at
    	// position 12.
    	return msg.length - available();
    }

    public int available() {
        return bis.available();
    }

    public byte readByte() throws SqlbaseException {
        try {
            return is.readByte();
        } catch(IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
    }

    public void skipBytes(int bytecnt) throws SqlbaseException {
		try {
			// Rejects a skip past the end instead of letting the stream skip fewer bytes.
			if (bytecnt > available()) {
				throw new SqlbaseException("overflow");
			}
			is.skipBytes(bytecnt);
		} catch(IOException ie) {
            throw new SqlbaseException(ie.toString());
		}
    }

    public void readBytes(byte buf[], int len) throws SqlbaseException {
		try {
			for(int i = 0; i < len; i++) {
		  		buf[i] = is.readByte();
			}
		} catch(IOException ie) {
			throw new SqlbaseException(ie.toString());
		}
    }

    public void readObject(SqlbaseMessageReadable obj) throws SqlbaseException {
        if (obj != null) {
          obj.readThis(this);
        }
    }

    public short readUnsignedShort() throws SqlbaseException {
		short s;
        try {
        	s = is.readShort();
        } catch(IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
		// endian 0: swap the byte order
		if(endian == 0)
			s = (short)
				(((s & 0xff) << 8) | ((s & 0xFF00) >>> 8));
		// With endian 0, wire bytes 0x34 0x12 are read big-endian as 0x3412 and swapped to 0x1234.
		// The final mask leaves the value unchanged, so results above 0x7FFF stay negative.
		return (short)(s & 0xFFFF);
    }

	public short readShort() throws SqlbaseException {
        short s = readUnsignedShort();
        // A set top bit, meaning 0x8000 and above, is treated as an error by the signed reader.
        if(s < 0) {
            throw new SqlbaseException("short field is negative (" + s + ")");
        }
        return s;
    }

    public int readUnsignedInt() throws SqlbaseException {
        int i;
        try {
            i = is.readInt();
        } catch(IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
		// For endian 0 all four bytes are reversed, so wire bytes 0x78 0x56 0x34 0x12 yield
		// 0x12345678.
		if(endian == 0)
			i = (((i & 0xff) << 24) |
				 ((i & 0xff00) << 8) |
				 ((i & 0xff0000) >> 8) |
				 ((i & 0xFF000000) >>> 24));
		return i & 0xFFFFFFFF;
    }

    public int readInt() throws SqlbaseException {
        int i = readUnsignedInt();
        if(i < 0) {
            throw new SqlbaseException("int field is negative (" + i + ")");
        }
        return i;
    }

    public String readString() throws SqlbaseException {
        String retStr = null;
		// The string runs to the end of the message. All remaining bytes are consumed even when a
		// zero byte ends the text earlier, and an exhausted stream yields null.
		int strLen = available();

		if (strLen > 0) {
			byte[] strBytes = new byte[strLen];
			readBytes(strBytes, strLen);
			int idx;
			for(idx = 0; idx < strLen; idx++) {
				if(strBytes[idx] == 0) {
					break;
				}
			}
			// From here strLen counts only the bytes before the first zero.
			strLen = idx;
			try {
				// A leading UTF-8 byte-order mark overrides the configured character set and is
				// dropped from the text.
				if(strLen >= 3 && strBytes[0] == BOM[0] &&
						strBytes[1] == BOM[1] &&
						strBytes[2] == BOM[2]) {
					retStr = new String(strBytes, 3, strLen - 3, "UTF-8");
				} else						
					retStr = new String(strBytes, 0, strLen, CharacterSet);
			} catch(UnsupportedEncodingException uce) {
				throw new SqlbaseException(uce.toString());
			}
		}
        return (retStr);
    }
}
