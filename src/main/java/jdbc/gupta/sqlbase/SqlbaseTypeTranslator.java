package jdbc.gupta.sqlbase;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Maps SQLBase external data types to java.sql.Types codes and back. Also looks up the bind and
 * fetch conversion status for a pair of types.
 */
public class SqlbaseTypeTranslator {

	// JDBC type for each SQLBase external data type, indexed by the external type
	static final int [] typeTXL = {
		Types.NULL,		Types.INTEGER,
		Types.SMALLINT,		Types.FLOAT,
		Types.CHAR,		Types.VARCHAR,
		Types.LONGVARBINARY,		Types.DECIMAL,
		Types.DATE,		Types.TIME,
		Types.TIMESTAMP,		Types.OTHER,
		Types.DOUBLE,		Types.OTHER,
		Types.OTHER,	Types.OTHER,
		Types.BINARY,		Types.VARBINARY,
		Types.LONGVARCHAR,		Types.BIT,
		Types.VARCHAR,
				Types.VARCHAR,
					Types.CHAR,
						Types.VARCHAR,
							Types.LONGVARCHAR
	};

	static final String OutOfRange = "data type out of range!";

	/**
	 * Valid edt runs from 1 to typeTXL.length - 1, which is 1 to 24. Index 0 is never returned.
	 * For example, getJDBCType(1) gives Types.INTEGER.
	 */
	public static synchronized int getJDBCType(int edt) throws SQLException {
		if (edt <= 0 || edt >= typeTXL.length)
			throw new SQLException(OutOfRange);
		return typeTXL[edt];
	}
	
	/**
	 * The search returns the first matching index, so Types.VARCHAR, which sits at 5, 20, 21 and
	 * 23, always maps to 5. A jt that no entry matches is out of range; for example, Types.NUMERIC.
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
	 * A null argument matches no branch and throws. Boolean and Byte both give Types.BIT.
	 */
	public static synchronized int getJDBCObjectType(Object objType) throws SQLException {
		
		if (objType instanceof String) {
			return Types.VARCHAR;
		} 
		
		else if (objType instanceof BigDecimal) {
			return Types.NUMERIC;
		}
		
		else if (objType instanceof Boolean) {
			return Types.BIT;
		} 
		
		else if (objType instanceof Byte) {
			return Types.BIT;
		} 
		
		else if (objType instanceof Short) {
			return Types.SMALLINT;
		}
		
		else if (objType instanceof Integer) {
			return Types.INTEGER;
		}
		
		else if (objType instanceof Long) {
			return Types.BIGINT;
		}
		
		else if (objType instanceof Float) {
			return Types.REAL;
		}
		
		else if (objType instanceof Double) {
			return Types.DOUBLE;
		}
		
		else if (objType instanceof InputStream) {
			return Types.LONGVARCHAR;
		}
		
		else if (objType instanceof byte[]) {
			byte [] b = (byte [])objType;
			// Arrays of up to 1000 bytes give Types.VARBINARY, and longer ones give Types.LONGVARBINARY.
			int len = b.length;
			if (len <= 1000)
				return Types.VARBINARY;
			else
				return Types.LONGVARBINARY;
		}	
		
		else if (objType instanceof Date) {
			return Types.DATE;
		}	
		
		else if (objType instanceof Time) {
			return Types.TIME;
		}	
		
		else if (objType instanceof Timestamp) {
			return Types.TIMESTAMP;
		}	
		
		else if (objType instanceof Clob) {
			return Types.CLOB;
		}	
		
		else if (objType instanceof Blob) {
			return Types.BLOB;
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
		
		// LONGVARBINARY and VARBINARY share row 9, and CHAR and VARCHAR share row 0. Any unlisted
		// type falls to row 2, the same row as BIT.
		switch(type) {
		case Types.BIT:	offset = 2; break;
		case Types.TINYINT:	offset = 3; break;
		case Types.BIGINT:	offset = 6; break; 
		case Types.LONGVARBINARY:
		case Types.VARBINARY:	offset = 9; break;
		case Types.LONGVARCHAR:	offset = 13; break; 
		case Types.CHAR:
		case Types.VARCHAR:	offset = 0; break;
		case Types.NUMERIC:		offset = 1; break;
		case Types.INTEGER:		offset = 5; break; 
	    case Types.SMALLINT:		offset = 4; break; 
	    case Types.REAL:		offset = 7; break;
	    case Types.DOUBLE:		offset = 8; break;
	    case Types.DATE:	offset = 10; break; 
	    case Types.TIME:	offset = 11; break; 
	    case Types.TIMESTAMP:	offset = 12; break; 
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
