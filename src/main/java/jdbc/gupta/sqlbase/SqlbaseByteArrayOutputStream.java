package jdbc.gupta.sqlbase;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream whose bytes already written can be changed in place, so the message
 * length is filled in after the body.
 */
public class SqlbaseByteArrayOutputStream extends ByteArrayOutputStream {

	public SqlbaseByteArrayOutputStream(int size) {
		super(size);
	}

	public synchronized void SetAt(int index, byte value) {
		buf[index] = value;
	}
}
