package jdbc.unify.sqlbase;

import java.sql.SQLException;

// Translates the JDBC escape sequences into the server's SQL: {d 'x'}, {t 'x'} and {ts 'x'} into
// DATE, TIME and TIMESTAMP literals, {fn f(args)} into f(args), {oj join} into the join,
// {escape 'c'} into ESCAPE 'c' and {call p(args)} into CALL p(args). Escapes may nest; string
// literals and quoted identifiers are copied as they are.
public class SqlbaseEscSeqTranslator
{
  public static String nativeSql(String sql)
      throws SQLException
  {
    StringBuffer out = new StringBuffer(sql.length());
    translate(sql, 0, out, false);
    return out.toString();
  }

  // copy sql from pos to its end, or, inside an escape, to the '}' that closes it; returns the
  // position after what was copied
  private static int translate(String sql, int pos, StringBuffer out, boolean inEscape)
      throws SQLException
  {
    int len = sql.length();
    while (pos < len)
    {
      char ch = sql.charAt(pos);
      if (ch == '\'' || ch == '"')
      {
        int end = sql.indexOf(ch, pos + 1);
        end = (end < 0) ? len : end + 1;
        out.append(sql, pos, end);
        pos = end;
      }
      else if (ch == '{')
      {
        int start = pos + 1;
        while (start < len && Character.isWhitespace(sql.charAt(start)))
            start++;
        int end = start;
        while (end < len && Character.isLetter(sql.charAt(end)))
            end++;
        StringBuffer body = new StringBuffer();
        pos = translate(sql, end, body, true);
        out.append(rewrite(sql.substring(start, end).toLowerCase(), body.toString().trim()));
      }
      else if (ch == '}' && inEscape)
      {
        return pos + 1;
      }
      else
      {
        out.append(ch);
        pos++;
      }
    }
    if (inEscape)
        throw new SQLException("escape sequence without '}'");
    return pos;
  }

  private static String rewrite(String keyword, String body)
      throws SQLException
  {
    switch (keyword)
    {
      case "d": return "DATE " + body;
      case "t": return "TIME " + body;
      case "ts": return "TIMESTAMP " + body;
      case "fn":
      case "oj": return body;
      case "escape": return "ESCAPE " + body;
      case "call": return "CALL " + body;
      default: throw new SQLException("unknown escape sequence {" + keyword + "}");
    }
  }
}
