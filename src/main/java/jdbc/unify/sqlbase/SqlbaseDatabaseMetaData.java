/*
 * Catalog queries are built as SELECT text whose column aliases follow the JDBC result layouts,
 * with the search patterns bound as parameters, and query() prepares and runs them through the
 * owning connection. The product and version answers read the session's SQLBase version object,
 * and the driver's own version comes from the two static constants. The capability and limit
 * methods return fixed values, and the remaining methods throw. Both fields are set once in the
 * constructor and never reassigned, so every result reflects the connection and session the object
 * was created with.
 */
package jdbc.unify.sqlbase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Database metadata of a connection. The catalog methods query the server's catalog views
 * SYSADM.SYSTABLES and SYSADM.SYSCOLUMNS under the JDBC column names; the server has no catalogs,
 * its schemas are the table creators.
 */
public class SqlbaseDatabaseMetaData
	implements java.sql.DatabaseMetaData
{
	// the driver's own version, also reported by SqlbaseDriver
	static final int driverMajorVersion = 1;
	/**
	 * getDriverVersion joins the two constants with a dot, so 1 and 0 are reported as "1.0".
	 */
	static final int driverMinorVersion = 0;

	// the JDBC type of each type name of SYSCOLUMNS.COLTYPE
	private static final String DATA_TYPE = "CASE COLTYPE WHEN 'VARCHAR' THEN " + Types.VARCHAR
		+ " WHEN 'CHAR' THEN " + Types.CHAR + " WHEN 'LONGVARCHAR' THEN " + Types.LONGVARCHAR
		+ " WHEN 'SMALLINT' THEN " + Types.SMALLINT + " WHEN 'INTEGER' THEN " + Types.INTEGER
		+ " WHEN 'FLOAT' THEN " + Types.FLOAT + " WHEN 'DOUBLE' THEN " + Types.DOUBLE
		+ " WHEN 'DECIMAL' THEN " + Types.DECIMAL + " WHEN 'DATE' THEN " + Types.DATE
		+ " WHEN 'TIME' THEN " + Types.TIME + " WHEN 'TIMESTAMP' THEN " + Types.TIMESTAMP
		+ " WHEN 'BINARY' THEN " + Types.BINARY + " WHEN 'VARBINARY' THEN " + Types.VARBINARY
		+ " WHEN 'LONGVARBINARY' THEN " + Types.LONGVARBINARY + " WHEN 'BIT' THEN " + Types.BIT
		+ " ELSE " + Types.OTHER + " END";

	/**
	 * Only the codes 'T' and 'V' have a branch, so a row with any other TYPE code gets a NULL
	 * TABLE_TYPE. getTables uses this expression in its select list and maps the names back to
	 * codes for its filter, and getTableTypes uses it to list the types.
	 */
	private static final String TABLE_TYPE = "CASE TYPE WHEN 'T' THEN 'TABLE' WHEN 'V' THEN 'VIEW' END";

	/**
	 * Supplies the prepared statements for every catalog query, as well as the URL and the user
	 * name.
	 */
	private SqlbaseConnection connection;
	/**
	 * Read only for the server version and its string length limit.
	 */
	private SqlbaseSession session;

	/**
	 * Only stores its arguments; nothing is sent to the server until a catalog method runs.
	 */
	public SqlbaseDatabaseMetaData(SqlbaseConnection connection, SqlbaseSession session)
	{
		this.connection = connection;
		this.session = session;
	}

	/**
	 * Runs a catalog query with the values bound in order. Its statement closes with the result set.
	 */
	private ResultSet query(String sql, String[] values) throws SQLException
	{
		// Each catalog call prepares a new statement, so every call compiles its SQL on the server
		// again.
		PreparedStatement stmt = connection.prepareStatement(sql);
		// Parameters are bound 1-based in array order, so values[i] must match the (i+1)th
		// question mark in the SQL text.
		for (int i = 0; i < values.length; i++)
			stmt.setString(i + 1, values[i]);
		stmt.closeOnCompletion();
		// An empty values array runs the statement with no parameters, as getTableTypes does.
		return stmt.executeQuery();
	}

	// a null pattern matches every name
	private static String pattern(String pattern)
	{
		// Any non-null pattern is passed through unchanged, so "" matches only empty names, and
		// any % or _ inside a given name still acts as a LIKE wildcard.
		return pattern == null ? "%" : pattern;
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		// The catalog argument is ignored and TABLE_CAT is always NULL, because the server has no
		// catalogs.
		String sql = "SELECT NULL AS TABLE_CAT, CREATOR AS TABLE_SCHEM, NAME AS TABLE_NAME, " + TABLE_TYPE
				+ " AS TABLE_TYPE, REMARKS, NULL AS TYPE_CAT, NULL AS TYPE_SCHEM, NULL AS TYPE_NAME,"
				+ " NULL AS SELF_REFERENCING_COL_NAME, NULL AS REF_GENERATION FROM SYSADM.SYSTABLES"
				+ " WHERE CREATOR LIKE ? AND NAME LIKE ?";
		// There are two pattern slots and then one slot for each requested type. For example,
		// types {"TABLE", "VIEW"} gives an array of four values.
		String[] values = new String[2 + (types == null ? 0 : types.length)];
		values[0] = pattern(schemaPattern);
		values[1] = pattern(tableNamePattern);
		// A null types array adds no filter at all, while an empty array still adds the IN list
		// and so returns no rows.
		if (types != null)
		{
			// the leading NULL matches nothing, so an empty list gives no rows
			String in = "NULL";
			for (int i = 0; i < types.length; i++)
			{
				in += ", ?";
				// The JDBC names are mapped to the codes stored in TYPE. Any other string is bound
				// unchanged, so "SYSTEM TABLE" matches only a row whose TYPE holds that exact
				// text. For example, {"VIEW"} binds "V" as the third value.
				values[2 + i] = "TABLE".equals(types[i]) ? "T" : "VIEW".equals(types[i]) ? "V" : types[i];
			}
			// For {"VIEW"} this appends " AND TYPE IN (NULL, ?)", and the list always has one
			// placeholder for each entry of types.
			sql += " AND TYPE IN (" + in + ")";
		}
		// The sort uses the select aliases, so rows are ordered by the decoded type name ('TABLE'
		// before 'VIEW'), then by creator, then by table name.
		return query(sql + " ORDER BY TABLE_TYPE, TABLE_SCHEM, TABLE_NAME", values);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// The three patterns are bound in the order schema, table, column, and the catalog
		// argument is ignored. NULLABLE uses the interface constants: NULLS 'Y' gives
		// columnNullable, and any other value gives columnNoNulls. COLUMN_SIZE comes from LENGTH,
		// DECIMAL_DIGITS from SCALE, and ORDINAL_POSITION from COLNO, which is also the last sort
		// key.
		return query("SELECT NULL AS TABLE_CAT, TBCREATOR AS TABLE_SCHEM, TBNAME AS TABLE_NAME, NAME AS COLUMN_NAME, "
				+ DATA_TYPE + " AS DATA_TYPE, COLTYPE AS TYPE_NAME, LENGTH AS COLUMN_SIZE, NULL AS BUFFER_LENGTH,"
				+ " SCALE AS DECIMAL_DIGITS, NULL AS NUM_PREC_RADIX, CASE NULLS WHEN 'Y' THEN "
				+ columnNullable + " ELSE " + columnNoNulls + " END AS NULLABLE, REMARKS, NULL AS COLUMN_DEF,"
				+ " NULL AS SQL_DATA_TYPE, NULL AS SQL_DATETIME_SUB, NULL AS CHAR_OCTET_LENGTH, COLNO AS ORDINAL_POSITION,"
				+ " CASE NULLS WHEN 'Y' THEN 'YES' ELSE 'NO' END AS IS_NULLABLE, NULL AS SCOPE_CATALOG,"
				+ " NULL AS SCOPE_SCHEMA, NULL AS SCOPE_TABLE, NULL AS SOURCE_DATA_TYPE, '' AS IS_AUTOINCREMENT,"
				+ " '' AS IS_GENERATEDCOLUMN FROM SYSADM.SYSCOLUMNS WHERE TBCREATOR LIKE ? AND TBNAME LIKE ?"
				+ " AND NAME LIKE ? ORDER BY TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION",
				new String[] { pattern(schemaPattern), pattern(tableNamePattern), pattern(columnNamePattern) });
	}

	@Override
	public ResultSet getSchemas() throws SQLException
	{
		// Passing null as the pattern makes it "%", so every creator that owns a table or view is
		// listed.
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// SYSTABLES has one row per table, so DISTINCT is needed to list a creator with several
		// tables only once.
		return query("SELECT DISTINCT CREATOR AS TABLE_SCHEM, NULL AS TABLE_CATALOG FROM SYSADM.SYSTABLES"
				+ " WHERE CREATOR LIKE ? ORDER BY TABLE_SCHEM", new String[] { pattern(schemaPattern) });
	}

	@Override
	public ResultSet getTableTypes() throws SQLException
	{
		// The types listed are only those present in SYSTABLES, not a fixed list. An unmapped TYPE
		// code adds a NULL row.
		return query("SELECT DISTINCT " + TABLE_TYPE + " AS TABLE_TYPE FROM SYSADM.SYSTABLES ORDER BY TABLE_TYPE", new String[0]);
	}

	@Override
	public String getDatabaseProductName()
	{
		// This is a fixed string that does not depend on the server the session is connected to.
		return "SQLBase";
	}

	@Override
	public String getDatabaseProductVersion()
	{
		// This method and the two below it read the same version object from the session, so all
		// three stay consistent with one another.
		return session.getSqlbaseVersion().getVersionString();
	}

	@Override
	public int getDatabaseMajorVersion()
	{
		return session.getSqlbaseVersion().getMajor();
	}

	@Override
	public int getDatabaseMinorVersion()
	{
		return session.getSqlbaseVersion().getMinor();
	}

	@Override
	public String getDriverName()
	{
		// The driver name reported is the driver's package name.
		return "jdbc.unify.sqlbase";
	}

	@Override
	public String getDriverVersion()
	{
		// This is built from the same static constants that getDriverMajorVersion and
		// getDriverMinorVersion return.
		return driverMajorVersion + "." + driverMinorVersion;
	}

	@Override
	public int getDriverMajorVersion()
	{
		return driverMajorVersion;
	}

	@Override
	public int getDriverMinorVersion()
	{
		return driverMinorVersion;
	}

	@Override
	public String getURL()
	{
		// The URL is taken from the connection that created this object.
		return connection.getURL();
	}

	@Override
	public String getUserName()
	{
		// The user is the one the connection reports, not one read from the server catalog.
		return connection.getUser();
	}

	// what the driver's statements, result sets and transactions do
	@Override
	public boolean supportsResultSetType(int type)
	{
		// TYPE_SCROLL_SENSITIVE gives false, as does any value that is not a ResultSet type
		// constant.
		return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency)
	{
		// Only CONCUR_READ_ONLY passes, so for example (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) gives
		// false.
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability)
	{
		// HOLD_CURSORS_OVER_COMMIT gives false, which matches supportsOpenCursorsAcrossCommit
		// below.
		return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public boolean supportsTransactions()
	{
		return true;
	}

	/**
	 * The inclusive range test accepts every int value from TRANSACTION_SQLBASE_RR up to
	 * TRANSACTION_SQLBASE_RC3, so the SQLBase level constants must stay contiguous in value.
	 * READ_UNCOMMITTED and SERIALIZABLE give false.
	 */
	@Override
	public boolean supportsTransactionIsolationLevel(int level)
	{
		// the levels SqlbaseConnection.setTransactionIsolation sends; NONE goes as RL
		return level == Connection.TRANSACTION_NONE || level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ
				|| (level >= SqlbaseConnection.TRANSACTION_SQLBASE_RR && level <= SqlbaseConnection.TRANSACTION_SQLBASE_RC3);
	}

	@Override
	public boolean supportsMultipleTransactions()
	{
		return true;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
	{
		return true;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly()
	{
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit()
	{
		// Together with the next method, this reports that DDL inside a transaction neither
		// commits it nor is skipped.
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions()
	{
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit()
	{
		// Cursors do not survive a commit or a rollback, but the statements do (see the two
		// methods below), so a statement can be executed again after the transaction ends.
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback()
	{
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit()
	{
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback()
	{
		return true;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets()
	{
		return false;
	}

	@Override
	public boolean supportsSavepoints()
	{
		return false;
	}

	@Override
	public boolean supportsBatchUpdates()
	{
		// Batch updates and generated keys are both reported as unsupported.
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys()
	{
		return false;
	}

	@Override
	public boolean generatedKeyAlwaysReturned()
	{
		return false;
	}

	@Override
	public boolean supportsNamedParameters()
	{
		return false;
	}

	@Override
	public boolean supportsMultipleOpenResults()
	{
		// Only one result is reported per execution, with no further result sets.
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets()
	{
		return false;
	}

	@Override
	public boolean supportsStatementPooling()
	{
		return false;
	}

	@Override
	public boolean supportsStoredProcedures()
	{
		return true;
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax()
	{
		return false;
	}

	@Override
	public boolean supportsPositionedDelete()
	{
		// Positioned DELETE and UPDATE and SELECT FOR UPDATE are all reported as unsupported,
		// which fits the read-only concurrency above.
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate()
	{
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate()
	{
		return false;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type)
	{
		// None of the visibility or detection methods report changes, whatever the result set type
		// argument.
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type)
	{
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type)
	{
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type)
	{
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type)
	{
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type)
	{
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type)
	{
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type)
	{
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type)
	{
		return false;
	}

	@Override
	public boolean supportsConvert()
	{
		// Both forms of supportsConvert give false, whatever types are passed.
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType)
	{
		return false;
	}

	@Override
	public boolean supportsOuterJoins()
	{
		// Outer joins are reported, but not full outer joins.
		return true;
	}

	@Override
	public boolean supportsLimitedOuterJoins()
	{
		return true;
	}

	@Override
	public boolean supportsFullOuterJoins()
	{
		return false;
	}

	@Override
	public boolean supportsLikeEscapeClause()
	{
		return true;
	}

	@Override
	public boolean supportsColumnAliasing()
	{
		return true;
	}

	@Override
	public boolean supportsTableCorrelationNames()
	{
		return true;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames()
	{
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy()
	{
		return true;
	}

	@Override
	public boolean supportsOrderByUnrelated()
	{
		return true;
	}

	@Override
	public boolean supportsGroupBy()
	{
		return true;
	}

	@Override
	public boolean supportsGroupByUnrelated()
	{
		return true;
	}

	@Override
	public boolean supportsGroupByBeyondSelect()
	{
		return true;
	}

	@Override
	public boolean supportsUnion()
	{
		return true;
	}

	@Override
	public boolean supportsUnionAll()
	{
		return true;
	}

	@Override
	public boolean supportsSubqueriesInComparisons()
	{
		return true;
	}

	@Override
	public boolean supportsSubqueriesInExists()
	{
		return true;
	}

	@Override
	public boolean supportsSubqueriesInIns()
	{
		return true;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds()
	{
		return true;
	}

	@Override
	public boolean supportsCorrelatedSubqueries()
	{
		return true;
	}

	@Override
	public boolean supportsNonNullableColumns()
	{
		return true;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn()
	{
		return true;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn()
	{
		return true;
	}

	@Override
	public boolean supportsMinimumSQLGrammar()
	{
		return true;
	}

	@Override
	public boolean supportsCoreSQLGrammar()
	{
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar()
	{
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL()
	{
		return true;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL()
	{
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL()
	{
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility()
	{
		return false;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers()
	{
		// Unquoted identifiers are reported as folded to upper case and quoted ones as kept in
		// mixed case, which is the case that catalog patterns must match.
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers()
	{
		return true;
	}

	@Override
	public boolean storesUpperCaseIdentifiers()
	{
		return true;
	}

	@Override
	public boolean storesLowerCaseIdentifiers()
	{
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers()
	{
		return false;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers()
	{
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers()
	{
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers()
	{
		return true;
	}

	@Override
	public boolean supportsSchemasInDataManipulation()
	{
		// Schemas, which are the table creators, are reported as usable in every kind of
		// statement.
		return true;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls()
	{
		return true;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions()
	{
		return true;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions()
	{
		return true;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions()
	{
		return true;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation()
	{
		// No catalog use is reported anywhere, which matches the NULL TABLE_CAT in the catalog
		// queries.
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls()
	{
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions()
	{
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions()
	{
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions()
	{
		return false;
	}

	// limits: 0 is "no limit or not known"
	@Override
	public int getMaxCharLiteralLength()
	{
		// Both literal length limits come from the server version's maximum string length, so they
		// can differ from one server version to another.
		return session.getSqlbaseVersion().getMaxStringLength();
	}

	@Override
	public int getMaxBinaryLiteralLength()
	{
		return session.getSqlbaseVersion().getMaxStringLength();
	}

	@Override
	public int getMaxCatalogNameLength()
	{
		// This and the other limit methods that follow return a fixed 0 and do not ask the server.
		return 0;
	}

	@Override
	public int getMaxColumnNameLength()
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy()
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex()
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy()
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect()
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInTable()
	{
		return 0;
	}

	@Override
	public int getMaxConnections()
	{
		return 0;
	}

	@Override
	public int getMaxCursorNameLength()
	{
		return 0;
	}

	@Override
	public int getMaxIndexLength()
	{
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength()
	{
		return 0;
	}

	@Override
	public int getMaxRowSize()
	{
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength()
	{
		return 0;
	}

	@Override
	public int getMaxStatementLength()
	{
		return 0;
	}

	@Override
	public int getMaxStatements()
	{
		return 0;
	}

	@Override
	public int getMaxTableNameLength()
	{
		return 0;
	}

	@Override
	public int getMaxTablesInSelect()
	{
		return 0;
	}

	@Override
	public int getMaxUserNameLength()
	{
		return 0;
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException
	{
		// From here to the end of the class, every method throws an SQLException with the same
		// text and returns no value, so callers must catch it rather than test the result.
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean usesLocalFiles() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public int getResultSetHoldability() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public int getSQLStateType() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getCatalogSeparator() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getCatalogTerm() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getExtraNameCharacters() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getNumericFunctions() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getProcedureTerm() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getSQLKeywords() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getSchemaTerm() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getSearchStringEscape() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getStringFunctions() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getSystemFunctions() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public String getTimeDateFunctions() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	/**
	 * Throws instead of returning an empty result set, even though the server has no catalogs.
	 */
	@Override
	public ResultSet getCatalogs() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getCrossReference(String pc, String ps, String pt, String fc, String fs, String ft) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getExportedKeys(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getFunctions(String c, String s, String f) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getImportedKeys(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getIndexInfo(String c, String s, String t, boolean unique, boolean approximate) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	/**
	 * Key and index information is not available through this class, and these methods throw as
	 * well.
	 */
	@Override
	public ResultSet getPrimaryKeys(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getProcedureColumns(String c, String s, String p, String col) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getProcedures(String c, String s, String p) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getSuperTables(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getSuperTypes(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException
	{
		// There is no type listing; the mapping of type names to JDBC types exists only inside
		// getColumns.
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public ResultSet getVersionColumns(String c, String s, String t) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		// The connection field is not handed out, so callers must keep their own reference to the
		// Connection.
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean isReadOnly() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Throws for every interface, including this class's own type.
		throw new SQLException("Unsupported method");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Throws instead of returning false, so generic code that probes wrappers gets an
		// exception.
		throw new SQLException("Unsupported method");
	}
}

