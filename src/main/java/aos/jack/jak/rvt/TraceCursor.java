package aos.jack.jak.rvt;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.TrueCursor;

import java.util.Observer;

/**
 * Wraps another cursor so that each time it yields a tuple, a TraceData carrying the given type
 * and context is recorded in the shared RvtMonitorHub against the object, agent, task and tag.
 * Undo, finish, trigger checks and observer registration pass straight to the wrapped cursor,
 * while reset and negate throw an Error. The static wrap factory skips the wrapper for a
 * TrueCursor, recording one trace at once and returning that cursor unchanged.
 */
public class TraceCursor extends aos.jack.jak.cursor.Cursor {
  public Cursor source;
  public Object object;
  public String agent;
  public String task;
  public String tag;
  public String type;
  public String context;
  public TraceCursor(Cursor c, Object object, String type,
        String agent, String task,
        String tag, String context) {
    this.source = c;
    this.object = object;
    this.type = type;
    this.agent = agent;
    this.task = task;
    this.tag = tag;
    this.context = context;
  }
  public boolean next()
        throws  Exception{
    // A trace is recorded only after the wrapped cursor succeeds, so a failed step leaves none;
    // each success builds a fresh TraceData.
    boolean is_tuple = source.next();
    if (is_tuple) {
      TraceData td = new TraceData();
      td.type = type;
      td.context = context;

      RvtMonitorHub.instance.recordCurrentTrace(object, agent, task,
                                           tag, td);
    }
    return is_tuple;
  }
  public Cursor reset(Generator g, int ldepth)
        throws  Exception{
    throw new Error("RVTTraceCursor reset");
  }
  public Cursor negate()
        throws  Exception{
    throw new Error("RVTTraceCursor negate");
  }
  public void undo() {
    source.undo();
  }
  public void finished() {
    source.finished();
  }
  public boolean isTriggered() {
    return source.isTriggered();
  }
  public void register(Observer o) {
    source.register(o);
  }
  public boolean unRegister(Observer o) {
    return source.unRegister(o);
  }
  // Factory for TraceCursors.
  public static Cursor wrap(Cursor c, Object object, String type,
                            String agent, String task,
                            String tag, String context) {
    // A TrueCursor gets its trace recorded here, once, at wrap time rather than on each next.
    if (c instanceof TrueCursor) {
      // Optimisation - don't bother to create TraceCursor when known
      // to be true.
      TraceData td = new TraceData();
      td.type = type;
      td.context = context;
      RvtMonitorHub.instance.recordCurrentTrace(object, agent, task,
                                           tag, td);
      return c;
    }
    return new TraceCursor(c, object, type,
                           agent, task,
                           tag, context);
  }
}
