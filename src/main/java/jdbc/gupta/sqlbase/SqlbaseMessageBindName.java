package jdbc.gupta.sqlbase;

/**
 * Bind-name entry of an execute message, identifying a bind variable by number. The layout
 * differs by server version: SqlbaseMessageBindNameMLI6 before version 8, SqlbaseMessageBindNameMLI8
 * from then on.
 */
public interface SqlbaseMessageBindName extends SqlbaseMessageWritable {

	void setBindByNumberFlag(byte num);

	void setUnsignedLengthOrNumber(short lon);
}
