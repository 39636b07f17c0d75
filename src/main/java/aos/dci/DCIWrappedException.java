package aos.dci;

/** Wraps any Throwable in a DCIException so it can be passed
    where a DCIException is required.  getWrappedException()
    returns the original.
*/
public class DCIWrappedException extends DCIException {
    /**
     * Public, so it can be read directly as well as through getWrappedException().
     */
    public Throwable wrapped;
    /**
     * Package-private; wrapped may be null, and printException then prints the wrapper itself.
     */
    DCIWrappedException(String msg, Throwable wrapped) {
	super(msg);
	this.wrapped= wrapped;
    }
    public Throwable getWrappedException() {
	return wrapped;
    }

}
