/*
 * Writes each message to the writer that Jak.getDebugWriter returns, prefixed by a running count
 * when countLogs is set, flushing immediately.
 */
package aos.jack.jak.core;

import java.io.PrintStream;
import java.io.PrintWriter;

class DebugLogger
implements Logger
{
    public boolean countLogs = false;
    long counter;

    public PrintStream start() { return System.err; }
    public void finish(PrintStream ws) { System.err.flush(); }

    public DebugLogger() {}

    public void log(String msg)
    {
        PrintWriter agentLogWriter = Jak.getDebugWriter();
        if (countLogs)
            agentLogWriter.println((counter) + ": " + msg);
        else
            agentLogWriter.println(msg);
        // Incremented even when countLogs is false, so shown counts include every earlier message.
        counter++;
        agentLogWriter.flush();
    }
}
