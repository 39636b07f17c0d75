/*
 * Base checked exception for this package, with helpers to print and exit. printException follows
 * DCIWrappedException chains to the innermost non-null wrapped throwable and prints its stack
 * trace.
 */
package aos.dci;

/** Base exception of DCI.  A DCIWrappedException carries
    another Throwable inside it.
*/
public class DCIException extends Exception {
    DCIException(String msg) {
	super(msg);
    }

    public static void printException(Throwable t) {
        if (t instanceof DCIWrappedException) {
            if (((DCIWrappedException)t).wrapped==null) {
                t.printStackTrace();
            }
            else {
                printException(((DCIWrappedException)t).wrapped);
            }
        }
        else {
            t.printStackTrace();
        }
    }

    public static void exit(String prefix, Throwable t, int status) {
	System.err.print(prefix+": ");
        printException(t);
	System.exit(status);
    }
}
