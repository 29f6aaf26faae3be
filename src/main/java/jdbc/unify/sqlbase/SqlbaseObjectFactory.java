package jdbc.unify.sqlbase;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
* public class SqlbaseObjectFactory
*  Used to create and properly intialize a Sqlbase DataSource
**/

public class SqlbaseObjectFactory implements ObjectFactory 
{

  /**
   * Creates a SqlbaseDataSource from the given reference
   */
  public Object getObjectInstance(Object refObj, Name name, Context ctx, Hashtable env) throws Exception
  {

    Reference ref = (Reference)refObj;

    // Other class names return null, so other factories can handle them.
    if (ref.getClassName().equals("jdbc.unify.sqlbase.SqlbaseDataSource")) 
    {
      // We can create the standard set of datasources here.
      SqlbaseDataSource sds = new SqlbaseDataSource();

      // See if a serverName has been requested,
      // we allow host as well
      RefAddr sn = ref.get("serverName");
      if (sn != null) 
        sds.setHost((String)sn.getContent());
      else
      {
        sn = ref.get("host");
        if (sn != null)
          sds.setHost((String)sn.getContent());
      }

      // See if a portNumber / port has been set
      sn = ref.get("portNumber");
      if  (sn != null) 
        sds.setPort(Integer.parseInt((String)sn.getContent()));
      else
      {
        sn = ref.get("port");
        if  (sn != null) 
          sds.setPort(Integer.parseInt((String)sn.getContent()));
      }

      sn = ref.get("databaseName");
      if (sn != null) 
        sds.setDatabaseName((String)sn.getContent());
      else
      {
        sn = ref.get("database");
        if (sn != null) 
          sds.setDatabaseName((String)sn.getContent());
      }

      sn = ref.get("user");
      if (sn != null) 
        sds.setUser((String)sn.getContent());

      sn = ref.get("password");
      if (sn != null) 
        sds.setPassword((String)sn.getContent());

      // Address types are matched with case, so this key is separate from "serverName" above.
      sn = ref.get("servername");
      if (sn != null) 
        sds.setServername((String)sn.getContent());

      sn = ref.get("characterset");
      if (sn != null) 
        sds.setCharacterset((String)sn.getContent());

      sn = ref.get("collation");
      if (sn != null) 
        sds.setCollation((String)sn.getContent());

      sn = ref.get("ims");
      if (sn != null) 
        sds.setIms(Integer.parseInt((String)sn.getContent()));

      sn = ref.get("oms");
      if (sn != null) 
        sds.setOms(Integer.parseInt((String)sn.getContent()));

      return sds;
    }

    return null;

  }

}
