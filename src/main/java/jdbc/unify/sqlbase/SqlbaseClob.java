/*
 * Keeps a character large object in memory as one String and implements the JDBC Clob operations
 * over it with 1-based positions. Getters and readers copy from that string, while both setString
 * forms splice text into it through StringBuffer.replace. The stream setters return in-memory
 * buffers whose flush or close passes their content to overwrite, which writes it over the start
 * of the data. The string field is the only state these methods share; free sets it to null, after
 * which many reads return null, 0 or -1.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class SqlbaseClob implements java.sql.Clob

{

	/**
	 * Whole content of the Clob; null after free or when built with null.
	 */
	private String charData;
	/**
	 * Charset name used to encode the data for the ASCII streams and to decode what they write
	 * back.
	 */
	private String CharacterSet;

	SqlbaseClob(String charDataInit, String CharacterSet)

	{
		charData = charDataInit;
		this.CharacterSet = CharacterSet;
	}

	/**
	 * The returned stream already holds the first pos-1 bytes of the data, encoded in
	 * CharacterSet. A pos of 1 or less gives an empty stream. Its flush and close write what it
	 * holds, decoded, over the start of the data.
	 */
	public OutputStream setAsciiStream(long pos) throws java.sql.SQLException {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream() {
			public void flush() throws IOException {
				overwrite(toString(CharacterSet));
			}

			public void close() throws IOException {
				flush();
			}
		};
		if (pos > 0) {
			try {
				// Copies the encoded prefix so that flushing the stream rewrites those bytes
				// unchanged.
				bytesOut.write(charData.getBytes(CharacterSet), 0, (int) (pos - 1));
			} catch (Exception ex) {
				throw new SQLException("setAsciiStream(long): " + ex.toString());
			}
		}
		return bytesOut;
	}

	public InputStream getAsciiStream() throws java.sql.SQLException {

		if (charData != null) {
			try {
				return new ByteArrayInputStream(charData.getBytes(CharacterSet));
			} catch (Exception e) {
				throw new SQLException("SqlbaseClob");
			}
		} else {
			return null;
		}
	}

	/**
	 * The returned writer already holds the first pos-1 characters of the data. Its flush and
	 * close write what it holds over the start of the data.
	 */
	public Writer setCharacterStream(long pos) throws java.sql.SQLException {

		CharArrayWriter writer = new CharArrayWriter() {
			public void flush() {
				overwrite(toString());
			}

			public void close() {
				flush();
			}
		};

		if (pos > 1) {
			writer.write(charData, 0, (int) pos - 1);
		}
		return writer;
	}

	public Reader getCharacterStream() throws java.sql.SQLException {
		if (charData != null) {

			return new StringReader(charData);
		} else {
			return null;
		}
	}

	/**
	 * Replaces str.length() characters from pos, so "abcdef" with setString(3, "XY") becomes
	 * "abXYef" and returns 2. StringBuffer.replace clamps the end, so "abc" with setString(3,
	 * "XYZ") grows to "abXYZ".
	 */
	public int setString(long pos, String str) throws java.sql.SQLException {
		if (pos < 1) {
			throw new SQLException("SqlbaseClob");
		}
		if (str == null) {
			throw new SQLException("SqlbaseClob");
		}
		if (charData == null)
			charData = "";

		StringBuffer charBuf = new StringBuffer(charData);
		pos = pos - 1;
		int strLength = str.length();


		charBuf.replace((int) pos, (int) (pos + strLength), str);

		charData = charBuf.toString();

		return strLength;
	}

	public int setString(long pos, String str, int offset, int len) throws java.sql.SQLException {
		if (pos < 1) {
			throw new SQLException("SqlbaseClob");
		}
		if (str == null) {
			throw new SQLException("SqlbaseClob");
		}
		if (charData == null)
			charData = "";

		StringBuffer charBuf = new StringBuffer(charData);
		pos = pos - 1;
		// Only the len characters starting at offset are spliced in, and len is what is returned.
		String replaceString = str.substring(offset, offset + len);

		charBuf.replace((int) pos, (int) (pos + replaceString.length()), replaceString);
		charData = charBuf.toString();

		return len;
	}

	public String getSubString(long startPos, int length) throws java.sql.SQLException {
		if (startPos < 1) {
			throw new SQLException("SqlbaseClob");
		}
		if (charData != null) {
			// For "abcdef", getSubString(2, 3) passes the check since 1 + 3 is at most 6 and
			// returns "bcd".
			if ((startPos - 1 + length) > charData.length()) {
				throw new SQLException("SqlbaseClob");
			} else {
				return charData.substring((int) (startPos - 1), (int) (startPos - 1 + length));
			}
		} else {
			return null;
		}
	}

	public long length() throws java.sql.SQLException {
		if (charData != null) {
			return charData.length();
		} else {
			return 0;
		}
	}

	public long position(String stringToFind, long startPos) throws java.sql.SQLException

	{
		if (startPos < 1) {
			throw new SQLException();
		}
		if (charData != null) {
			if (startPos - 1 > charData.length()) {
				throw new SQLException("SqlbaseClob");
			} else {
				int pos = charData.indexOf(stringToFind, (int) (startPos - 1));
				// Converts the 0-based index to 1-based, so finding "c" in "abcabc" from 4
				// searches from index 3, finds 5 and returns 6.
				return (pos == -1) ? -1 : pos + 1;
			}
		} else {
			return -1;
		}
	}

	public long position(Clob searchstr, long start) throws java.sql.SQLException

	{
		try {
			// Reads the whole search Clob as a String; any failure, including a null argument, is
			// rethrown as SQLException.
			return this.position(searchstr.getSubString(1, (int) (searchstr.length())), start);
		} catch (Exception e) {
			throw new SQLException("SqlbaseClob");
		}
	}

	public void truncate(long length) throws java.sql.SQLException

	{
		if (length > charData.length()) {
			throw new SQLException("SqlbaseClob");
		} else {
			// Keeps the first length characters; a length equal to the current length leaves the
			// data as it is.
			charData = charData.substring(0, (int) length);
		}
	}

	/**
	 * Overwrites the first written.length() characters and keeps the rest, so "abcdef" with "XY"
	 * becomes "XYcdef", and longer input extends the data.
	 */
	private void overwrite(String written) {
		StringBuffer charBuf = new StringBuffer(charData == null ? "" : charData);
		charData = charBuf.replace(0, written.length(), written).toString();
	}

	public void free() throws java.sql.SQLException {
		charData = null;
	}

	public Reader getCharacterStream(long pos, long length) throws java.sql.SQLException {
		// Needs the whole range inside the data, so "abc" allows pos 2 with length 2 but not
		// length 3.
		if (pos < 1 || charData == null || (pos - 1 + length) > charData.length()) {
			throw new SQLException("SqlbaseClob");
		}
		return new StringReader(charData.substring((int) (pos - 1), (int) (pos - 1 + length)));
	}

}
