package jdbc.unify.sqlbase;

// Unchecked exception of the message and session layer; the connection and statement
// classes turn it into SQLException.
public class SqlbaseException extends RuntimeException
{
  public SqlbaseException(String message)
  {
    super(message);
  }
}
