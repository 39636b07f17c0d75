/*
 * Reports a failure to create a named address and keeps the underlying cause.
 */
package aos.dci;

public class NewAddressException extends DCIWrappedException {
    
    public NewAddressException(String addrname, Throwable cause) {
	super("could not create address '"+addrname+"'",cause);
    }
}
