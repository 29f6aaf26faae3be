/*
 * Checks that SqlbaseVersion parses a dotted version string into major, minor, release and build
 * numbers, compares it with a major and minor pair, and chooses a maximum string length of 254 or
 * 900 depending on the version.
 */
package jdbc.gupta.sqlbase.tests;

import jdbc.gupta.sqlbase.SqlbaseVersion;

import junit.framework.TestCase;

public class VersionTests extends TestCase {
	public void testVersionGreaterThan() throws Exception {
		String verString = "11.5.1.1234";
		SqlbaseVersion version = new SqlbaseVersion(verString);
		assertTrue(version.greaterThanVersion(10, 0));
		// An equal major and minor does not count as greater.
		assertFalse(version.greaterThanVersion(11, 5));
		assertFalse(version.greaterThanVersion(11, 6));
		assertFalse(version.greaterThanVersion(11, 7));
	}

	public void testParser() throws Exception {
		SqlbaseVersion version = new SqlbaseVersion("5.4.3.2100");
		assertEquals(version.getMajor(), 5);
		assertEquals(version.getMinor(), 4);
		assertEquals(version.getRelease(), 3);
		assertEquals(version.getBuild(), 2100);
	}

	public void testDataLength() {
		int old_len = 254;
		int new_len = 900;
		SqlbaseVersion version = new SqlbaseVersion("11.5.1.1234");
		assertEquals(version.getMaxStringLength(), old_len);

		version = new SqlbaseVersion("8.5.1.1234");
		assertEquals(version.getMaxStringLength(), old_len);

		// Versions 11.5 and 8.5 get 254 while 11.6.99 and 11.7 get 900, which also shows that
		// strings with fewer than four parts are accepted.
		version = new SqlbaseVersion("11.7");
		assertEquals(version.getMaxStringLength(), new_len);

		version = new SqlbaseVersion("11.6.99");
		assertEquals(version.getMaxStringLength(), new_len);

	}
}
