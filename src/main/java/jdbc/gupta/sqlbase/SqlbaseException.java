package jdbc.gupta.sqlbase;

/**
 * Unchecked exception of the message and session layer. The connection and statement classes turn
 * it into SQLException.
 */
public class SqlbaseException extends RuntimeException {

	public SqlbaseException(String message) {
		super(message);
	}
}
