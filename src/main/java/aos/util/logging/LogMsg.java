package aos.util.logging;

import aos.jack.jak.core.Jak;

/** Helper methods to log a message or event.
**/

public class LogMsg {

    /** Log a message using the default logger
        @param o object generating the log.
        @param tag a string name for the type of event being logged.
        @param msg the string to include in the log.
    **/

public static void log(Object o, String tag, String msg) {
    // Uses the static Logger.logger; if it is null, the call fails in l.log.
    log(Logger.logger, o, tag, msg);
}

    /**
    Log a message using the default logger.  This version lets the
    client specify the integer code for the event.
    @param o object generating the log.
    @param code integer code for the type of event being logged.
    @param msg the string to include in the log.
    **/
    
public static void log(Object o, int code, String msg) {
    log(Logger.logger, o, code, msg);
}


    /**
    Log a message with a logger of your choice.  This version lets the
    client specify the integer code for the event.
    @param l the logger which will log this event.
    @param o object generating the log.
    @param code integer code for the type of event being logged.
    @param msg the string to include in the log.
    **/
    
    public static void log(Logger l, Object o, int code, String msg) {
	// The code becomes the tag "JAK:" plus Jak.loggingName(code), so code-based calls take the
	// same path as tag-based calls.
	log(l, o, "JAK:"+Jak.loggingName(code), msg);
    }


    /** Log a message with the logger of your choice. **/

   public static void log(Logger l, Object o, String tag, String msg) {
      // Every overload in this class ends here.
      l.log(o,tag,msg);
   }

}
