// Stand-in for the real database server, written for this project's tests and tries: the SQL side of
// it. It rewrites the server's dialect into H2's, maps H2 types and errors to the wire's codes, and
// holds the catalog views that each database gets at start.
package standin;

import static java.sql.Types.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

final class StandInSql {

    private StandInSql() {
    }

    /** Groups: 1 day, 2 month, 3 year, 4 hour, 5 rest of the time, 6 bind number. */
    private static final Pattern DIALECT = Pattern.compile("(?i)"
            + "\\b(\\d{1,2})-([a-z]{3})-(\\d{4})(?:\\s+(\\d{1,2})(:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?))?\\b"
            + "|\\bN?CHAR(?=\\s*\\()|\\bDATETIME\\b|\\bLONG(?:\\s+(?:VARCHAR|VARBINARY|BINARY))?\\b|:(\\d+)");

    private static final String MONTHS = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";

    /** String literals, quoted identifiers, H2 $$ source text and comments: they stay as they are. */
    private static final Pattern UNTOUCHED = Pattern.compile(
            "'[^']*'?|\"[^\"]*\"?|\\$\\$.*?(?:\\$\\$|\\z)|--[^\\n]*|/\\*.*?(?:\\*/|\\z)", Pattern.DOTALL);

    /** Rewrites the dialect outside what UNTOUCHED keeps. */
    static String rewrite(String sql) throws SQLException {
        StringBuilder out = new StringBuilder();
        Matcher m = DIALECT.matcher(sql).useTransparentBounds(true), u = UNTOUCHED.matcher(sql);
        for (int i = 0; i < sql.length();) {
            boolean kept = u.find(i);
            int q = kept ? u.start() : sql.length();
            if (sql.substring(i, q).indexOf('{') >= 0) {
                // the server's dialect has no JDBC escapes: the driver translates them
                throw new SQLException("syntax error: {", "42000", 42000);
            }
            m.region(i, q);
            int last = i;
            while (m.find()) {
                out.append(sql, last, m.start()).append(replacement(m));
                last = m.end();
            }
            out.append(sql, last, q);
            i = kept ? u.end() : q;
            out.append(sql, q, i);
        }
        // a procedure without parameters is called without parentheses
        return out.toString().replaceFirst("(?is)^(\\s*CALL\\s+[a-z_][\\w.]*)\\s*$", "$1()");
    }

    private static String replacement(Matcher m) {
        String w = m.group().toUpperCase();
        if (m.group(6) != null) {
            return "?" + m.group(6);
        }
        if (m.group(1) != null) {
            int month = MONTHS.indexOf(m.group(2).toUpperCase());
            if (month < 0 || month % 3 != 0) {
                return m.group();
            }
            String time = m.group(4) == null ? "00:00:00" : m.group(4) + m.group(5);
            return String.format("TIMESTAMP '%s-%02d-%02d %s'", m.group(3), month / 3 + 1,
                    Integer.parseInt(m.group(1)), time);
        }
        if (w.startsWith("LONG")) {
            return w.endsWith("BINARY") ? "BLOB" : "CLOB";
        }
        return w.equals("DATETIME") ? "TIMESTAMP" : "VARCHAR";
    }

    /** External data type of a column or parameter of the given java.sql.Types type. */
    static int external(int jdbcType) {
        switch (jdbcType) {
            case INTEGER: return 1;
            case SMALLINT: case TINYINT: return 2;
            case REAL: return 3;
            case DOUBLE: case FLOAT: return 12;
            case CLOB: return 24;
            case DECIMAL: case NUMERIC: case BIGINT: return 7;
            case DATE: return 8;
            case TIME: return 9;
            case TIMESTAMP: return 10;
            case BINARY: return 16;
            case VARBINARY: return 17;
            case BLOB: return 18;
            case BOOLEAN: return 19;
            default: return 5;
        }
    }

