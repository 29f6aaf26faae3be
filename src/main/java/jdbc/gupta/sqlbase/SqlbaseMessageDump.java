/*
 * Prints a byte range to standard output as a hex dump in rows of 16 bytes labelled R0, R1 and so
 * on. Each row shows the hex values, a '- ' separator before the ninth byte, and the same bytes as
 * characters in quotes. Display prints the full rows in its first loop and then always prints one
 * more row for the remainder. toHexString and toHexDigit turn a byte into two uppercase hex
 * digits.
 */
package jdbc.gupta.sqlbase;

public class SqlbaseMessageDump {

	public static void Display(byte byteBuf[], int offset, int size) {

		for(int i = 0; i < (size / 16)  && i < size; i++) {
			System.out.print("R"+i+":\t");
			int j;
			for(j=0; j < 16  && ((i*16)+j) < size; j++) {
					if (j == 8) {
						System.out.print("- ");
					}
					byte r = byteBuf[offset + (i * 16) + j];
					// Bytes 0 to 9 print as '0' plus their decimal digit, which matches their hex
					// form. Negative bytes fail the 0xF0 test and go through toHexString.
					if (r < 10 && (r & 0xF0) == 0) {
						System.out.print("0");
						System.out.print(r);
						System.out.print(" ");
					} else {
						System.out.print(toHexString(r));
						System.out.print(" ");
					}
				}
				System.out.print("\t\"");
				for(j=0; j < 16 ; j++) {
					char c = (char) byteBuf[offset + (i * 16) + j];
					// CR and LF are replaced by char 1 so that a row stays on one output line.
					if(c == '\n' || c == '\r') c = (char) 1;
					System.out.print(c);
				}
			System.out.print("\"");
			System.out.println("");
		}
		// This is the remainder row. With size 20, R1 shows bytes 16 to 19 and three spaces for
		// each missing position. When size is a multiple of 16, this row is all blanks.
		System.out.print("R"+(size/16)+":\t");
		int k;
		for(k=0; k < 16 ; k++) {
			if (((size/16) * 16)+k >= size)
				System.out.print("   ");
			else
			{
				if (k == 8) {
					System.out.print("- ");
				}

				byte r = byteBuf[offset + ((size/16) * 16) + k];
				if (r < 10 && (r & 0xF0) == 0) {
					System.out.print("0");
					System.out.print(r);
					System.out.print(" ");
				} else {
					System.out.print(toHexString(r));
					System.out.print(" ");
				}
			}
		}
		System.out.print("\t\"");
		for(k=0; k < 16  && ((size/16)*16)+k < size; k++) {
			char c = (char) byteBuf[offset + ((size/16) * 16) + k];
			if(c == '\n' || c == '\r') c = (char) 1;
			System.out.print(c);
		}
		System.out.print("\"");
		System.out.println("");
	    return;
	}

	public static char toHexDigit(byte v) {
		char r;
		switch(v) {
			case 10: r = 'A'; break;
			case 11: r = 'B'; break;
			case 12: r = 'C'; break;
			case 13: r = 'D'; break;
			case 14: r = 'E'; break;
			case 15: r = 'F'; break;
			default:
				if(v == 0)
					r = '0';
				else
					r = (char) ('0' + v);
				break;
		}
		return r;
	}

	public static String toHexString(byte byteValue) {

		// The mask after the shift discards sign extension. For byte 0xAF, d1 is 10 and d2 is 15,
		// which give 'A' and 'F'.
		byte d1 = (byte)((byteValue >>> 4) & 0x0F);
		byte d2 = (byte)(byteValue & 0x0F);
		StringBuffer sb = new StringBuffer();
		sb.append(toHexDigit(d1));
		sb.append(toHexDigit(d2));
		return sb.toString();
	}
}
