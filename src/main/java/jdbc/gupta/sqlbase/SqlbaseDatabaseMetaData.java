/*
 * Answers JDBC metadata questions for one SQLBase connection using two references that are set
 * once in the constructor. Table, column, schema and table-type listings are built as SQL over the
 * SYSADM catalog views and run through query(), which binds every value as a string in order. Each
 * result set closes its statement when it is closed. Version numbers come from the session's
 * SqlbaseVersion object, and URL, user, read-only and isolation come from the connection. Every
 * other method either returns a fixed answer or throws SQLException("Unsupported method").
 */
package jdbc.gupta.sqlbase;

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
public class SqlbaseDatabaseMetaData implements java.sql.DatabaseMetaData {

	// the driver's own version, also reported by SqlbaseDriver
	static final int driverMajorVersion = 1;
	/**
	 * getDriverVersion joins the two driver numbers with a dot, so major 1 and minor 0 give the
	 * string "1.0".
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
	 * This CASE has no ELSE, so a SYSTABLES row whose TYPE is neither 'T' nor 'V' yields a NULL
	 * TABLE_TYPE. getTables filters on the raw TYPE codes, while its select list and getTableTypes
	 * show the mapped names.
	 */
	private static final String TABLE_TYPE = "CASE TYPE WHEN 'T' THEN 'TABLE' WHEN 'V' THEN 'VIEW' END";

	/**
	 * Used to prepare every catalog query and as the source for URL, user, read-only and isolation
	 * answers. getConnection returns this same object.
	 */
	private SqlbaseConnection connection;
	/**
	 * Asked again on each version or literal-length call, so those answers always reflect whatever
	 * SqlbaseVersion the session holds at that moment.
	 */
	private SqlbaseSession session;

	/**
	 * Stores both references without checks; a null argument only fails later, on the first method
	 * that uses it.
	 */
	public SqlbaseDatabaseMetaData(SqlbaseConnection connection, SqlbaseSession session) {
		this.connection = connection;
		this.session = session;
	}

	/**
	 * Runs a catalog query with the values bound in order. Closing the result set closes the
	 * statement, so its cursor goes back to the session.
	 */
	private ResultSet query(String sql, String[] values) throws SQLException {
		// If preparing fails, nothing has been created yet, so the exception passes straight out
		// with nothing to close.
		PreparedStatement stmt = connection.prepareStatement(sql);
		try {
			// Values go to positions 1..n in array order, so each caller's array must list its
			// values in the same order as the ? marks in its SQL.
			for (int i = 0; i < values.length; i++)
				stmt.setString(i + 1, values[i]);
			// With closeOnCompletion, closing the returned result set also closes this statement,
			// which is the only handle to it the caller ever gets.
			stmt.closeOnCompletion();
			return stmt.executeQuery();
		} catch (SQLException e) {
			// A bind or execute failure closes the statement before rethrowing the original
			// exception, so a failed catalog call leaves no open statement.
			stmt.close();
			throw e;
		}
	}

	// a null pattern matches every name
	private static String pattern(String pattern) {
		// Only null is replaced; any other string, including one without wildcards, is handed to
		// LIKE unchanged.
		return pattern == null ? "%" : pattern;
	}

