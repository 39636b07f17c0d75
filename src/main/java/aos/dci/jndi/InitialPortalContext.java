/*
 * Builds a PortalContext from the JNDI environment, taking the Portal identifier from the
 * java.naming.provider.url entry.
 */
package aos.dci.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * InitialPortalContext factory.
 * <P>
 *
 */
public class InitialPortalContext implements InitialContextFactory
{
	/**
	 * A PortalContext given an environment Hashtable.
	 */
	public Context getInitialContext (java.util.Hashtable environment)
        throws NamingException
	{
		String s = (String) environment.get ("java.naming.provider.url");
		if (s == null)
			s = "";
		int i = s.indexOf ("://");
		if (i >= 0)
			s = s.substring (i+3);
		return new PortalContext (s, environment);
	}
}
