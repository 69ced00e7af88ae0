// Stand-in for the host program's naming service, which can't be had here. Named in
// jndi.properties, it answers the lookup of a repository with the GSARepository read from
// <name>.xml in the folder that java.naming.provider.url names (the working folder when unset).
package atg.adapter.gsa;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Makes contexts whose lookup("scheme:NAME") or lookup("NAME") gives the repository defined in
 * NAME.xml, and NameNotFoundException when there is no such file. A context does nothing else.
 */
public class RepositoryContextFactory implements InitialContextFactory {

  public Context getInitialContext(Hashtable pEnvironment) throws NamingException {
    Object url = pEnvironment.get(Context.PROVIDER_URL);
    final File folder = new File(url == null ? "." : url.toString());
    return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
      new InvocationHandler() {
        public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws NamingException {
          if (pMethod.getName().equals("close")) return null;
          if (!pMethod.getName().equals("lookup"))
            throw new OperationNotSupportedException(pMethod.getName());
          String name = pArgs[0].toString();
          File file = new File(folder, name.substring(name.indexOf(':') + 1) + ".xml");
          if (!file.isFile()) throw new NameNotFoundException(name);
          try {
            return new GSARepository(file);
          }
          catch (Exception exc) {
            NamingException ret = new NamingException("cannot read " + file + ": " + exc.getMessage());
            ret.setRootCause(exc);
            throw ret;
          }
        }
      });
  }
}