    /** Internal type of an external type: 1 character, 2 number, 3 timestamp, 4 long, 5 date, 6 time. */
    static int internal(int external) {
        switch (external) {
            case 1: case 2: case 3: case 7: case 12: return 2;
            case 10: return 3;
            case 18: case 24: return 4;
            case 8: return 5;
            case 9: return 6;
            default: return 1;
        }
    }

    /** External length for the fixed-size types; 0 for the others. */
    static int fixedLength(int external) {
        switch (external) {
            case 1: case 3: return 4;
            case 2: return 2;
            case 12: return 8;
            case 8: return 10;
            case 9: return 8;
            case 10: return 26;
            case 19: return 1;
            default: return 0;
        }
    }

    static boolean binary(int jdbcType) {
        return jdbcType == BINARY || jdbcType == VARBINARY || jdbcType == BLOB;
    }

    /** A fetched value in its character form (raw bytes for binary types); null for SQL NULL. */
    static byte[] value(ResultSet rs, int i, int jdbcType) throws SQLException {
        if (rs.getObject(i) == null) {
            return null;
        }
        if (binary(jdbcType)) {
            return rs.getBytes(i);
        }
        String s;
        switch (jdbcType) {
            case DECIMAL: case NUMERIC: s = rs.getBigDecimal(i).toPlainString(); break;
            case REAL: s = Float.toString(rs.getFloat(i)); break;
            case DOUBLE: case FLOAT: s = Double.toString(rs.getDouble(i)); break;
            case DATE: s = rs.getDate(i).toString(); break;
            case TIME: s = rs.getTime(i).toString(); break;
            case TIMESTAMP: s = rs.getTimestamp(i).toString(); break;
            case BOOLEAN: s = rs.getBoolean(i) ? "1" : "0"; break;
            default: s = rs.getString(i);
        }
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The wire's error code for an H2 error. */
    static int errorCode(SQLException e) {
        switch (e.getErrorCode()) {
            case ErrorCode.SYNTAX_ERROR_1: case ErrorCode.SYNTAX_ERROR_2:
                return 1101;
            case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1: case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2:
            case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1:
                return 1102;
            case ErrorCode.COLUMN_NOT_FOUND_1:
                return 1103;
            case ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1: case ErrorCode.INDEX_ALREADY_EXISTS_1:
            case ErrorCode.CONSTRAINT_ALREADY_EXISTS_1: case ErrorCode.SCHEMA_ALREADY_EXISTS_1:
            case ErrorCode.FUNCTION_ALIAS_ALREADY_EXISTS_1: case ErrorCode.SEQUENCE_ALREADY_EXISTS_1:
            case ErrorCode.TRIGGER_ALREADY_EXISTS_1: case ErrorCode.USER_ALREADY_EXISTS_1:
            case ErrorCode.ROLE_ALREADY_EXISTS_1:
                return 1104;
            case ErrorCode.LOCK_TIMEOUT_1: case ErrorCode.DEADLOCK_1:
                return 1107;
            default:
                String state = String.valueOf(e.getSQLState());
                return state.startsWith("23") ? 1105 : state.startsWith("22") ? 1106 : 1109;
        }
    }

    private static String count(String view, String schema, String table, String where) {
        return "(SELECT COUNT(*) FROM INFORMATION_SCHEMA." + view + " X WHERE X." + schema + " = T.TABLE_SCHEMA AND X."
                + table + " = T.TABLE_NAME" + where + ")";
    }

    private static String constraints(String type) {
        return count("TABLE_CONSTRAINTS", "TABLE_SCHEMA", "TABLE_NAME", " AND X.CONSTRAINT_TYPE = '" + type + "'");
    }

    /** The catalog of a database: SYSADM.SYSTABLES (21 columns) and SYSADM.SYSCOLUMNS. */
    static final String[] CATALOG = {
        "CREATE SCHEMA IF NOT EXISTS SYSADM",
        "CREATE OR REPLACE VIEW SYSADM.SYSTABLES AS SELECT T.TABLE_NAME NAME, T.TABLE_SCHEMA CREATOR,"
            + " CASE T.TABLE_TYPE WHEN 'VIEW' THEN 'V' ELSE 'T' END TYPE,"
            + count("COLUMNS", "TABLE_SCHEMA", "TABLE_NAME", "") + " COLCOUNT, T.REMARKS,"
            + " T.TABLE_CATALOG DBNAME, T.TABLE_TYPE TABLETYPE, T.IS_INSERTABLE_INTO INSERTABLE,"
            + " T.COMMIT_ACTION COMMITACTION, T.STORAGE_TYPE STORAGE, T.TABLE_CLASS TABLECLASS,"
            + " T.ROW_COUNT_ESTIMATE ROWCOUNT, T.LAST_MODIFICATION LASTMODIFIED,"
            + count("INDEXES", "TABLE_SCHEMA", "TABLE_NAME", "") + " INDEXCOUNT,"
            + count("TABLE_CONSTRAINTS", "TABLE_SCHEMA", "TABLE_NAME", "") + " CONSTRAINTCOUNT,"
            + constraints("PRIMARY KEY") + " KEYCOUNT," + constraints("FOREIGN KEY") + " FKCOUNT,"
            + constraints("UNIQUE") + " UNIQUECOUNT," + constraints("CHECK") + " CHECKCOUNT,"
            + count("TRIGGERS", "EVENT_OBJECT_SCHEMA", "EVENT_OBJECT_TABLE", "") + " TRIGGERCOUNT,"
            + count("COLUMNS", "TABLE_SCHEMA", "TABLE_NAME", " AND X.IS_NULLABLE = 'YES'") + " NULLCOUNT"
            + " FROM INFORMATION_SCHEMA.TABLES T WHERE T.TABLE_SCHEMA <> 'INFORMATION_SCHEMA'",
        "CREATE OR REPLACE VIEW SYSADM.SYSCOLUMNS AS SELECT C.COLUMN_NAME NAME, C.TABLE_NAME TBNAME,"
            + " C.TABLE_SCHEMA TBCREATOR, C.ORDINAL_POSITION COLNO,"
            + " CASE WHEN C.DATA_TYPE IN ('SMALLINT', 'INTEGER', 'DATE', 'TIME', 'TIMESTAMP', 'BINARY') THEN C.DATA_TYPE"
            + " WHEN C.DATA_TYPE IN ('BIGINT', 'NUMERIC', 'DECFLOAT') THEN 'DECIMAL' WHEN C.DATA_TYPE = 'TINYINT' THEN 'SMALLINT'"
            + " WHEN C.DATA_TYPE = 'REAL' THEN 'FLOAT' WHEN C.DATA_TYPE = 'DOUBLE PRECISION' THEN 'DOUBLE'"
            + " WHEN C.DATA_TYPE = 'BINARY VARYING' THEN 'VARBINARY' WHEN C.DATA_TYPE = 'BINARY LARGE OBJECT' THEN 'LONGVARBINARY'"
            + " WHEN C.DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'LONGVARCHAR' WHEN C.DATA_TYPE = 'BOOLEAN' THEN 'BIT'"
            + " ELSE 'VARCHAR' END COLTYPE,"
            + " CASE C.NUMERIC_PRECISION_RADIX WHEN 2 THEN CAST(CEIL((C.NUMERIC_PRECISION - 1) * LOG10(2)) AS BIGINT)"
            + " ELSE COALESCE(C.CHARACTER_MAXIMUM_LENGTH, C.NUMERIC_PRECISION) END LENGTH, C.NUMERIC_SCALE SCALE,"
            + " CASE C.IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLS, C.REMARKS"
            + " FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA <> 'INFORMATION_SCHEMA'"
    };
}
