package jdbc.gupta.sqlbase;

/**
 * Rewrites the JDBC parameter markers '?' of a statement into the server's numbered bind variables
 * :1, :2, ... Markers inside string literals ('...'), quoted identifiers ("...") and comments (--
 * to the end of the line, slash-star to star-slash) stay as they are. When a code page has been set
 * up (SqlbaseDriver.SetCountry*), a lead byte of a double-byte character is copied together with
 * the character after it, so a trail byte that looks like '?' or a quote is not taken for one.
 * One instance serves all statements of a connection.
 */
public class SqlbaseBindVarParser {

	// markers found by the last parseString of each thread
	private ThreadLocal bindCount = new ThreadLocal();

	/**
	 * @return the statement with its markers numbered
	 */
	public String parseString(String sql) {
		SqlbaseClientCodePage codePage = SqlbaseDriver.getCodePage();
		StringBuffer out = new StringBuffer(sql.length() + 16);
		int count = 0;
		int len = sql.length();

		for (int i = 0; i < len; i++) {
			char ch = sql.charAt(i);
			// last index of the piece copied unchanged
			int end = i;

			if (isLeadByte(codePage, ch))
				end = Math.min(i + 1, len - 1);
			else if (ch == '\'' || ch == '"')
				end = endOfQuoted(sql, i, codePage);
			else if (sql.startsWith("--", i))
				end = sql.indexOf('\n', i) < 0 ? len - 1 : sql.indexOf('\n', i);
			else if (sql.startsWith("/*", i))
				end = sql.indexOf("*/", i + 2) < 0 ? len - 1 : sql.indexOf("*/", i + 2) + 1;
			else if (ch == '?') {
				out.append(':').append(++count);
				continue;
			}

			out.append(sql, i, end + 1);
			i = end;
		}

		bindCount.set(new Integer(count));
		return out.toString();
	}

	/**
	 * @return the number of markers that the last parseString of the calling thread rewrote
	 */
	public int getBindCount() {
		Integer count = (Integer) bindCount.get();
		return count == null ? 0 : count.intValue();
	}

	private static boolean isLeadByte(SqlbaseClientCodePage codePage, char ch) {
		return codePage != null && (codePage.getAttributes(ch) & SqlbaseDriver.CDCA1DB) != 0;
	}

	/**
	 * A doubled quote inside stands for the quote itself.
	 *
	 * @return index of the closing quote, or the last index when there is none
	 */
	private static int endOfQuoted(String sql, int start, SqlbaseClientCodePage codePage) {
		char quote = sql.charAt(start);
		int i = start + 1;

		while (i < sql.length()) {
			char ch = sql.charAt(i);
			if (isLeadByte(codePage, ch))
				i += 2;
			else if (ch != quote)
				i++;
			else if (i + 1 < sql.length() && sql.charAt(i + 1) == quote)
				i += 2;
			else
				return i;
		}

		return sql.length() - 1;
	}
}
