package jdbc.gupta.sqlbase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Column metadata of a result set. The answers come from the cursor's column descriptors, the
 * JDBC types from SqlbaseTypeTranslator, and nullability from the catalog SYSADM.SYSCOLUMNS.
 */
public class SqlbaseResultSetMetaData implements ResultSetMetaData {

	// external data length of a column holding a double
	static final int SIZE_OF_DOUBLE = 8;

	static final String NULLS_QUERY = "SELECT NAME, NULLS FROM SYSADM.SYSCOLUMNS WHERE TBCREATOR = ? AND TBNAME = ?";

	private SqlbaseConnection connection;
	private SqlbaseCursor cursor;
	private SqlbaseResult result;

	/**
	 * Nullability of the columns of each table read so far: "OWNER.TABLE" -> (column name -> Boolean)
	 */
	private Hashtable nullables = new Hashtable();

	public SqlbaseResultSetMetaData(SqlbaseConnection conn, SqlbaseCursor cursor, SqlbaseResult result) {
		connection = conn;
		this.cursor = cursor;
		this.result = result;
	}

	private SqlbaseColumnDescriptor getDescriptor(int column) throws SQLException {
		try {
			return cursor.getColumnDescriptor(column);
		} catch (SqlbaseException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * @return OWNER, TABLE and COLUMN of the fully qualified name, null for an expression
	 */
	private String[] getQualifiers(int column) throws SQLException {
		String fqn = getDescriptor(column).getFullQualifiedName();
		if (fqn == null || fqn.length() == 0)
			return null;
		StringTokenizer t = new StringTokenizer(fqn, ".");
		if (t.countTokens() < 3)
			throw new SQLException("invalid full qualified name: " + fqn);
		return new String[] {t.nextToken().trim(), t.nextToken().trim(), t.nextToken().trim()};
	}

	public int getColumnCount() throws SQLException {
		return result.getNumberOfSelectItem();
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return false;
	}

	public boolean isSearchable(int column) throws SQLException {
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	/**
	 * Reads the NULLS flags of the column's table from SYSADM.SYSCOLUMNS once per table. An
	 * expression, or a column the catalog doesn't list, is unknown.
	 */
	public int isNullable(int column) throws SQLException {
		String[] q = getQualifiers(column);
		if (q == null)
			return columnNullableUnknown;

		String key = q[0] + "." + q[1];
		Hashtable columns = (Hashtable) nullables.get(key);
		if (columns == null) {
			columns = new Hashtable();
			PreparedStatement ps = connection.prepareStatement(NULLS_QUERY);
			try {
				ps.setString(1, q[0]);
				ps.setString(2, q[1]);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					String nulls = rs.getString(2);
					columns.put(rs.getString(1), Boolean.valueOf(nulls != null && nulls.trim().toUpperCase().startsWith("Y")));
				}
				rs.close();
			} finally {
				ps.close();
			}
			nullables.put(key, columns);
		}

		Boolean nulls = (Boolean) columns.get(q[2]);
		if (nulls == null)
			return columnNullableUnknown;
		return nulls.booleanValue() ? columnNullable : columnNoNulls;
	}

	public boolean isSigned(int column) throws SQLException {
		switch (getColumnType(column)) {
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Numbers and date-times by the width of their text form; decimals by precision with sign and
	 * point; everything else by the external length.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		switch (getColumnType(column)) {
		case Types.INTEGER:		return 11;
		case Types.SMALLINT:	return 6;
		case Types.FLOAT:
		case Types.DOUBLE:		return 24;
		case Types.DECIMAL:		return getPrecision(column) + 2;
		case Types.DATE:		return 10;
		case Types.TIME:		return 8;
		case Types.TIMESTAMP:	return 26;
		case Types.BIT:			return 1;
		default:				return getDescriptor(column).getExternalDataLength();
		}
	}

	/**
	 * An empty label falls back to the column header.
	 */
	public String getColumnLabel(int column) throws SQLException {
		SqlbaseColumnDescriptor d = getDescriptor(column);
		String label = d.getColumnLabel();
		return label == null || label.length() == 0 ? d.getColumnHeader() : label;
	}

	public String getColumnName(int column) throws SQLException {
		return getDescriptor(column).getColumnHeader();
	}

	public String getSchemaName(int column) throws SQLException {
		String[] q = getQualifiers(column);
		return q == null ? "" : q[0];
	}

	public String getTableName(int column) throws SQLException {
		String[] q = getQualifiers(column);
		return q == null ? "" : q[1];
	}

	public String getCatalogName(int column) throws SQLException {
		return "";
	}

	public int getPrecision(int column) throws SQLException {
		return getDescriptor(column).getPrecision();
	}

	public int getScale(int column) throws SQLException {
		return getDescriptor(column).getScale();
	}

	/**
	 * The JDBC type of the external data type; a FLOAT of double length is a DOUBLE.
	 */
	public int getColumnType(int column) throws SQLException {
		SqlbaseColumnDescriptor d = getDescriptor(column);
		int type = SqlbaseTypeTranslator.getJDBCType(d.getExternalDataType());
		if (type == Types.FLOAT && d.getExternalDataLength() == SIZE_OF_DOUBLE)
			type = Types.DOUBLE;
		return type;
	}

	public String getColumnTypeName(int column) throws SQLException {
		switch (getColumnType(column)) {
		case Types.BIT:				return "BIT";
		case Types.SMALLINT:		return "SMALLINT";
		case Types.INTEGER:			return "INTEGER";
		case Types.FLOAT:			return "FLOAT";
		case Types.DOUBLE:			return "DOUBLE";
		case Types.DECIMAL:			return "DECIMAL";
		case Types.CHAR:			return "CHAR";
		case Types.VARCHAR:			return "VARCHAR";
		case Types.LONGVARCHAR:		return "LONGVARCHAR";
		case Types.BINARY:			return "BINARY";
		case Types.VARBINARY:		return "VARBINARY";
		case Types.LONGVARBINARY:	return "LONGVARBINARY";
		case Types.DATE:			return "DATE";
		case Types.TIME:			return "TIME";
		case Types.TIMESTAMP:		return "TIMESTAMP";
		default:					return "OTHER";
		}
	}

	/**
	 * The class SqlbaseResultSet.getObject gives for the column.
	 */
	public String getColumnClassName(int column) throws SQLException {
		switch (SqlbaseTypeTranslator.getJDBCType(getDescriptor(column).getExternalDataType())) {
		case Types.INTEGER:
		case Types.SMALLINT:		return "java.lang.Integer";
		case Types.FLOAT:
		case Types.DOUBLE:			return "java.lang.Double";
		case Types.DECIMAL:			return "java.math.BigDecimal";
		case Types.DATE:			return "java.sql.Date";
		case Types.TIME:			return "java.sql.Time";
		case Types.TIMESTAMP:		return "java.sql.Timestamp";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:	return "[B";
		case Types.BIT:				return "java.lang.Boolean";
		default:					return "java.lang.String";
		}
	}

	/**
	 * An expression (no fully qualified name) is read-only, a table column writable.
	 */
	public boolean isReadOnly(int column) throws SQLException {
		return getQualifiers(column) == null;
	}

	public boolean isWritable(int column) throws SQLException {
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return isWritable(column);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
