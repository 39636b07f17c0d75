package aos.util.logging;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/** This generates {@link LogBase} objects. */
public class BaseLogger implements LogGenerator {
  public LogBase generate(Object src, Logger logger, Log log, String tag, String msg) {
    LogBase base = new LogBase();
    // basic entry
    if (tag.equals(log.tag)) // check if it is a tag  
      base.tag = tag;
    else
      base.tag = tag+":"+log.tag;
    base.msg = msg;
    if (src != null)
      base.id = ""+src.getClass().getName()+"("+System.identityHashCode(src)+")";
    Agent agent = Agent.getCurrentAgent();
    if (agent != null) base.agent = agent.name();
    // timestamps
    if (logger.timestamp > 0) base.ts = System.currentTimeMillis() - logger.timestamp;
    if (agent != null) {
      // The first agent-timed entry fixes logger.earliest, and later times are measured from it.
      // The first entry's time is therefore 0.
      if (logger.earliest == 0) logger.earliest = agent.timer.getTime();
      base.time = agent.timer.getTime() - logger.earliest;
    }
    // now lets capture stuff
    Str[] capture = computeCapture(log.capture, msg);
    if (capture != null && capture.length > 0) {
      AVP[] data = new AVP[capture.length];
      int toremove = 0; // number of entries to remove (can't find)
      for (int ii = 0 ; ii < capture.length ; ii++) {
        AVP avp = capture(agent, capture[ii]);
        // Found pairs are packed to the front. For captures [a, missing, c], data becomes [a, c,
        // null] with toremove 1, and the copy keeps length 2.
        data[ii - toremove] = avp; // fill in at right position
        if (avp == null) // doesn't exist. Need to shift rest down
          toremove++;
      }
      if (toremove == 0)
        base.data = data;
      else { // make a new table
        base.data = new AVP[capture.length - toremove];
        for (int ii = 0 ; ii < base.data.length ; ii++)
          base.data[ii] = data[ii];
      }
    }
    return base;
  }

  /** Computes the capture list for a message, scanning it for % constructs. */
  public Str[] computeCapture(Str[] capture, String msg) {
    if (capture == null || capture.length == 0)
      return capture;
    if (msg.indexOf('%') < 0) // no fancy strings, just go for capture  
      return capture;
    // scan for % constructs
    char[] msgsta = msg.toLowerCase().toCharArray();
    Hashtable smap = null; // build a capture hashtable
    for (int ii = 0 ; ii < msgsta.length ; ii++) {
      if (msgsta[ii] != '%')
        continue;
      if (ii < msgsta.length - 1 && msgsta[ii+1] == '%') {
        ii++;
        continue;
      }
      ii++;
      if (ii >= msgsta.length)
        continue;
      String key = null;
      switch (msgsta[ii]) {
        case 't': // task
          key = "task";
          break;
        case 'p': // BasePlan
          key = "plan";
          break;
        case 'f': // Plan FSM
          key = "top";
          break;
        case 'e': // Top event
          key = "event";
          break;
        case 'n': // capability
          key = "cap";
          break;
        case 's': // agent's stack
          key = "stack";
          break;
        case '(':
          int sta = ++ii;
          for ( ; ii < msgsta.length ; ii++) {
            if (msgsta[ii] == ')')
              break;
          }
          if (ii < msgsta.length && msgsta[ii] == ')')
            key = new String(msgsta, sta, ii - sta);
          break;
      }
      if (key != null) { // add on to capture list
        if (smap == null) { // need to create it
          smap = new Hashtable();
          for (int jj = 0 ; jj < capture.length ; jj++)
            smap.put(capture[jj].val, capture[jj].val);
        }
        smap.put(key, key);
      }
    }
    // now build the new capture array
    if (smap != null && smap.size() > capture.length) {
      capture = new Str[smap.size()];
      Enumeration en = smap.elements();
      for (int ii = 0 ; ii < capture.length ; ii++) {
        capture[ii] = new Str();
        capture[ii].val = (String)en.nextElement();
      }
    }
    return capture;
  }

  /** Captures the named piece of data from the agent's current task.
    * Returns null if it is not available.
    */
  public AVP capture(Agent agent, Str capobj) {
    String att = capobj.val;
    AVP avp = new AVP();
    avp.attr = att;
    // The stack is captured even when no agent or task is present.
    if (att.equalsIgnoreCase("stack")) {
      StringWriter sw=new StringWriter();
      PrintWriter pw=new PrintWriter(sw);
      new Error("ST").printStackTrace(pw);
      pw.flush();
      avp.val = sw.toString();
      return avp;
    }
    avp.val = null;
    if (agent == null) return null;
    PlanFSM planfsm = null; // look for this
    Event topevent = null; // look for this
    Event firstevent = null; // look for this
    NameSpace ns = null;
    Task task = agent.getCurrentTask();
    if (task == null) return null;
    FSM next = task.getLast();
    if (next == null) return null;
    // do ones that need the first (top of stack) element
    StringBuffer taskstr = null;
    if (att.equalsIgnoreCase("task")) taskstr = new StringBuffer();
    // The walk goes from the last FSM back through getPrev. planfsm and firstevent keep the first
    // match met. topevent keeps the last Event reached.
    while (next != null) {
      if (next instanceof PlanFSM && planfsm == null) {
        planfsm = (PlanFSM)next;
        ns = ((PlanFSM)planfsm).getPlan().__ns;
      }
      else if (next instanceof Event) {
        topevent = (Event)next;
        if (firstevent == null)
          firstevent = topevent;
      }
      if (taskstr != null) taskstr.append(""+next+"\n");
      next = task.getPrev(next);
    }
    if (att.equalsIgnoreCase("task") && taskstr != null)  
      avp.val = taskstr.toString();
    else if (att.equalsIgnoreCase("plan") && planfsm != null)  
      avp.val = ""+planfsm;
    else if (att.equalsIgnoreCase("ns") && ns != null)  
      avp.val = ""+ns;
    else if (att.equalsIgnoreCase("event") && firstevent != null)  
      avp.val = ""+firstevent;
    else if (att.equalsIgnoreCase("top") && topevent != null)  
      avp.val = ""+topevent;
    // A null return means the attribute is unavailable, and generate drops it.
    if (avp.val == null) return null;
    return avp;
  }

}
