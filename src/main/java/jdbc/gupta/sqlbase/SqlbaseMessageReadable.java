package jdbc.gupta.sqlbase;

/**
 * A message part that fills itself from a received message.
 */
public interface SqlbaseMessageReadable {

	void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException;
}
