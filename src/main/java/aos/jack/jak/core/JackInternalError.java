package aos.jack.jak.core;

// ---------------------------------------------------------------------------
/** A class of errors that indicate an internal failure in Jack.
 */

public class JackInternalError extends Error
{
    /**
     * Thrown through Jak.error for internal runtime failures.
     */
    public JackInternalError(String reason)
    {
        super(reason);
    }
}
