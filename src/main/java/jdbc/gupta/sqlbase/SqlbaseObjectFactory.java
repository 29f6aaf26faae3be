/*
 * Rebuilds a SqlbaseDataSource from a JNDI Reference by copying each known address entry into the
 * matching setter. For host, port and database name, the primary entry is used when present,
 * otherwise the alias host, port or database. The other entries are optional, and a missing one
 * leaves the data source's own value in place.
 */
package jdbc.gupta.sqlbase;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class SqlbaseObjectFactory implements ObjectFactory {

	public Object getObjectInstance(
			Object refObj, Name name,
			Context ctx, Hashtable env)
			throws Exception {
		// A refObj that is not a Reference throws ClassCastException here.
		Reference ref = (Reference)refObj;
		// Only references that name SqlbaseDataSource are handled; any other class name returns
		// null, meaning this factory creates nothing.
		if(ref.getClassName().equals("jdbc.gupta.sqlbase.SqlbaseDataSource")) {
			SqlbaseDataSource sds = new SqlbaseDataSource();
			RefAddr refAddr;
			refAddr = ref.get("serverName");
			if(refAddr != null) {
				sds.setHost((String)refAddr.getContent());
			} else {
				refAddr = ref.get("host");
				if(refAddr != null) {
					sds.setHost((String)refAddr.getContent());
				}
			}
			refAddr = ref.get("portNumber");
			if( refAddr != null) {
				// Port, ims and oms are parsed from strings, so a non-numeric value throws
				// NumberFormatException out of this method.
				sds.setPort(Integer.parseInt((String)refAddr.getContent()));
			} else {
				refAddr = ref.get("port");
				if( refAddr != null) {
					sds.setPort(Integer.parseInt((String)refAddr.getContent()));
				}
			}
			refAddr = ref.get("databaseName");
			if(refAddr!=null) {
				sds.setDatabaseName((String)refAddr.getContent());
            } else {
                refAddr = ref.get("database");
                if(refAddr!=null) {
                    sds.setDatabaseName((String)refAddr.getContent());
                }
			}
			refAddr = ref.get("user");
			if(refAddr!=null) {
				sds.setUser((String)refAddr.getContent());
			}
			refAddr = ref.get("password");
			if(refAddr!=null) {
				sds.setPassword((String)refAddr.getContent());
			}
			// Reference.get compares address types case-sensitively, so 'servername' is a separate
			// entry from the 'serverName' entry used for the host.
			refAddr = ref.get("servername");
			if(refAddr!=null) {
				sds.setServername((String)refAddr.getContent());
			}
			refAddr = ref.get("characterset");
			if(refAddr!=null) {
				sds.setCharacterset((String)refAddr.getContent());
			}
			refAddr = ref.get("collation");
			if(refAddr!=null) {
				sds.setCollation((String)refAddr.getContent());
			}
			refAddr = ref.get("ims");
			if(refAddr!=null) {
				sds.setIms(Integer.parseInt((String)refAddr.getContent()));
			}
			refAddr = ref.get("oms");
			if(refAddr!=null) {
				sds.setOms(Integer.parseInt((String)refAddr.getContent()));
			}
			refAddr = ref.get(SqlbaseDriver.SSL);
			if(refAddr!=null) {
				sds.setSSLConfiguration((String)refAddr.getContent());
			}
			return sds;
		}
		return null;
	}
}
