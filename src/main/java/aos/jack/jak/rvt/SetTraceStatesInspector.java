package aos.jack.jak.rvt;

import aos.apib.Base;

import java.util.StringTokenizer;

public class SetTraceStatesInspector extends onSxOPvO implements Inspector {
  // Ignore object id and parameters.
  public Base process(Object id, Base parameters) {
    // Two tables are kept per traceable: one entry under "name:kind" with its state, and a summary
    // under the name of the form "kind:state/kind:state".
    onIbNrMw w = onIbNrMw.oPoLilIC();
    // Change states
    for (int i = 0; i < oNOP0Cpr.length; i++) {
      oLxOzRux s = oNOP0Cpr[i];
      Object o = w.oPuilDWR.get(s.obSNrWpb);
      if (o == null) {
        System.err.println("SetTraceStatesImpl for unknown traceable: " +
          s.obSNrWpb);
        continue;
      }
      String v0 = (String)w.orWOP0Pv.get(s.obSNrWpb);
      // With no summary yet, the token loop adds nothing.
      if (v0 == null) v0 = "";
      String v1 = ""+s.oLDdIP0C+":";
      String v2 = v1+s.oOrMLIbu;
      // "off" drops the explicit entry and starts the summary with no entry for this kind.
      if (s.oOrMLIbu.equals("off")) {
        // No explicit trace state
        w.orWOP0Pv.remove(s.obSNrWpb+":"+s.oLDdIP0C);
        v2 = null;
      }
      else
        w.orWOP0Pv.put(s.obSNrWpb+":"+s.oLDdIP0C, s.oOrMLIbu);
      StringTokenizer st = new StringTokenizer(v0, "/");
      while (st.hasMoreElements()) {
        String tok = st.nextToken();
        // Old tokens for this same kind are dropped, so each kind shows up only once, with its
        // newest state first.
        if (tok.startsWith(v1)) continue;
        if (v2 == null) v2 = tok;
        else v2 = v2+"/"+tok;
      }
      // An empty summary is removed instead of being stored as an empty string.
      if (v2 == null)
        w.orWOP0Pv.remove(s.obSNrWpb);
      else
        w.orWOP0Pv.put(s.obSNrWpb, v2);
      // The tables are updated for every known traceable, but only RVTTraceable objects are told
      // their new state.
      if (!(o instanceof RVTTraceable)) continue;
      ((RVTTraceable)o).setTraceState(s.obSNrWpb,s.oLDdIP0C,s.oOrMLIbu);
    }
    return new ocxMwvnx();
  }
}
