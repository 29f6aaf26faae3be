package jdbc.unify.sqlbase;

// Numbers the '?' markers of a statement's SQL: each one outside string literals ('...', with ''
// inside), quoted identifiers ("...") and comments (-- to the end of the line, /* */) becomes the
// server's bind variable :1, :2, ... in order. It holds no state, so the one instance of a
// connection serves all its statements; a statement takes its count from the compile reply.
// When country directives are set, a character with the first-byte class is copied together
// with the character after it, which is never read as a quote, marker or comment sign.
public class SqlbaseBindVarParser
{
  private final static char CODE = 0;
  private final static char LINE_COMMENT = '-';
  private final static char BLOCK_COMMENT = '*';

  public String parseString(String sql)
  {
    SqlbaseClientCodePage codePage = SqlbaseDriver.getCodePage();
    StringBuffer out = new StringBuffer(sql.length() + 16);
    char state = CODE;   // or the quote, or the comment, the text is in
    int count = 0;
    int len = sql.length();

    for (int i = 0; i < len; i++)
    {
      char ch = sql.charAt(i);
      char next = (i + 1 < len) ? sql.charAt(i + 1) : 0;
      if (codePage != null && i + 1 < len
          && (codePage.getAttributes(ch) & SqlbaseDriver.CDCA1DB) != 0)
      {
        out.append(ch).append(next);
        i++;
        continue;
      }
      switch (state)
      {
        case CODE:
          if (ch == '?')
          {
            out.append(':').append(++count);
            continue;
          }
          if (ch == '\'' || ch == '"')
              state = ch;
          else if (ch == '-' && next == '-')
              state = LINE_COMMENT;
          else if (ch == '/' && next == '*')
          {
            out.append("/*");
            i++;
            state = BLOCK_COMMENT;
            continue;
          }
          break;
        case LINE_COMMENT:
          if (ch == '\n')
              state = CODE;
          break;
        case BLOCK_COMMENT:
          if (ch == '*' && next == '/')
          {
            out.append("*/");
            i++;
            state = CODE;
            continue;
          }
          break;
        default:   // in a literal or quoted identifier; '' closes and reopens it
          if (ch == state)
              state = CODE;
      }
      out.append(ch);
    }
    return out.toString();
  }
}
