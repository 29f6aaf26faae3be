/*
 * Answers JDBC column metadata for one result set, using the cursor's column descriptors and each
 * column's full qualified name, read as owner.table.column. getColumnType maps the descriptor's
 * external data type through typeTXL. isSigned, getColumnDisplaySize, getColumnTypeName and
 * getColumnClassName all derive their answers from that mapped java.sql.Types value. The schema,
 * table, read-only, writable and nullable answers parse the qualified name, storing it in the
 * shared fqn field on each call; an empty name is handled as a column with no base table.
 * isNullable alone reaches the database: it queries SYSADM.SYSCOLUMNS through the connection and
 * caches the rows for the most recently queried table.
 */
package jdbc.unify.sqlbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

public class SqlbaseResultSetMetaData 
	implements ResultSetMetaData
{
	/**
	 * Used only by isNullable, to create the statement that runs the catalog query.
	 */
	private SqlbaseConnection connection;
	private SqlbaseResultSet resultSet;
	private SqlbaseCursor cursor = null;
	private SqlbaseResult result = null;
	/**
	 * Holds the last full qualified name read by isNullable, getSchemaName, getTableName,
	 * isReadOnly or isWritable; each call overwrites it, so it only reflects the latest call.
	 */
	private String fqn = null;
	/**
	 * List of SqlbaseResultSetMetaIsNull entries of the table vIsNullableTable, filled on the
	 * first isNullable call for a column of that table and reused by later calls for that table.
	 * vIsNullableTable is set only once the list is complete.
	 */
	private Vector vIsNullable = null;
	/**
	 * Cache key, written as owner + "." + table, e.g. "SYSADM.JUNITFOO"; it is null until the
	 * first catalog query completes, so the first isNullable call with a nonempty qualified name
	 * always queries.
	 */
	private String vIsNullableTable = null;

        /**
         * These values match the ResultSetMetaData constants of the same names, so callers can
         * compare isNullable results against either set.
         */
        final static int columnNoNulls = 0;
        final static int columnNullable = 1;
	final static int columnNullableUnknown = 2;

	public SqlbaseResultSetMetaData 
		(SqlbaseResultSet rs, SqlbaseConnection cn, SqlbaseCursor cur, SqlbaseResult 
r)
	{
		connection = cn;
		resultSet = rs;
		cursor = cur;
		result = r;
	}
	
	@Override
	public int getColumnCount() throws SQLException
	{
		// Counts the select items of the statement result, not its rows.
		return result.getNumberOfSelectItem();
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException
	{
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException
	{
		return false;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException
	{
		// Every column is reported as searchable, whatever its type; no descriptor is consulted.
		return true;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException
	{
		return false;
	}

        @Override
        public int isNullable(int column) throws SQLException
	{
		/* Find the qualifier for the column by getting details from the cursor.
		   If the qualifier is ""
		     return unknown
		   Get the column names and nulls flags from the SYSCOLUMNS table
		   (fetched for the column's table and cached)
		   If our column is in this list and the nulls field starts with "Y"
		     return nullable
		   Else
		     return no nulls
		 */
		fqn = cursor.getFullQualifiedColumnName(column);
		// An empty qualified name means the cursor did not tie the column to a table column, so
		// there is nothing to look up in the catalog.
		if (  fqn.compareTo("") == 0 )
		{
			return columnNullableUnknown;
		}

		// Splits e.g. "SYSADM.JUNITFOO.DATA" into uid SYSADM, table JUNITFOO and colname DATA;
		// tokens past the third are ignored, and fewer than three raise SQLException.
		StringTokenizer t = new StringTokenizer(fqn, ".");
		if (t.countTokens() < 3)
		{
			throw new SQLException ("not enough full qualifier tokens");
		}

		String uid = t.nextToken().trim();
		String table = t.nextToken().trim();
		String colname = t.nextToken().trim();

		// Cache check: another column of the same table skips the query, while a column of a
		// different table replaces the whole list.
		if (!(uid + "." + table).equals(vIsNullableTable))
		{
			StringBuffer sqlquery = new StringBuffer();
			sqlquery.append ("SELECT name,nulls FROM SYSADM.SYSCOLUMNS WHERE TBCREATOR = '");
			// Doubling single quotes keeps an owner or table name such as O'HARA inside the string
			// literal, where it appears as 'O''HARA'.
			sqlquery.append (uid.replace("'", "''"));
			sqlquery.append ("' AND TBNAME = '");
			sqlquery.append (table.replace("'", "''"));
			sqlquery.append ("'");

			SqlbaseStatement stmt = (SqlbaseStatement)connection.createStatement();
			SqlbaseResultSet rs = (SqlbaseResultSet)stmt.executeQuery(sqlquery.toString());

			vIsNullable = new Vector();
			String colName,isNull;
			SqlbaseResultSetMetaIsNull rsmn = null;
			boolean nulls=false;

			while (rs.next())
			{
				nulls=false;
				// Catalog names are upper-cased before they are stored, but colname from the
				// qualified name is compared as it stands, so a match needs the cursor to report
				// the name in upper case too.
				colName = rs.getString(1).toUpperCase();
				isNull = rs.getString(2).toUpperCase();

				// Only the first character of the upper-cased NULLS value decides: any value
				// starting with y or Y counts as nullable, and an empty value would throw
				// StringIndexOutOfBoundsException.
				if (isNull.charAt(0)=='Y')
				{
					nulls=true;
				}

				rsmn = new SqlbaseResultSetMetaIsNull(colName,nulls);

				vIsNullable.addElement(rsmn);
			}

			rs.close();
			stmt.close();
			vIsNullableTable = uid + "." + table;
		}

		int numberOfColumns = vIsNullable.size();
		boolean nulls=false;
		
		// Linear search with an exact, case-sensitive compareTo; a column missing from the list
		// leaves nulls false and is reported as columnNoNulls rather than unknown.
		for (int i=0;i<numberOfColumns;i++)
		{
			SqlbaseResultSetMetaIsNull rsmn = (SqlbaseResultSetMetaIsNull)vIsNullable.elementAt(i);

			if (colname.compareTo(rsmn.getColumnName())==0)
			{
				nulls=rsmn.getNullable();
				break;
			}
		}

		if (nulls)
		{
                        return columnNullable;
		}
		else
		{
			return columnNoNulls;
		}
        }

	@Override
	public boolean isSigned(int column) throws SQLException
	{
		boolean sign;
		// Signedness follows the mapped type, so a DOUBLE produced by the FLOAT promotion in
		// getColumnType is signed, while CHAR, DATE, BIT and the binary types are not.
		int type = getColumnType(column);

		switch(type) {
		case java.sql.Types.SMALLINT:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.INTEGER:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		    sign = true;
		    break;
		default:
		    sign = false;
	        }
		return sign;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException
	{
		int displ_size;
		int type = getColumnType(column);

		// Fixed widths: 10 and 5 are the digit counts of the largest int and short values, and 10,
		// 8 and 26 match the text lengths of yyyy-mm-dd, hh:mm:ss and yyyy-mm-dd hh:mm:ss.ffffff.
		switch(type) {
		case java.sql.Types.INTEGER:
		    displ_size = 10;
		    break;

		case java.sql.Types.SMALLINT:
		    displ_size = 5;
		    break;

		case java.sql.Types.FLOAT:
		    displ_size = 15;
		    break;

		case Types.DATE:
		    displ_size = 10;
		    break;

		case Types.TIME:
		    displ_size = 8;
		    break;

		case Types.TIMESTAMP:
		    displ_size = 26;
		    break;

		default:
		    // All other types, including DOUBLE and DECIMAL, take the descriptor's external data
		    // length, so a DOUBLE promoted from FLOAT reports 8.
		    displ_size = cursor.getColumnDescriptor(column).getExternalDataLength();
	        }
		return displ_size;
	}

	@Override
	public String getColumnLabel(int column) throws SQLException
	{
		SqlbaseColumnDescriptor desc = cursor.getColumnDescriptor(column);

		String label = desc.getColumnLabel();

		// Null and empty labels both fall back to the header, so the result is empty only when the
		// header is too.
		if( label == null || label.length() == 0 )
		{
			label = desc.getColumnHeader();	// use column header as an alias
		}

		return label;
	}

	@Override
	public String getColumnName(int column) throws SQLException
	{
		// Returns the same header text that getColumnLabel falls back to; no qualified-name
		// parsing happens here.
		return cursor.getColumnDescriptor(column).getColumnHeader();
	}

	@Override
	public String getSchemaName(int column) throws SQLException
	{
		fqn = cursor.getFullQualifiedColumnName(column);
		if (fqn.equals(""))
		{
			return "";
		}
		StringTokenizer t = new StringTokenizer(fqn, ".");
		// An empty qualified name gives "" rather than an error, but a nonempty one with fewer
		// than three dot-separated parts is rejected.
		if (t.countTokens() < 3)
		{
			throw new SQLException ("invalid schema name");
		}
		return t.nextToken().trim();
	}

	@Override
	public int getPrecision(int column) throws SQLException
	{
		return cursor.getColumnDescriptor(column).getPrecision();
	}

	@Override
	public int getScale(int column) throws SQLException
	{
		return cursor.getColumnDescriptor(column).getScale();
	}

	@Override
	public String getTableName(int column) throws SQLException
	{
		fqn = cursor.getFullQualifiedColumnName(column);
		if (fqn.equals(""))
		{
			return "";
		}
		StringTokenizer t = new StringTokenizer(fqn, ".");
		if (t.countTokens() < 3)
		{
			throw new SQLException ("invalid table name");
		}
		// Skips the owner token, so "SYSADM.JUNITFOO.DATA" returns JUNITFOO.
		t.nextToken();
		return t.nextToken().trim();
	}

	@Override
	public String getCatalogName(int column) throws SQLException
	{
		// No catalog level is reported; every column gets null rather than "".
		return null;
	}

	// maps the external data type of a column descriptor to a java.sql.Types value
	static final int typeTXL[] ={
		java.sql.Types.NULL,		// 0
		java.sql.Types.INTEGER,		// 1
		java.sql.Types.SMALLINT,	// 2
		java.sql.Types.FLOAT,		// 3
		java.sql.Types.CHAR,		// 4
		java.sql.Types.VARCHAR,		// 5
		java.sql.Types.LONGVARCHAR,	// 6
		java.sql.Types.DECIMAL,		// 7
		java.sql.Types.DATE,		// 8
		java.sql.Types.TIME,		// 9
		java.sql.Types.TIMESTAMP,	// 10
		java.sql.Types.OTHER,		// 11
		java.sql.Types.DOUBLE,		// 12
		java.sql.Types.OTHER,		// 13
		java.sql.Types.OTHER,		// 14
		java.sql.Types.OTHER,		// 15
		java.sql.Types.BINARY,		// 16
		java.sql.Types.VARBINARY,	// 17
		java.sql.Types.LONGVARBINARY,	// 18
		java.sql.Types.BIT,		// 19
		java.sql.Types.VARCHAR,		// 20
		java.sql.Types.VARCHAR,		// 21
		java.sql.Types.CHAR,		// 22
		java.sql.Types.VARCHAR,		// 23
		java.sql.Types.LONGVARCHAR,	// 24
	};

	/**
	 * The external data type indexes typeTXL directly, e.g. 3 gives FLOAT and 7 gives DECIMAL; a
	 * value outside 0..24 raises ArrayIndexOutOfBoundsException, which the catch below does not
	 * turn into an SQLException.
	 */
	@Override
	public int getColumnType(int column) throws SQLException 
	{
		// external data length of a column holding a double
		final int SIZE_OF_DOUBLE = 8;
		try {
			SqlbaseColumnDescriptor descriptor = cursor.getColumnDescriptor(column);
			int dataType = descriptor.getExternalDataType();
			int finalType = typeTXL[dataType];

			// FLOAT is the default mapping, but it is promoted to DOUBLE
			// depending on the column data length
			if( finalType == java.sql.Types.FLOAT && descriptor.getExternalDataLength()==SIZE_OF_DOUBLE )
			{
				// Example: external type 3 with data length 8 maps to FLOAT and then becomes
				// DOUBLE, while any other length leaves it FLOAT; type 12 maps to DOUBLE directly.
				finalType = java.sql.Types.DOUBLE;
			}

			return finalType;
		} catch (SqlbaseException e)
		{
			// Only a SqlbaseException from the descriptor lookup is wrapped, and its text is kept
			// in the message.
			throw new SQLException("getColumnType(): "+e.toString());
		}
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException
	{
		int type = getColumnType(column);
		String type_name;

		// The names follow the mapped java.sql.Types value, not the database's own type names;
		// CLOB and BLOB map to LONGVARCHAR and LONGBINARY, and each OTHER entry of typeTXL falls
		// to the default.
		switch(type) {
			case Types.BIT:			type_name = "BIT"; break;
			case Types.TINYINT:		type_name = "TINYINT"; break;
			case Types.SMALLINT:		type_name = "SMALLINT"; break;
			case Types.INTEGER:		type_name = "INTEGER"; break;
			case Types.BIGINT:		type_name = "BIGINT"; break;
			case Types.FLOAT:		type_name = "FLOAT"; break;
			case Types.DOUBLE:		type_name = "DOUBLE"; break;
			case Types.REAL:		type_name = "REAL"; break;
			case Types.BINARY:		type_name = "BINARY"; break;
			case Types.VARBINARY:		type_name = "VARBINARY"; break;
			case Types.LONGVARBINARY:	type_name = "LONGVARBINARY"; break;
			case Types.LONGVARCHAR:		type_name = "LONGVARCHAR"; break;
			case Types.CHAR:		type_name = "CHAR"; break;
			case Types.DATE:		type_name = "DATE"; break;
			case Types.TIME:		type_name = "TIME"; break;
			case Types.TIMESTAMP:		type_name = "TIMESTAMP"; break;
			case Types.DECIMAL:		type_name = "DECIMAL"; break;
			case Types.NUMERIC:		type_name = "NUMERIC"; break;
			case Types.VARCHAR:		type_name = "VARCHAR"; break;
			case Types.CLOB:		type_name = "LONGVARCHAR"; break;
			case Types.BLOB:		type_name = "LONGBINARY"; break;
			case Types.NULL:		type_name = "NULL"; break;
			default:			type_name = "OTHER";
		}
		return type_name;
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException
	{
		fqn = cursor.getFullQualifiedColumnName(column);
		// A column is read-only exactly when it has no qualified name, so isReadOnly always
		// returns the negation of isWritable.
		if (  fqn.compareTo("") == 0 )
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isWritable(int column) throws SQLException
	{
		fqn = cursor.getFullQualifiedColumnName(column);
		if (  fqn.compareTo("") == 0 )
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		// Gives the same answer as isWritable, so any column with a qualified name is also
		// reported as definitely writable.
		return isWritable(column); // this may well not be correct but is as near as we can get
	}

	@Override
	public String getColumnClassName(int column) throws SQLException
	{
		int type = getColumnType(column);
		String type_name;

		// FLOAT and DOUBLE both map to java.lang.Double and SMALLINT to java.lang.Integer; NULL
		// and any unlisted type fall back to java.lang.Object.
		switch(type) {
			case Types.BIT:			type_name = "java.lang.Boolean"; break;
			case Types.TINYINT:		type_name = "java.lang.Integer"; break;
			case Types.SMALLINT:		type_name = "java.lang.Integer"; break;
			case Types.INTEGER:		type_name = "java.lang.Integer"; break;
			case Types.BIGINT:		type_name = "java.lang.Long"; break;
			case Types.FLOAT:		type_name = "java.lang.Double"; break;
			case Types.DOUBLE:		type_name = "java.lang.Double"; break;
			case Types.REAL:		type_name = "java.lang.Float"; break;
			case Types.BINARY:		type_name = "byte[]"; break;
			case Types.VARBINARY:		type_name = "byte[]"; break;
			case Types.LONGVARBINARY:	type_name = "byte[]"; break;
			case Types.LONGVARCHAR:		type_name = "java.lang.String"; break;
			case Types.CHAR:		type_name = "java.lang.String"; break;
			case Types.DATE:		type_name = "java.sql.Date"; break;
			case Types.TIME:		type_name = "java.sql.Time"; break;
			case Types.TIMESTAMP:		type_name = "java.sql.Timestamp"; break;
			case Types.DECIMAL:		type_name = "java.math.BigDecimal"; break;
			case Types.NUMERIC:		type_name = "java.math.BigDecimal"; break;
			case Types.VARCHAR:		type_name = "java.lang.String"; break;
			case Types.CLOB:		type_name = "java.sql.Clob"; break;
			case Types.BLOB:		type_name = "java.sql.Blob"; break;
			case Types.NULL:		type_name = "java.lang.Object"; break;
			default:			type_name = "java.lang.Object";
		}
		return type_name;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Only this object itself can be unwrapped; there is no delegate to look through.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

}
