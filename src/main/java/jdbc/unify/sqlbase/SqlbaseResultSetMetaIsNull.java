package jdbc.unify.sqlbase;

/**
 * One catalog row read by SqlbaseResultSetMetaData.isNullable: a column name and whether the
 * column accepts NULL.
 */
public class SqlbaseResultSetMetaIsNull
{
	private String columnName;
	private boolean nullable;

	public SqlbaseResultSetMetaIsNull(String name, boolean nullable)
	{
		columnName = name;
		this.nullable = nullable;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public boolean getNullable()
	{
		return nullable;
	}
}
