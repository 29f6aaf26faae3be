package jdbc.gupta.sqlbase;

import java.io.IOException;

/**
 * Body of the connect request that follows the header: 62 bytes describing the client. A new
 * instance is already a valid message, with input size 2000 and output size 1000.
 */
public class SqlbaseConnAppMessage implements SqlbaseMessageWritable {

	/**
	 * camtim : timestamp, seconds since 1970.
	 * camos  : client operating system code.
	 * camtid : task id.
	 * camsnm : session number.
	 * camims : input message size.
	 * camoms : output message size.
	 * camcln : client name, 16 bytes.
	 * camcmp : computer name, 32 bytes.
	 */
	int camtim = 0;
	byte camos = 0;
	short camtid = 0;
	byte camsnm = 0;
	short camims = 2000;
	short camoms = 1000;
	byte[] camcln = new byte[16];
	byte[] camcmp = new byte[32];

	int endianness;

	public SqlbaseConnAppMessage(String client, String computer, int endian) {
		this.endianness = endian;
		setName(camcln, client);
		setName(camcmp, computer);
	}

	/**
	 * Copies the UTF-8 bytes of name into field, cut to its size; the rest stays zero.
	 */
	private void setName(byte[] field, String name) {
		if (name == null)
			return;
		try {
			byte[] b = name.getBytes("UTF-8");
			System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length));
		} catch (IOException ie) {
		}
	}

	public void setCurrentTimeStamp() {
		camtim = (int) (System.currentTimeMillis() / 1000);
	}

	public void setOS(byte os) {
		camos = os;
	}

	public void setTaskID(short tid) {
		camtid = tid;
	}

	public void setSession(byte snm) {
		camsnm = snm;
	}

	public short getInputMessageSize() {
		return camims;
	}

	public void setInputMessageSize(short size) {
		camims = size;
	}

	public short getOutputMessageSize() {
		return camoms;
	}

	public void setOutputMessageSize(short size) {
		camoms = size;
	}

	public void writeThis(SqlbaseMessageOutputStream mos) throws SqlbaseException {
		try {
			// Wire order: 4+1+1+2+1+1+2+2 bytes, then the two names, 62 bytes in all.
			mos.writeInt(camtim);
			mos.writeByte(camos);
			mos.writeByte(0);
			mos.writeShort(camtid);
			mos.writeByte(camsnm);
			mos.writeByte(0);
			mos.writeShort(camims);
			mos.writeShort(camoms);
			mos.writeBytes(camcln);
			mos.writeBytes(camcmp);
		} catch (IOException ie) {
			throw new SqlbaseException("SqlbaseConnAppMessage.writeThis(): " + ie.toString());
		}
	}
}
