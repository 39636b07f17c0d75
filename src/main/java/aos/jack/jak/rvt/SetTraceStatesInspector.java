package aos.jack.jak.rvt;

import aos.apib.Base;

import java.util.StringTokenizer;

/**
 * Applies each requested trace state to the shared RvtMonitorHub, whose traceSettings map keeps
 * one entry per id and tag holding the value, and one per id holding all its tag:value pairs
 * joined by slashes.
 */
public class SetTraceStatesInspector extends SetTraceStates implements Inspector {
  // Ignore object id and parameters.
  public Base process(Object id, Base parameters) {
    RvtMonitorHub w = RvtMonitorHub.getInstance();
    // Change states
    for (int i = 0; i < traceStates.length; i++) {
      TraceState s = traceStates[i];
      // Ids with no pending value are reported and skipped, leaving their settings untouched.
      Object o = w.pendingValues.get(s.id);
      if (o == null) {
        System.err.println("SetTraceStatesImpl for unknown traceable: " +
          s.id);
        continue;
      }
      String v0 = (String)w.traceSettings.get(s.id);
      if (v0 == null) v0 = "";
      String v1 = ""+s.tag+":";
      String v2 = v1+s.val;
      if (s.val.equals("off")) {
        // No explicit trace state
        w.traceSettings.remove(s.id+":"+s.tag);
        v2 = null;
      }
      else
        w.traceSettings.put(s.id+":"+s.tag, s.val);
      // Rebuilds the joined string with the new pair first and the other tags kept: from
      // "a:on/b:full", setting a to x gives "a:x/b:full" and setting it to off gives "b:full"; an
      // empty result removes the id entry.
      StringTokenizer st = new StringTokenizer(v0, "/");
      while (st.hasMoreElements()) {
        String tok = st.nextToken();
        if (tok.startsWith(v1)) continue;
        if (v2 == null) v2 = tok;
        else v2 = v2+"/"+tok;
      }
      if (v2 == null)
        w.traceSettings.remove(s.id);
      else
        w.traceSettings.put(s.id, v2);
      // Only RVTTraceable values are told of the change; others just have their settings updated.
      if (!(o instanceof RVTTraceable)) continue;
      ((RVTTraceable)o).setTraceState(s.id,s.tag,s.val);
    }
    return new RvtResult();
  }
}
