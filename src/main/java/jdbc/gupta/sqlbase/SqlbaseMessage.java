package jdbc.gupta.sqlbase;

/**
 * Reads integers out of a received message buffer at a given offset, in the given byte order
 * (0 little-endian, anything else big-endian).
 */
public class SqlbaseMessage {

	public short readShort(byte[] buf, int offset, int endian) {
		if (endian == 0)
			return (short) ((buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8));
		return (short) (((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff));
	}

	public int readInt(byte[] buf, int offset, int endian) {
		if (endian == 0)
			return (readShort(buf, offset, 0) & 0xffff) | (readShort(buf, offset + 2, 0) << 16);
		return (readShort(buf, offset, 1) << 16) | (readShort(buf, offset + 2, 1) & 0xffff);
	}
}
