package aos.jack.jak.core;

import java.io.PrintStream;

// ---------------------------------------------------------------------------
/** This interface specifies the logger used by the Jack runtime
 */

public interface Logger
{
    /**
     * start returns the stream to write to; finish is given it back when done.
     */
    public PrintStream start();
    public void finish(PrintStream ws);
    public void log(String message);
}
