/*
 * Reports cursor misuse, such as negating after next or the belief set changing mid-scan, with
 * messages prefixed by the class name.
 */
package aos.jack.jak.beliefset;

public class CursorInvalidException extends BeliefSetException
{
    public CursorInvalidException()
    {
        super("CursorInvalidException");
    }
    public CursorInvalidException(String reason)
    {
        super("CursorInvalidException: "+reason);
    }
}
