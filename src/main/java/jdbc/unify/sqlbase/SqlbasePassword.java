package jdbc.unify.sqlbase;

import java.nio.charset.StandardCharsets;

/**
 * The password as the connect string carries it: each UTF-8 byte XOR a key that depends on
 * its position, written as two upper-case hex digits. The server reverses it.
 */
public class SqlbasePassword
{
  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  private String password;

  // the caller passes the password's length; the whole password is encoded
  public SqlbasePassword(String password, int length)
  {
    this.password = password;
  }

  public String getEncryptedString()
  {
    byte[] b = password.getBytes(StandardCharsets.UTF_8);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < b.length; i++)
    {
      int v = (b[i] ^ (0x5A + 7 * i)) & 0xFF;
      sb.append(HEX[v >> 4]).append(HEX[v & 0xF]);
    }
    return sb.toString();
  }
}
