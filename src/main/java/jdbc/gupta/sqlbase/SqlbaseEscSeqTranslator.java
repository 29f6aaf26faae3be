package jdbc.gupta.sqlbase;

import java.sql.SQLException;

/**
 * Turns the JDBC escape sequences into the plain SQL the server runs: {d 'x'} DATE 'x', {t 'x'}
 * TIME 'x', {ts 'x'} TIMESTAMP 'x', {fn f(a)} f(a), {oj join} join, {escape 'c'} ESCAPE 'c',
 * {call p(a)} CALL p(a). Escapes may nest; string literals, quoted identifiers and comments are
 * copied untouched.
 */
public class SqlbaseEscSeqTranslator {

	private static final String[] keywords = { "d", "t", "ts", "fn", "oj", "escape", "call" };

	private static final String[] replacements = { "DATE", "TIME", "TIMESTAMP", "", "", "ESCAPE", "CALL" };

	public static String nativeSql(String sql) throws SQLException {
		StringBuffer out = new StringBuffer(sql.length());
		translate(sql, 0, out, false);
		return out.toString();
	}

	/**
	 * Copies sql from pos into out, translating escapes, up to the end or, inside an escape, up to
	 * the '}' that closes it.
	 *
	 * @return the index after the text consumed
	 */
	private static int translate(String sql, int pos, StringBuffer out, boolean nested) throws SQLException {
		while (pos < sql.length()) {
			char ch = sql.charAt(pos);
			int end;

			if (ch == '\'' || ch == '"') {
				end = sql.indexOf(ch, pos + 1);
				while (end > 0 && end + 1 < sql.length() && sql.charAt(end + 1) == ch)
					end = sql.indexOf(ch, end + 2);
			} else if (sql.startsWith("--", pos))
				end = sql.indexOf('\n', pos);
			else if (sql.startsWith("/*", pos))
				end = sql.indexOf("*/", pos + 2) < 0 ? -1 : sql.indexOf("*/", pos + 2) + 1;
			else if (ch == '{') {
				pos = escape(sql, pos + 1, out);
				continue;
			} else if (ch == '}' && nested)
				return pos + 1;
			else
				end = pos;

			end = end < 0 ? sql.length() : end + 1;
			out.append(sql, pos, end);
			pos = end;
		}

		if (nested)
			throw new SQLException("escape sequence without '}'");
		return pos;
	}

	/**
	 * Translates one escape whose text starts at pos, after its '{'.
	 *
	 * @return the index after its '}'
	 */
	private static int escape(String sql, int pos, StringBuffer out) throws SQLException {
		pos = skipWhiteSpace(sql, pos);
		int start = pos;
		while (pos < sql.length() && Character.isLetter(sql.charAt(pos)))
			pos++;

		String keyword = sql.substring(start, pos);
		for (int k = 0; k < keywords.length; k++) {
			if (keywords[k].equalsIgnoreCase(keyword)) {
				StringBuffer body = new StringBuffer();
				pos = translate(sql, pos, body, true);
				String text = body.toString().trim();
				out.append(replacements[k].length() == 0 ? text : replacements[k] + " " + text);
				return pos;
			}
		}

		throw new SQLException("unknown escape sequence: {" + keyword);
	}

	private static int skipWhiteSpace(String sql, int pos) {
		while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos)))
			pos++;
		return pos;
	}
}
