/*
 * Maps short error codes to message text held in a static table that is built once, either by this
 * thread's run or by the first getErrorText call, whichever comes first. Both paths go through
 * load, which is synchronized on the class, so no caller can see a half-filled table.
 */
package jdbc.unify.sqlbase;

import java.util.Hashtable;

/**
 * The text of each error code, client and server. The driver starts one on every connect so
 * that the table is filled in the background; getErrorText fills it itself when it is asked
 * first.
 */
public class SqlbaseErrorMessages extends Thread
{
  /**
   * Stays null until load assigns the finished table; load treats null as the sign that the table
   * is not built yet.
   */
  private static Hashtable texts = null;

  public void run()
  {
    load();
  }

  private static synchronized void load()
  {
    // Any later call returns here, so the table is built at most once.
    if (texts != null)
        return;
    // Filled in a local first and assigned to texts only at the end.
    Hashtable t = new Hashtable();
    // client side
    t.put(Short.valueOf((short) 162), "database name longer than 16 characters");
    t.put(Short.valueOf((short) 184), "server name does not match");
    t.put(Short.valueOf((short) 231), "invalid version number for this server brand");
    t.put(Short.valueOf((short) 3801), "no free session number");
    t.put(Short.valueOf((short) 3803), "session number is already free");
    t.put(Short.valueOf((short) 3805), "invalid session number");
    t.put(Short.valueOf((short) 5005), "cursor not found in this session");
    // server side
    t.put(Short.valueOf((short) 1001), "unknown database");
    t.put(Short.valueOf((short) 1002), "wrong user or password");
    t.put(Short.valueOf((short) 1003), "unknown function");
    t.put(Short.valueOf((short) 1004), "unknown cursor");
    t.put(Short.valueOf((short) 1101), "SQL syntax error");
    t.put(Short.valueOf((short) 1102), "table or view not found");
    t.put(Short.valueOf((short) 1103), "column not found");
    t.put(Short.valueOf((short) 1104), "object already exists");
    t.put(Short.valueOf((short) 1105), "constraint violated");
    t.put(Short.valueOf((short) 1106), "value cannot be converted or is too long");
    t.put(Short.valueOf((short) 1107), "lock timeout");
    t.put(Short.valueOf((short) 1108), "write refused under read-only isolation");
    t.put(Short.valueOf((short) 1109), "SQL error");
    t.put(Short.valueOf((short) 1110), "no current row");
    texts = t;
  }

  public static synchronized String getErrorText(short code)
  {
    load();
    // The keys are Short, so the code is boxed as Short too, since an Integer key would never
    // match; a code missing from the table, such as 42, gives "error 42".
    String text = (String) texts.get(Short.valueOf(code));
    if (text == null)
        return "error " + code;
    return text;
  }
}