	/**
	 * The catalog argument is ignored because every row reports TABLE_CAT as NULL; null patterns
	 * become "%" and so match all creators or names.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		String sql = "SELECT NULL AS TABLE_CAT, CREATOR AS TABLE_SCHEM, NAME AS TABLE_NAME, " + TABLE_TYPE
				+ " AS TABLE_TYPE, REMARKS, NULL AS TYPE_CAT, NULL AS TYPE_SCHEM, NULL AS TYPE_NAME,"
				+ " NULL AS SELF_REFERENCING_COL_NAME, NULL AS REF_GENERATION FROM SYSADM.SYSTABLES"
				+ " WHERE CREATOR LIKE ? AND NAME LIKE ?";
		// One slot for each ? mark: the schema and table patterns, then one per requested type.
		// For example, types {"TABLE","VIEW"} gives four values.
		String[] values = new String[2 + (types == null ? 0 : types.length)];
		values[0] = pattern(schemaPattern);
		values[1] = pattern(tableNamePattern);
		if (types != null) {
			// the leading NULL matches nothing, so an empty list gives no rows
			String in = "NULL";
			for (int i = 0; i < types.length; i++) {
				in += ", ?";
				// Only the JDBC names "TABLE" and "VIEW" are mapped to the catalog codes 'T' and
				// 'V'. Any other string, for example "SYSTEM TABLE", is compared literally with
				// TYPE.
				values[2 + i] = "TABLE".equals(types[i]) ? "T" : "VIEW".equals(types[i]) ? "V" : types[i];
			}
			// With two types the clause reads "AND TYPE IN (NULL, ?, ?)". With a null types array
			// no type filter is added at all, so every type is returned.
			sql += " AND TYPE IN (" + in + ")";
		}
		// ORDER BY uses the select-list aliases, so tables are ordered by the mapped names
		// ('TABLE' before 'VIEW'), then by creator, then by name.
		return query(sql + " ORDER BY TABLE_TYPE, TABLE_SCHEM, TABLE_NAME", values);
	}

	/**
	 * Binds the schema, table and column patterns, in that order, to TBCREATOR, TBNAME and NAME.
	 * COLTYPE names the DATA_TYPE CASE does not list become Types.OTHER. NULLS 'Y' maps to
	 * columnNullable/"YES" and anything else, including NULL, to columnNoNulls/"NO". The two empty
	 * strings are the JDBC value for "cannot be determined". Rows are ordered by COLNO within each
	 * table.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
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

	/**
	 * Passing null for the schema pattern makes it "%", so this lists every creator.
	 */
	public ResultSet getSchemas() throws SQLException {
		return getSchemas(null, null);
	}

	/**
	 * Schemas are read from SYSTABLES, so only creators that own at least one table or view
	 * appear. DISTINCT folds a creator's many tables into one row.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		return query("SELECT DISTINCT CREATOR AS TABLE_SCHEM, NULL AS TABLE_CATALOG FROM SYSADM.SYSTABLES"
				+ " WHERE CREATOR LIKE ? ORDER BY TABLE_SCHEM", new String[] { pattern(schemaPattern) });
	}

	/**
	 * The empty array binds nothing because this SQL has no ? marks. Only the types present in
	 * SYSTABLES are listed, and a row with an unmapped TYPE shows up as a NULL entry.
	 */
	public ResultSet getTableTypes() throws SQLException {
		return query("SELECT DISTINCT " + TABLE_TYPE + " AS TABLE_TYPE FROM SYSADM.SYSTABLES ORDER BY TABLE_TYPE", new String[0]);
	}

	public String getDatabaseProductName() {
		return "SQLBase";
	}

	public String getDatabaseProductVersion() {
		return session.getSqlbaseVersion().getVersionString();
	}

	public int getDatabaseMajorVersion() {
		return session.getSqlbaseVersion().getMajor();
	}

	public int getDatabaseMinorVersion() {
		return session.getSqlbaseVersion().getMinor();
	}

	public String getDriverName() {
		return "jdbc.gupta.sqlbase";
	}

	/**
	 * String concatenation turns the two int constants into text, for example 1 and 0 into "1.0".
	 */
	public String getDriverVersion() {
		return driverMajorVersion + "." + driverMinorVersion;
	}

	public int getDriverMajorVersion() {
		return driverMajorVersion;
	}

	public int getDriverMinorVersion() {
		return driverMinorVersion;
	}

	public String getURL() {
		return connection.getURL();
	}

	public String getUserName() {
		return connection.getUser();
	}

