package jdbc.unify.sqlbase;

import java.io.IOException;

/**
 * The client's country directives: for each of the 256 character codes, the class bits
 * (SqlbaseDriver.CDCA*) it has been given.
 */
public class SqlbaseClientCodePage
{
  private byte[] attributes = new byte[256];

  // A directive lists the characters of one class, comma separated: a single character
  // ("_"), a range ("a-z"), a code ("0xE9") or a code range ("0xC0-0xDF"). It replaces the
  // characters that class had before. A bad directive changes nothing.
  public synchronized void setupCodePage(String directive, byte attribute)
      throws IOException
  {
    boolean[] listed = new boolean[256];
    int start = 0;
    while (start <= directive.length())
    {
      int end = directive.indexOf(',', start);
      if (end == -1)
          end = directive.length();
      String item = directive.substring(start, end);
      start = end + 1;

      int low;
      int high;
      int dash = item.indexOf('-', 1);
      if (item.length() == 1 || dash == -1)
      {
        low = getCode(item);
        high = low;
      }
      else
      {
        low = getCode(item.substring(0, dash));
        high = getCode(item.substring(dash + 1));
      }
      if (low > high)
          throw new IOException("reversed range: " + item);
      for (int ch = low; ch <= high; ch++)
          listed[ch] = true;
    }

    for (int ch = 0; ch < 256; ch++)
    {
      if (listed[ch])
          attributes[ch] |= attribute;
      else
          attributes[ch] &= ~attribute;
    }
  }

  // one character, or 0x followed by hex digits
  private int getCode(String element)
      throws IOException
  {
    int code;
    if (element.length() == 1)
        code = element.charAt(0);
    else if (element.length() > 2 && element.toLowerCase().startsWith("0x"))
    {
      try
      {
        code = Integer.parseInt(element.substring(2), 16);
      }
      catch (NumberFormatException e)
      {
        throw new IOException("bad number: " + element);
      }
    }
    else
        throw new IOException("bad item: \"" + element + "\"");

    if (code < 0 || code > 0xFF)
        throw new IOException("code above 0xFF: " + element);
    return code;
  }

  // the class bits of a character, 0 when it has none
  public synchronized byte getAttributes(int ch)
  {
    if (ch < 0 || ch > 0xFF)
        return 0;
    return attributes[ch];
  }
}
