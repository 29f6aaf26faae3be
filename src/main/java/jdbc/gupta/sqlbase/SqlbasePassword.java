package jdbc.gupta.sqlbase;

import java.io.UnsupportedEncodingException;

/**
 * The password as it travels in the connect string: each UTF-8 byte i is XORed with
 * (0x5A + 7 * i) & 0xFF and written as two uppercase hex digits. The server reverses it.
 */
public class SqlbasePassword {

	private static final char[] TOHEXCHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private String password;

	/**
	 * Only the first length characters of password are encoded.
	 */
	public SqlbasePassword(String password, int length) {
		this.password = password.substring(0, length);
	}

	public String getEncryptedString() {
		byte[] b;
		try {
			b = password.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SqlbaseException("SqlbasePassword: " + e.toString());
		}
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = (b[i] ^ (0x5A + 7 * i)) & 0xFF;
			sb.append(TOHEXCHAR[v >> 4]);
			sb.append(TOHEXCHAR[v & 0xf]);
		}
		return sb.toString();
	}
}
