/*
 * Builds one outgoing message in a growable byte buffer and then sends it. Header and body objects
 * write themselves through writeObject, using writeShort and writeInt, which honour the
 * endianness, and the byte and string writers. sendToServer then patches the leading two-byte
 * length and copies the whole buffer to the given stream. The message must begin with a two-byte
 * placeholder, as SqlbaseMessageHeader.writeThis writes, because sendToServer overwrites the first
 * two bytes.
 */
package jdbc.gupta.sqlbase;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqlbaseMessageOutputStream {

    private DataOutputStream os = null;
	private SqlbaseByteArrayOutputStream bos = null;
	private int endian;
	private String CharacterSet;

    public SqlbaseMessageOutputStream(int endian, String CharacterSet) {
        this.endian = endian;
		this.CharacterSet = CharacterSet;
        os = new DataOutputStream(bos = new SqlbaseByteArrayOutputStream(1024));
    }

    public SqlbaseMessageOutputStream() {
    	// endian stays at 0, so bytes go out low byte first until setEndianness is called.
    	this.CharacterSet = SqlbaseDriver.CharacterSetOs;
        os = new DataOutputStream(bos = new SqlbaseByteArrayOutputStream(1024));
    }

    public void setEndianness(int endian) {
    	this.endian = endian;
    }

    public void reset() {
        bos.reset();
    }

    public void writeShort(short v) throws IOException {
        // endian 0: low byte first
        if(endian == 0){
            os.writeByte((v >>> 0) & 0xFF);
            os.writeByte((v >>> 8) & 0xFF);
        } else {
			// Any endian value other than 0 uses DataOutputStream's high-byte-first order, so
			// 0x1234 goes out as 0x12 0x34 instead of 0x34 0x12.
			os.writeShort(v);
        }
    }

    public void writeInt(int v) throws IOException {
        // With endian 0, 0x12345678 is written as 0x78 0x56 0x34 0x12.
        if(endian == 0){
            os.writeByte((v >>> 0) & 0xFF);
            os.writeByte((v >>> 8) & 0xFF);
            os.writeByte((v >>> 16) & 0xFF);
            os.writeByte((v >>> 24) & 0xFF);
        } else {
            os.writeInt(v);
        }
    }

    public void writeByte(int v) throws IOException {
        os.writeByte((v >>> 0) & 0xFF);
    }

    private void writeByte(byte byteArray[], int size) throws IOException {
		for(int i = 0; i < size; i++) {
			// Passing the byte to the int writer sign-extends it, but the mask keeps only the low
			// eight bits, so the byte is written unchanged.
			writeByte(byteArray[i]);
		}
    }

    public void writeBytes(byte byteArray[]) throws IOException {
        writeByte(byteArray, byteArray.length);
    }

    public void writeBytes(byte byteArray[], int bufSize) throws IOException {
        writeByte(byteArray, bufSize);
    }

    public void writeBytes(InputStream bindLVC, int bufSize) throws IOException {
    	byte[] buf = new byte[bufSize];
		// If the stream ends early, the unfilled tail of buf stays zero and is still written, so
		// bufSize bytes are added in every case.
		bindLVC.readNBytes(buf, 0, bufSize);
		os.write(buf, 0, bufSize);
		buf = null;
    }

    public void writeString(String str)
			throws SqlbaseException {
        try {
            if (str != null && str.length() > 0) {
                // The round trip through CharacterSet replaces characters that set cannot encode.
                // The text is then re-encoded as UTF-8 for the wire. Null or empty text writes
                // nothing.
                byte[] b = str.getBytes(CharacterSet);
                str = new String(b, CharacterSet);
                b = str.getBytes("UTF-8");
                writeBytes(b, b.length);
            }
        } catch(IOException e) {
            throw new SqlbaseException("writeString(): " + e.toString());
        }
    }

    public void writeObject(SqlbaseMessageWritable obj)
    		throws SqlbaseException {
        if (obj != null) {
            obj.writeThis(this);
        }
    }

    public void sendToServer(DataOutputStream dout)
    		throws SqlbaseException {
		try {
			os.flush();
			// first two bytes carry the message length, low byte first
			int len = bos.size() - 2;
			bos.SetAt(0, (byte)(len & 0xFF));
			bos.SetAt(1, (byte)((len >>> 8) & 0xFF));
			// Called for its side effect of logging the finished message.
			getBytes();

			bos.writeTo(dout);
			dout.flush();
		} catch(IOException e) {
			throw new SqlbaseException("sendToServer(): " + e.toString());
		}
    }

	public int size() {
		return bos.size();
	}

	private byte[] getBytes() throws IOException {
		os.flush();
		byte buf[];
		buf = bos.toByteArray();
		SqlbaseDebug.dumpToLog("MLI output message",buf);
		return buf;
	}

    /**
     * Writes the same values with endian 0 and with endian 1 and logs each buffer, after setting
     * the trace level to 2.
     */
    public static void main(String[] argv) {
    	int t = 0xf2251294;
		short s = (short)0x9812;
    	byte buf[], b = (byte)0xff;
		SqlbaseDebug.setTraceLevel(2);
		try {
	    	SqlbaseMessageOutputStream mos =
				new SqlbaseMessageOutputStream(
					0,SqlbaseDriver.CharacterSetOs);
			mos.writeShort(s);
			mos.writeInt(t);
			mos.writeInt(t);
			mos.writeShort(s);
			mos.writeInt(t);

			mos.writeShort(s);
			mos.writeByte(b);

			buf = mos.getBytes();
	    	mos = new SqlbaseMessageOutputStream(
				1,SqlbaseDriver.CharacterSetOs);

			mos.writeShort(s);
			mos.writeInt(t);
			mos.writeByte(b);

			buf = mos.getBytes();
		} catch(Exception e) {
	    	System.out.println("SqlbaseMessageWriter: " + e);
        }
    }
}
