package jdbc.unify.sqlbase;

/**
 * Container class to retrieve version info.  Typically gets the version from an SqlbaseSession instance and provides encapsulated
 * comparisons methods to allow this class to obscure all of the ugly complexities of comparing version numbers.
 */
public class SqlbaseVersion {
	/**
	 * Parts default to 0, so a short string such as "11.7" gives release 0 and build 0.
	 */
	private int major = 0,
				minor = 0,
				release = 0,
				build = 0;
	private String versionString = "";

	/**
	 * Basic construction method.  Uses the info obtained from SqlbaseSession.
	 * 
	 * @param session session to read the database version from
	 */
	public SqlbaseVersion(SqlbaseSession session) {
		// database parameter 1004 holds the version string
		this.versionString = session.getDatabaseParameter((short) 1004);
		commonConstruct(this.versionString);
	}

	/**
	 * Methods for when you already have the version string and just want the methods
	 * 
	 * @param versionString dot separated version, e.g. "11.5.1.1234"
	 */
	public SqlbaseVersion(String versionString) {
		this.versionString = versionString;
		commonConstruct(versionString);	
	}

	/**
	 * Splits on dots and fills major, minor, release and build in order. Parts after the fourth
	 * are ignored, and a non-numeric part throws NumberFormatException.
	 */
	private void commonConstruct(String versionString)
	{
		String[] pieces = versionString.split("\\.");
		for (int i = 0; i < pieces.length; i++) {
			switch (i) {
				case 0:
					this.major = Integer.parseInt(pieces[i]);
					break;
				case 1:
					this.minor = Integer.parseInt(pieces[i]);
					break;
				case 2:
					this.release = Integer.parseInt(pieces[i]);
					break;
				case 3:
					this.build = Integer.parseInt(pieces[i]);
					break;
				default:
					break;
			}
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRelease() {
		return release;
	}

	public int getBuild() {
		return build;
	}

	public String getVersionString() {
		return versionString;
	}

	/**
	 * Strictly greater on major.minor only. Release and build are ignored, so 11.5.9 is not
	 * greater than (11, 5).
	 */
	public boolean greaterThanVersion(int majorVersion, int minorVersion) {
		return (this.getMajor() > majorVersion)
			|| (this.getMajor() == majorVersion && this.getMinor() > minorVersion);
	}

	public int getMaxStringLength()
	{
		// 900 from 11.6 onward and 254 for 11.5 and earlier, e.g. "11.5.1.1234" gives 254 and
		// "11.6.99" gives 900.
		return this.greaterThanVersion(11, 5) ? 900 : 254;
	}
	
}
