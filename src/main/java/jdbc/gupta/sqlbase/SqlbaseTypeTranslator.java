package jdbc.gupta.sqlbase;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Maps SQLBase external data types to java.sql.Types codes and back. Also looks up the bind and
 * fetch conversion status for a pair of types.
 */
public class SqlbaseTypeTranslator {

	// JDBC type for each SQLBase external data type, indexed by the external type
	static final int [] typeTXL = {
		0,		4,
		5,		6,
		1,		12,
		-4,		3,
		91,		92,
		93,		1111,
		8,		1111,
		1111,	1111,
		-2,		-3,
		-1,		-7,
		12,
				12,
					1,
						12,
							-1
	};

	static final String OutOfRange = "data type out of range!";

	/**
	 * Valid edt runs from 1 to typeTXL.length - 1, which is 1 to 24. Index 0 is never returned.
	 * For example, getJDBCType(1) gives 4.
	 */
	public static synchronized int getJDBCType(int edt) throws SQLException {
		if (edt <= 0 || edt >= typeTXL.length)
			throw new SQLException(OutOfRange);
		return typeTXL[edt];
	}
	
	/**
	 * The search returns the first matching index, so 12, which sits at 5, 20, 21 and 23, always
	 * maps to 5. A jt that no entry matches is out of range; for example, jt 2.
	 */
	public static synchronized int getExternalDataType(int jt) throws SQLException {
		int i;
		for (i=0; i < typeTXL.length; i++)
			if (jt == typeTXL[i])
				break;
		
		if (i >= typeTXL.length)
			throw new SQLException(OutOfRange);
		return i;
	}
	
	public static synchronized int getSizeDifference(int src, int tgt) {
		return 1;
	}
	
	/**
	 * A null argument matches no branch and throws. Boolean and Byte both give -7.
	 */
	public static synchronized int getJDBCObjectType(Object objType) throws SQLException {
		
		if (objType instanceof String) {
			return 12;
		} 
		
		else if (objType instanceof BigDecimal) {
			return 2;
		}
		
		else if (objType instanceof Boolean) {
			return -7;
		} 
		
		else if (objType instanceof Byte) {
			return -7;
		} 
		
		else if (objType instanceof Short) {
			return 5;
		}
		
		else if (objType instanceof Integer) {
			return 4;
		}
		
		else if (objType instanceof Long) {
			return -5;
		}
		
		else if (objType instanceof Float) {
			return 7;
		}
		
		else if (objType instanceof Double) {
			return 8;
		}
		
		else if (objType instanceof InputStream) {
			return -1;
		}
		
		else if (objType instanceof byte[]) {
			byte [] b = (byte [])objType;
			// Arrays of up to 1000 bytes give -3, and longer ones give -4.
			int len = b.length;
			if (len <= 1000)
				return -3;
			else
				return -4;
		}	
		
		else if (objType instanceof Date) {
			return 91;
		}	
		
		else if (objType instanceof Time) {
			return 92;
		}	
		
		else if (objType instanceof Timestamp) {
			return 93;
		}	
		
		else if (objType instanceof Clob) {
			return 2005;
		}	
		
		else if (objType instanceof Blob) {
			return 2004;
		}	

		else {
			throw new SQLException("getJDBCObjectType(): unknown object type");
		}	
				
	}
	
	
	/**
	 * The row comes from getRowOffset and the column is tgtType directly. With 9 columns, a
	 * tgtType outside 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	static final char bindCnvtr[][] = {
		 {'F', 'W', 'C', 'C', '*', 'C', 'C', 'E', 'E'},
		 {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', '*', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'W', '*', 'E', '*', 'E', 'E', 'E', 'E'},
		 {'F', 'W', 'W', 'W', '*', 'W', 'W', 'E', 'E'},
		 {'F', 'E', 'E', '*', '*', '*', '*', 'E', 'E'},
		 {'F', 'E', 'E', '*', '*', '*', '*', 'E', 'E'},
		 {'F', 'E', 'E', '*', '*', '*', '*', 'E', 'E'},
		 {'F', 'W', 'E', 'E', '*', 'E', 'E', 'E', 'E'}
	};
	
	// Row of the conversion tables for a JDBC type
	private static int getRowOffset(int type) {
		int offset;
		
		// -4 and -3 share row 9, and 1 and 12 share row 0. Any unlisted type falls to row 2, the
		// same row as -7.
		switch(type) {
		case -7:	offset = 2; break;
		case -6:	offset = 3; break;
		case -5:	offset = 6; break; 
		case -4:
		case -3:	offset = 9; break;
		case -1:	offset = 13; break; 
		case 1:
		case 12:	offset = 0; break;
		case 2:		offset = 1; break;
		case 4:		offset = 5; break; 
	    case 5:		offset = 4; break; 
	    case 7:		offset = 7; break;
	    case 8:		offset = 8; break;
	    case 91:	offset = 10; break; 
	    case 92:	offset = 11; break; 
	    case 93:	offset = 12; break; 
		default:	offset = 2;
		}
		
		return offset;
	}
	
	public static char getBindConversionStatus(int setType, int tgtType)
	{
		int offset = getRowOffset(setType);
		
		return bindCnvtr[offset][tgtType];
	}
	
	public static char getFetchConversionStatus(int setType, int tgtType) {
		int offset = getRowOffset(setType);

		return fetchCnvtr[offset][tgtType];
	}

	static final char fetchCnvtr[][] = {
		 {'F', 'W', 'W', 'W', 'W', 'W', 'W', 'E', 'E'},
		 {'F', 'C', '*', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'C', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', 'C', 'W', 'E', 'E', 'E', 'E', 'E', 'E'},
		 {'F', '*', 'C', 'C', '*', 'C', 'C', 'E', 'E'},
		 {'F', 'C', 'C', '*', 'E', '*', 'C', 'E', 'E'},
		 {'F', 'C', 'C', 'C', 'E', 'C', '*', 'E', 'E'},
		 {'F', 'C', 'C', '*', 'E', '*', 'C', 'E', 'E'},
		 {'F', '*', 'C', 'C', '*', 'C', 'C', 'E', 'E'}
	};	
	
}
