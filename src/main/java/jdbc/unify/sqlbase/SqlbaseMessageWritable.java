package jdbc.unify.sqlbase;

// A message part that writes itself into an outgoing message.
public interface SqlbaseMessageWritable
{
  void writeThis(SqlbaseMessageOutputStream mos)
      throws SqlbaseException;
}
