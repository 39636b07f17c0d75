package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.jack.jak.agent.Agent;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;

/** <code>AgentListInspector</code> creates and returns an agent list. */

public class AgentListInspector extends GetAgentInfo implements Inspector {

  /**
   * Returns a list of all agents except the one in vis and any whose monitor id is named in
   * ids, a ':'-separated list of hex ids.
   */
  public Base process(Object caller, Base arg) {
    RvtMonitorHub vis = RvtMonitorHub.getInstance() ;
    AgentInfos sendBack = new AgentInfos() ;
    sendBack.discarded = vis.takePendingName() ;
    String excls = this.ids ;
    StringTokenizer st = null ;
    long[] ids = null ;
    if (excls == null) {
        ids = new long[0] ;
    } else {
        st = new StringTokenizer(excls, ":") ;
        ids = new long[st.countTokens()] ;
    }
    for (int i = 0; i < ids.length; i++) {
      String what = st.nextToken() ;
      try {
        // A token that fails to parse leaves 0 in its slot, so it can still match a monitor id of
        // 0.
        ids[i] = Long.parseLong(what, 16) ;
      } catch (Exception e) {
        e.printStackTrace() ;
      }
    }
    // Sized for all agents, then trimmed below to the number of agents actually added.
    int ssize = Agent.liveAgents.size() ;
    if (ssize < 0) ssize = 0 ;
    sendBack.infos = new AgentInfo[ssize] ;
    Enumeration agents = Agent.liveAgents.elements() ;
    int pos = 0 ;
    while (agents.hasMoreElements()) {
      Agent ag = (Agent)agents.nextElement() ;
      if (ag == vis.agent) continue ;
      boolean skip = false ;
      for (int i = 0; i < ids.length; i++) {
	      if (ids[i] == ag.getMonitor().id) {
	        skip = true ;
	        break ;
        }
      }
      if (skip) continue ;
      sendBack.infos[pos++] = ag.buildTraceInfo(null) ;
    }
    if (pos < sendBack.infos.length) sendBack.infos = Arrays.copyOf(sendBack.infos, pos) ;
    return sendBack ;
  }

}
