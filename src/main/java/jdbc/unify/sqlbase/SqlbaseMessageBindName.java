package jdbc.unify.sqlbase;

// The bind-name entry of an execute request; SqlbaseMessageBindNameMLI6 is written to servers
// of version number below 8, SqlbaseMessageBindNameMLI8 to the others.
public interface SqlbaseMessageBindName extends SqlbaseMessageWritable
{
  void setBindByNumberFlag(byte num);

  void setUnsignedLengthOrNumber(short lon);
}
