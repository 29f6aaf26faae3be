package jdbc.unify.sqlbase;

import java.util.Iterator;
import java.util.TreeMap;

/**
*
*   Allows for easy parsing and formatting of name-value pair lists.
*
*/

public class SqlbaseNVP
{
  /**
   * Keys compare without regard to case, so "User" and "user" are one entry and the later value
   * wins.
   */
  private TreeMap nvp;

 
  public SqlbaseNVP()
  {
    nvp = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  }


  public SqlbaseNVP(String strRep)
  {
    nvp = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    parse(strRep);
  }


  public SqlbaseNVP(String name, String value)
  {
    nvp = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    setValue(name, value);
  }


  public void parse(String strRep)
  {
    int nxtIndex = 0;
    int srchIndex = 0;

    // Parse values until the end of the string is reached.
    // This code does no error checking, so misformed strings
    // may cause unpredictable results
    if (strRep == null)
      return;

    // Example: "a=1;b=2" gives a=1 and b=2. Text after the last ';' with no '=' is ignored.
    while((srchIndex = strRep.indexOf('=', nxtIndex)) >= 0) 
    {
      // Get the name
      String name = strRep.substring(nxtIndex, srchIndex);
      String value;
      nxtIndex = srchIndex + 1;

      // get the value up to the next semicolon.  If no 
      // semicolon, this is the last entry
      if ((srchIndex = strRep.indexOf(';', nxtIndex)) >= 0)
      {
        value = strRep.substring(nxtIndex, srchIndex);
        nxtIndex = srchIndex + 1;
      }
      else
      {
        value = strRep.substring(nxtIndex);
        nxtIndex = strRep.length();
      }

      // Unlike setValue, names and values are stored without trimming.
      nvp.put(name, value);
    }
  }


  /**
   * Pairs come out in case-insensitive key order. Nothing is escaped, so a value holding ';' or
   * '=' will not parse back the same way.
   */
  public String toString()
  {
    Iterator names = nvp.keySet().iterator();
    StringBuffer retval = new StringBuffer();
    boolean firstElement = true;

    while (names.hasNext()) 
    {
      String name = (String) names.next();
      String value = (String) nvp.get(name);

      if (!firstElement)
        retval.append(';');
      firstElement = false;

      retval.append(name + "=" + value);
    }

    return(retval.toString());
  }
 


  public void setValue(String name, String value)
  {
    nvp.put(name.trim(), value.trim());
  }


  public String getValue(String name)
  {
    return (String)nvp.get(name.trim());
  }


  public boolean getBoolean(String name)
  {
    String val = getValue(name);

    // Only "1", "true", "yes" or "on" (any case) count as true. A missing name is false.
    if ( (val == null) ||
        !( val.equals("1") || 
           val.equalsIgnoreCase("true")  ||
           val.equalsIgnoreCase("yes")   ||
           val.equalsIgnoreCase("on"))
        )
      return false;
    else
      return true;
  }
}
