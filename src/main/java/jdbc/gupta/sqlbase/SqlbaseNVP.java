/*
 * Keeps name/value pairs in a map whose keys compare case-insensitively, and converts them to and
 * from a 'name=value;name=value' string. parse and the string constructor add pairs, while
 * setValue and getValue access single entries. toString writes the pairs back in case-insensitive
 * key order, joined by ';'.
 */
package jdbc.gupta.sqlbase;

import java.util.Iterator;
import java.util.TreeMap;

public class SqlbaseNVP {

    /**
     * A later name that differs only in case replaces the value of the earlier entry.
     */
    private TreeMap nvp = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    public SqlbaseNVP() {
    }

    public SqlbaseNVP(String strRep) {
        parse(strRep);
    }

    public SqlbaseNVP(String name, String value) {
        setValue(name, value);
    }

    public void parse(String strRep) {
        int nxtIndex = 0;
        int srchIndex = 0;

        if(strRep == null) {
            return;
        }
        // Each '=' starts a pair, and the value runs to the next ';' or to the end. For example,
        // 'Host=a;Port=1' gives Host=a and Port=1. Trailing text with no '=' is ignored, and
        // nothing is trimmed here.
        while( (srchIndex = strRep.indexOf('=', nxtIndex)) >= 0) {

            String name = strRep.substring(nxtIndex, srchIndex);
            nxtIndex = srchIndex + 1;
            String value;
            if( (srchIndex = strRep.indexOf(';', nxtIndex)) >= 0) {
                value = strRep.substring(nxtIndex, srchIndex);
                nxtIndex = srchIndex + 1;
            } else {
                value = strRep.substring(nxtIndex);
                nxtIndex = strRep.length();
            }
            nvp.put(name,value);
        }
    }

    public String toString() {
        Iterator names = nvp.keySet().iterator();
        StringBuffer retval = new StringBuffer();
        boolean firstElement = true;
        while(names.hasNext()) {
            String name = (String)names.next();
            String value = (String)nvp.get(name);
            if(!firstElement) {
                retval.append(';');
            }
            firstElement = false;
            retval.append(name + "=" + value);
        }
        return retval.toString();
    }

    public void setValue(String name, String value) {
        // Unlike parse, this trims both the name and the value.
        nvp.put(name.trim(), value.trim());
    }

    public String getValue(String name) {
        return (String)nvp.get(name.trim());
    }

    public boolean getBoolean(String name) {
        String val = getValue(name);
        // Only 1, true, yes and on count as true, with the words matched case-insensitively. A
        // missing name gives false.
        if(val != null && (val.equals("1") ||
                val.equalsIgnoreCase("true") ||
                val.equalsIgnoreCase("yes") ||
                val.equalsIgnoreCase("on"))) {
            return true;
        } else {
            return false;
        }
    }
}
