package jdbc.gupta.sqlbase;

// Type of the unused static field DF of SqlbaseConnectDatabaseMessage; holds nothing.
public class SqlbaseConstant {
}