	public Connection getConnection() {
		return connection;
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public int getDefaultTransactionIsolation() throws SQLException {
		return connection.getDefaultTransactionIsolation();
	}

	// what the driver's statements, result sets and transactions do
	public boolean supportsResultSetType(int type) {
		// TYPE_SCROLL_SENSITIVE, and any value that is not a result set type, gives false.
		return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	/**
	 * Both conditions must hold, so (TYPE_SCROLL_INSENSITIVE, CONCUR_UPDATABLE) is false, and so
	 * is (TYPE_SCROLL_SENSITIVE, CONCUR_READ_ONLY).
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * HOLD_CURSORS_OVER_COMMIT is refused, which matches supportsOpenCursorsAcrossCommit returning
	 * false.
	 */
	public boolean supportsResultSetHoldability(int holdability) {
		return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public boolean supportsTransactions() {
		return true;
	}

	/**
	 * The range test accepts every int from TRANSACTION_SQLBASE_RR to TRANSACTION_SQLBASE_RC3
	 * inclusive. A new driver-specific level placed inside that range is accepted with no change
	 * here.
	 */
	public boolean supportsTransactionIsolationLevel(int level) {
		// the levels SqlbaseConnection.setTransactionIsolation sends; NONE goes as RL
		return level == Connection.TRANSACTION_NONE || level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ
				|| (level >= SqlbaseConnection.TRANSACTION_SQLBASE_RR && level <= SqlbaseConnection.TRANSACTION_SQLBASE_RC3);
	}

	public boolean supportsMultipleTransactions() {
		return true;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() {
		return true;
	}

	public boolean supportsDataManipulationTransactionsOnly() {
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() {
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() {
		return false;
	}

	/**
	 * A commit or rollback closes open cursors but leaves the statements usable, as the two
	 * statement answers below report.
	 */
	public boolean supportsOpenCursorsAcrossCommit() {
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() {
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() {
		return true;
	}

	public boolean supportsOpenStatementsAcrossRollback() {
		return true;
	}

	public boolean autoCommitFailureClosesAllResultSets() {
		return false;
	}

	public boolean supportsSavepoints() {
		return false;
	}

	public boolean supportsBatchUpdates() {
		return false;
	}

	public boolean supportsGetGeneratedKeys() {
		return false;
	}

	public boolean generatedKeyAlwaysReturned() {
		return false;
	}

	public boolean supportsNamedParameters() {
		return false;
	}

	public boolean supportsMultipleOpenResults() {
		return false;
	}

	public boolean supportsMultipleResultSets() {
		return false;
	}

	public boolean supportsStatementPooling() {
		return false;
	}

	public boolean supportsStoredProcedures() {
		return true;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() {
		return false;
	}

	public boolean supportsPositionedDelete() {
		return false;
	}

	public boolean supportsPositionedUpdate() {
		return false;
	}

	public boolean supportsSelectForUpdate() {
		return false;
	}

	public boolean ownUpdatesAreVisible(int type) {
		return false;
	}

	public boolean ownDeletesAreVisible(int type) {
		return false;
	}

	public boolean ownInsertsAreVisible(int type) {
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) {
		return false;
	}

	public boolean othersDeletesAreVisible(int type) {
		return false;
	}

	public boolean othersInsertsAreVisible(int type) {
		return false;
	}

	public boolean updatesAreDetected(int type) {
		return false;
	}

	public boolean deletesAreDetected(int type) {
		return false;
	}

	public boolean insertsAreDetected(int type) {
		return false;
	}

	public boolean supportsConvert() {
		return false;
	}

	public boolean supportsConvert(int fromType, int toType) {
		return false;
	}

	public boolean supportsOuterJoins() {
		return true;
	}

	/**
	 * Left and right outer joins are reported as usable, while a full outer join is reported as
	 * not supported.
	 */
	public boolean supportsLimitedOuterJoins() {
		return true;
	}

	public boolean supportsFullOuterJoins() {
		return false;
	}

	public boolean supportsLikeEscapeClause() {
		return true;
	}

	public boolean supportsColumnAliasing() {
		return true;
	}

	public boolean supportsTableCorrelationNames() {
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() {
		return false;
	}

	public boolean supportsExpressionsInOrderBy() {
		return true;
	}

	public boolean supportsOrderByUnrelated() {
		return true;
	}

	public boolean supportsGroupBy() {
		return true;
	}

	public boolean supportsGroupByUnrelated() {
		return true;
	}

	public boolean supportsGroupByBeyondSelect() {
		return true;
	}

	public boolean supportsUnion() {
		return true;
	}

	public boolean supportsUnionAll() {
		return true;
	}

	public boolean supportsSubqueriesInComparisons() {
		return true;
	}

	public boolean supportsSubqueriesInExists() {
		return true;
	}

	public boolean supportsSubqueriesInIns() {
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() {
		return true;
	}

	public boolean supportsCorrelatedSubqueries() {
		return true;
	}

	public boolean supportsNonNullableColumns() {
		return true;
	}

	public boolean supportsAlterTableWithAddColumn() {
		return true;
	}

	public boolean supportsAlterTableWithDropColumn() {
		return true;
	}

	public boolean supportsMinimumSQLGrammar() {
		return true;
	}

	public boolean supportsCoreSQLGrammar() {
		return false;
	}

	public boolean supportsExtendedSQLGrammar() {
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() {
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() {
		return false;
	}

	public boolean supportsANSI92FullSQL() {
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() {
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() {
		return false;
	}

	/**
	 * Unquoted names are reported as folded to upper case, while quoted names keep their mixed
	 * case as written.
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() {
		return true;
	}

	public boolean storesUpperCaseIdentifiers() {
		return true;
	}

	public boolean storesLowerCaseIdentifiers() {
		return false;
	}

	public boolean storesMixedCaseIdentifiers() {
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() {
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() {
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() {
		return true;
	}

	/**
	 * Schema qualifiers are reported as accepted everywhere and catalog qualifiers nowhere, which
	 * matches the NULL catalog columns in the catalog queries.
	 */
	public boolean supportsSchemasInDataManipulation() {
		return true;
	}

	public boolean supportsSchemasInProcedureCalls() {
		return true;
	}

	public boolean supportsSchemasInTableDefinitions() {
		return true;
	}

	public boolean supportsSchemasInIndexDefinitions() {
		return true;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() {
		return true;
	}

	public boolean supportsCatalogsInDataManipulation() {
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() {
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() {
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() {
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() {
		return false;
	}

	// limits: 0 is "no limit or not known"
	public int getMaxCharLiteralLength() {
		// Taken from the server version, so the limit can differ by server version.
		// getMaxBinaryLiteralLength reuses the same number.
		return session.getSqlbaseVersion().getMaxStringLength();
	}

	public int getMaxBinaryLiteralLength() {
		return session.getSqlbaseVersion().getMaxStringLength();
	}

	public int getMaxCatalogNameLength() {
		return 0;
	}

	public int getMaxColumnNameLength() {
		return 0;
	}

	public int getMaxColumnsInGroupBy() {
		return 0;
	}

	public int getMaxColumnsInIndex() {
		return 0;
	}

	public int getMaxColumnsInOrderBy() {
		return 0;
	}

	public int getMaxColumnsInSelect() {
		return 0;
	}

	public int getMaxColumnsInTable() {
		return 0;
	}

	public int getMaxConnections() {
		return 0;
	}

	public int getMaxCursorNameLength() {
		return 0;
	}

	public int getMaxIndexLength() {
		return 0;
	}

	public int getMaxProcedureNameLength() {
		return 0;
	}

	public int getMaxRowSize() {
		return 0;
	}

	public int getMaxSchemaNameLength() {
		return 0;
	}

	public int getMaxStatementLength() {
		return 0;
	}

	public int getMaxStatements() {
		return 0;
	}

	public int getMaxTableNameLength() {
		return 0;
	}

	public int getMaxTablesInSelect() {
		return 0;
	}

	public int getMaxUserNameLength() {
		return 0;
	}

	/**
	 * From here to getVersionColumns, every method throws SQLException with the same message. A
	 * caller probing these must catch the exception instead of expecting a default answer.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean allTablesAreSelectable() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean isCatalogAtStart() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean nullsAreSortedLow() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public boolean usesLocalFiles() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The JDBC version numbers are not reported either, so a tool that reads them must handle the
	 * exception.
	 */
	public int getJDBCMajorVersion() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getJDBCMinorVersion() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getResultSetHoldability() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public int getSQLStateType() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getCatalogSeparator() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getCatalogTerm() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getExtraNameCharacters() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getIdentifierQuoteString() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNumericFunctions() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getProcedureTerm() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getSQLKeywords() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getSchemaTerm() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getSearchStringEscape() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getStringFunctions() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getSystemFunctions() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getTimeDateFunctions() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Although all rows report a NULL catalog, listing catalogs throws instead of returning an
	 * empty result set.
	 */
	public ResultSet getCatalogs() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getCrossReference(String pc, String ps, String pt, String fc, String fs, String ft) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getExportedKeys(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getFunctions(String c, String s, String f) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getImportedKeys(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getIndexInfo(String c, String s, String t, boolean unique, boolean approximate) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getPrimaryKeys(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getProcedureColumns(String c, String s, String p, String col) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getProcedures(String c, String s, String p) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getSuperTables(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getSuperTypes(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getTypeInfo() throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public ResultSet getVersionColumns(String c, String s, String t) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * No other object is wrapped, so this returns the instance itself for any type it implements,
	 * such as java.sql.DatabaseMetaData or SqlbaseDatabaseMetaData. For any other type it throws,
	 * naming that type.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	/**
	 * Gives true for exactly the types for which unwrap returns instead of throwing.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
