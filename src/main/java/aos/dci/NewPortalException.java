/*
 * Reports a failure to create a named portal of a given class and keeps the underlying cause.
 */
package aos.dci;

public class NewPortalException extends DCIWrappedException {
    
    public NewPortalException(String portalName, String portalClassName, Throwable cause) {
	super("could not create '"+portalName+"' ("+portalClassName+")",cause);
    }
}
