/*
 * Prints a hex dump of a message buffer to standard output, but only while the shared static trace
 * level is above 1. The setter, the getter and the dump all lock the class, so two dumps never
 * interleave with each other.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseDebug
{
  private static final char[] TOHEXCHAR = {'0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  private static int traceLevel = 0;

  public synchronized static void setTraceLevel(int level)
  {
    traceLevel = level;
  }

  public synchronized static int getTraceLevel()
  {
    return traceLevel;
  }

  public synchronized static void dumpToLog(String title, byte[] buf)
      throws IOException
  {
    if (traceLevel > 1)
    {
      System.out.println("\n" + title + "\n");
      for (int i = 2; i < buf.length; i += 16)
      {
        System.out.print("" + TOHEXCHAR[(i >> 12) & 0xf] + TOHEXCHAR[(i >> 8) & 0xf]
            + TOHEXCHAR[(i >> 4) & 0xf] + TOHEXCHAR[i & 0xf] + ":  ");
        for (int j = 0; j < 8 && i + j < buf.length; j++)
        {
          // Masking after the shift keeps negative bytes in range, so byte 0x9C prints as 9C.
          System.out.print("" + TOHEXCHAR[(buf[i + j] >> 4) & 0xf]
              + TOHEXCHAR[buf[i + j] & 0xf] + " ");
        }
        // The dash appears only when a ninth byte follows on this line.
        if (buf.length > i + 8)
            System.out.print(" - ");
        for (int j = 8; j < 16 && i + j < buf.length; j++)
        {
          System.out.print("" + TOHEXCHAR[(buf[i + j] >> 4) & 0xf]
              + TOHEXCHAR[buf[i + j] & 0xf] + " ");
        }
        System.out.print(" \"");
        for (int j = 0; j < 16 && i + j < buf.length; j++)
        {
          char c = (char) buf[i + j];
          if (Character.isISOControl(c))
          {
            c = ' ';
          }
          System.out.print(c);
        }
        System.out.println();
      }
      System.out.println();
    }
  }
}
