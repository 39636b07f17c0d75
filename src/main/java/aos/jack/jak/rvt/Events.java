/*
 * Names the event strings of the trace as constants, with a debug switch read once from a system
 * property.
 */
package aos.jack.jak.rvt;

/**
 * The class that contains the names, as static variables, of valid events.
 */

public class Events {

	/**
	 * True when the RVTDEBUG property is present with any value, empty included.
	 */
	public static boolean DEBUG = System.getProperty("RVTDEBUG")!=null;

	public static final String HANDLED = "handled";
	public static final String HANDLING = "handling";
	public static final String APPLICABLE = "applicable";
	public static final String RELEVANT = "relevant";
	
	public static final String POST = "post";
	public static final String SENT = "sent";
	public static final String SUBTASK = "subtask";
	
	public static final String RECV = "recv";
	
	public static final String READ = "read";
	
	public static final String MODIFY = "modify";
}
