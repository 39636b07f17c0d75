package aos.util.logging;

/** Interface for log generator.  Lets any client provide a method to generate
    a specific log entry indirectly.
*/

public interface LogGenerator {

/**
 * Returns the entry to record for this object, tag and message.
 */
public LogBase generate(Object object, Logger like, Log prev, String tag, String msg);

}
