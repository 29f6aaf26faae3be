package jdbc.unify.sqlbase;

// Type of the connect message's unused field DF; it holds nothing.
public class SqlbaseConstant
{
}
