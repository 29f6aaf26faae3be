/*
 * Tests how SqlbaseVersion parses dot-separated version strings and its strict major/minor
 * comparison, including the choice of 254 or 900 as the maximum string length.
 */
package jdbc.unify.sqlbase.tests;

import jdbc.unify.sqlbase.SqlbaseVersion;

import junit.framework.TestCase;

/**
 * Tests the SqlbaseVersion class.
 */
public class VersionTests extends TestCase {

	public void testVersionGreaterThan() throws Exception {
		String verString = "11.5.1.1234";
		SqlbaseVersion version = new SqlbaseVersion(verString);
		
		assertTrue(version.greaterThanVersion(10, 0));
		// Equal major and minor do not count as greater, so 11.5 compared with 11.5 is false.
		assertFalse(version.greaterThanVersion(11, 5));
		assertFalse(version.greaterThanVersion(11, 6));
		assertFalse(version.greaterThanVersion(11, 7));
	}

	public void testParser() throws Exception
	{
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

		// With only two parts, release and build stay 0, and minor 7 exceeds 5, which gives 900.
		version = new SqlbaseVersion("11.7");
		assertEquals(version.getMaxStringLength(), new_len);

		version = new SqlbaseVersion("11.6.99");
		assertEquals(version.getMaxStringLength(), new_len);
	}
	
}
