/*
 * Splits a dotted version string into four integer parts and compares them with a major and minor
 * pair. Both constructors hand the string to commonConstruct. The session form first fetches it
 * through getDatabaseParameter.
 */
package jdbc.gupta.sqlbase;

public class SqlbaseVersion {

	private int major = 0;
	private int minor = 0;
	private int release = 0;
	private int build = 0;
	private String versionString = "";
	
	public SqlbaseVersion(SqlbaseSession session) {
		versionString = session.getDatabaseParameter((short) 1004);
		commonConstruct(this.versionString);
	}
	
	public SqlbaseVersion(String versionString) {
		commonConstruct(versionString);
	}

	private void commonConstruct(String versionString)
	{
		// The dot is escaped because split takes a regular expression. Pieces past the fourth are
		// ignored, and missing ones leave their field at 0. A non-numeric piece throws
		// NumberFormatException, and so does an empty input, which splits into one empty piece.
		String[] pieces = versionString.split("\\.");
		for(int i = 0; i < pieces.length; i++)
		{
			switch(i) {
			case 0:
				major = Integer.parseInt(pieces[i]);
				break;
			case 1:
				minor = Integer.parseInt(pieces[i]);
				break;
			case 2:
				release = Integer.parseInt(pieces[i]);
				break;
			case 3:
				build = Integer.parseInt(pieces[i]);
				break;
			default:
				break;
				
			}
		}
	}	
	
	public int getMajor() {
		return this.major;		
	}
	
	public int getMinor() {
		return this.minor;
	}
	
	public int getRelease() {
		return this.release;
	}
	
	public int getBuild() {
		return this.build;
	}
	
	public String getVersionString() {
		return versionString;
	}
	
	public boolean greaterThanVersion(int major, int minor)
	{
		// The comparison is strict, so 11.5 itself gives false, and getMaxStringLength returns 254
		// for it and 900 only above it.
		return (getMajor() > major || (getMajor() == major && getMinor() > minor));		
	}
	
	public int getMaxStringLength()
	{
		return (greaterThanVersion(11,5) ? 900 : 254);
	}
}
