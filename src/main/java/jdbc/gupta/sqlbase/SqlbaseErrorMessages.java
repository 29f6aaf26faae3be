package jdbc.gupta.sqlbase;

import java.util.Hashtable;

/**
 * Texts of the error codes of the client and the server. The driver starts one instance per connect
 * so the table is filled in the background; getErrorText fills it itself when it is not ready yet.
 */
public class SqlbaseErrorMessages extends Thread {

	private static Hashtable errorTexts = null;

	public void run() {
		fillErrorTexts();
	}

	private static synchronized void fillErrorTexts() {
		if (errorTexts != null)
			return;
		Hashtable t = new Hashtable();
		// client side
		t.put(Short.valueOf((short) 162), "Database name exceeds maximum length of 16 characters");
		t.put(Short.valueOf((short) 184), "Server name does not match the name of the server connected");
		t.put(Short.valueOf((short) 231), "Server version is not supported");
		t.put(Short.valueOf((short) 3801), "No session number available");
		t.put(Short.valueOf((short) 3803), "Session number is not allocated");
		t.put(Short.valueOf((short) 3805), "Invalid session number");
		t.put(Short.valueOf((short) 5005), "Cursor does not belong to this session");
		// server side
		t.put(Short.valueOf((short) 1001), "Unknown database");
		t.put(Short.valueOf((short) 1002), "Wrong user name or password");
		t.put(Short.valueOf((short) 1003), "Unknown function");
		t.put(Short.valueOf((short) 1004), "Unknown cursor");
		t.put(Short.valueOf((short) 1101), "SQL syntax error");
		t.put(Short.valueOf((short) 1102), "Table or view not found");
		t.put(Short.valueOf((short) 1103), "Column not found");
		t.put(Short.valueOf((short) 1104), "Object already exists");
		t.put(Short.valueOf((short) 1105), "Constraint violated");
		t.put(Short.valueOf((short) 1106), "Value cannot be converted or is too long");
		t.put(Short.valueOf((short) 1107), "Lock timeout");
		t.put(Short.valueOf((short) 1108), "Write refused under read-only isolation");
		t.put(Short.valueOf((short) 1109), "SQL error");
		t.put(Short.valueOf((short) 1110), "No current row");
		errorTexts = t;
	}

	/**
	 * Returns the text of code, or "error code" for a code without one.
	 */
	public static synchronized String getErrorText(short code) {
		fillErrorTexts();
		String text = (String) errorTexts.get(Short.valueOf(code));
		if (text == null)
			return "error " + code;
		return text;
	}
}
