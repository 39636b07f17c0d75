package aos.jack.jak.core;

import aos.dci.DCIWrappedException;

// ---------------------------------------------------------------------------
/** 
 *  A wrapper class for exceptions thrown by the DCI classes and libraries
 */
public class DciException extends Exception
{
    /**
     * The exception carried inside a DCIWrappedException; null when built from a plain message.
     */
    public Throwable exception;
    
    // ---------------------------------------------------------------------------
    /** Create a DciException with the supplied message
     *  @param msg an arbitrary message */
    
    public DciException(String msg)
    {
        super(msg);
        exception = null;
    }
    
    // ---------------------------------------------------------------------------
    /** Create a DciException - unpack the wrapped exception and use its message
     *  @param e the exception to wrap */
    
    public DciException(DCIWrappedException e)
    {
        super(String.valueOf(e));
        // The inner exception is kept so printStackTrace can show where the failure really
        // started.
        exception = e.wrapped;
    }
    
    // ---------------------------------------------------------------------------
    /** If this wrapper contains an unwrapped exception then print the stack trace
     *  of that exception otherwise print the stack trace for this class. */
    
    public void printStackTrace()
    {
        // Prints only one trace, the inner one when present, never both.
        if (exception == null)
            super.printStackTrace();
        else
            exception.printStackTrace();
    }
}
