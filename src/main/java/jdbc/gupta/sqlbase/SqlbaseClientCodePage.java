package jdbc.gupta.sqlbase;

import java.io.IOException;

/**
 * Character classes of the client code page: one byte of class bits (SqlbaseDriver.CDCA*) for
 * each of the 256 character codes. Filled by the SetCountry* directives of SqlbaseDriver.
 */
public class SqlbaseClientCodePage {

	private byte[] attributes = new byte[256];

	/**
	 * Gives classBit to exactly the characters the directive names, and takes it from all others.
	 * The directive is a comma-separated list; each item is one character ("a"), a range ("a-z"),
	 * a code ("0xE9") or a code range ("0xC0-0xDF"). An empty item, a bad number, a reversed range
	 * or a code above 0xFF raises IOException and leaves the code page unchanged.
	 */
	public synchronized void setupCodePage(String directive, byte classBit) throws IOException {
		byte[] t = attributes.clone();
		for (int ch = 0; ch < t.length; ch++)
			t[ch] &= ~classBit;
		String[] items = directive.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			int low, high;
			int dash = item.indexOf('-', 1);
			if (item.length() > 1 && dash != -1) {
				low = parseCode(item.substring(0, dash));
				high = parseCode(item.substring(dash + 1));
			} else {
				low = high = parseCode(item);
			}
			if (low > high)
				throw new IOException("Unable to Parse Country Directives");
			for (int ch = low; ch <= high; ch++)
				t[ch] |= classBit;
		}
		attributes = t;
	}

	/**
	 * A single character stands for itself; "0x" starts a hexadecimal code.
	 */
	private int parseCode(String s) throws IOException {
		int code;
		if (s.length() == 1) {
			code = s.charAt(0);
		} else if (s.startsWith("0x") || s.startsWith("0X")) {
			try {
				code = Integer.parseInt(s.substring(2), 16);
			} catch (NumberFormatException e) {
				throw new IOException("Unable to Parse Country Directives");
			}
		} else {
			throw new IOException("Unable to Parse Country Directives");
		}
		if (code < 0 || code > 0xFF)
			throw new IOException("Unable to Parse Country Directives");
		return code;
	}

	/**
	 * The class bits of character ch, 0 when it has none or lies outside the code page.
	 */
	public synchronized byte getAttributes(int ch) {
		if (ch < 0 || ch >= attributes.length)
			return 0;
		return attributes[ch];
	}
}
