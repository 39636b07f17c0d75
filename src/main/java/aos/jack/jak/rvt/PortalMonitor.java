/*
 * Presents the portal as a monitor node whose value names the portal plus an agent count and whose
 * contents are an id string built from the live agents' monitors. getContents copies
 * Agent.liveAgents into an array and compares it with the previous copy. Only when an agent
 * differs does it rebuild the id list and register agent monitors with RvtMonitorHub. open and
 * getContents share that cached copy and id string, and opening rebuilds the contents at once.
 */
package aos.jack.jak.rvt;

import aos.dci.Portal;
import aos.jack.jak.agent.Agent;

import java.util.Enumeration;

/**
 * Monitor for the portal node, whose children are the agents in Agent.liveAgents, excluding one
 * entry (see nChildren).
 */
public class PortalMonitor extends MonitorID {
   public PortalMonitor() {
      id = PORTAL_ID;
   }

   public boolean isTriggered() {
      return true;
   }

   public String getPortalName() {
      // findPortal is called with null; when no portal comes back the name is the literal text
      // "null".
      Portal p0 = Portal.findPortal(null);
      if (p0 == null)
         return "null";
      else
         return p0.getName();
   }

   public static final long PORTAL_ID = 1L;
   public static final String PORTAL_LABEL = "RVT.PORTAL";

   public String getLabel() {
      return PORTAL_LABEL;
   }

   public String getValue() {
      // Example: 4 entries in liveAgents give nChildren 3 and "name [3 Agents]"; 2 entries give
      // "name [1 Agent]".
      int nA = nChildren();
      return getPortalName() + " [" + nA + " Agent" + (nA == 1 ? "" : "s") + "]";
   }

   public int nChildren() {
      return Agent.liveAgents.size() - 1;
   }

   public Object getObj() {
      return Agent.liveAgents;
   }

   /**
    * Id string and agent copy from the last rebuild; getContents returns cachedIds unchanged while
    * the copy still matches.
    */
   String cachedIds = "";
   static Agent[] EMPTY_AGENTS = new Agent[0];
   Agent[] cachedAgents = EMPTY_AGENTS;

   public void open(boolean op) {
      if (opened == op)
         return;
      opened = op;
      // Dropping the copy makes the next getContents rebuild instead of returning the cached ids.
      cachedAgents = EMPTY_AGENTS;
      if (opened) {
         getContents();
      }
   }

   public String getContents() {
      if (parent == null) {
         cachedAgents = EMPTY_AGENTS;
      }
      Agent[] ags;
      // EMPTY_AGENTS has length 0, so this branch runs whenever liveAgents is non-empty, copying
      // each agent in enumeration order.
      if (EMPTY_AGENTS.length < Agent.liveAgents.size()) {
         ags = new Agent[Agent.liveAgents.size()];
         int i = 0;
         for (Enumeration e = Agent.liveAgents.elements();
              e.hasMoreElements();) {
            ags[i++] = (Agent)e.nextElement();
         }
      } else {
         ags = EMPTY_AGENTS;
         int i = 0;
         for (Enumeration e = Agent.liveAgents.elements();
              e.hasMoreElements();) {
            ags[i++] = (Agent)e.nextElement();
         }
         if (i < ags.length) {
            ags[i] = null;
         }
      }

      // Reuse the cached id list while the agent set is unchanged
      if (ags.length == cachedAgents.length) {
         // yes turns true at the first position whose agent is not named "JACK%..." and differs by
         // identity from the cached one; "JACK%" positions are ignored.
         boolean yes = false;
         for (int i = 0; i < ags.length; ++i) {
            if (!ags[i].name().startsWith("JACK%") && ags[i] != cachedAgents[i]) {
               yes = true;
               break;
            }
         }
         if (!yes)
            return cachedIds;
      }
      cachedAgents = ags;

      // Only agents whose names do not start with "JACK%" fill slots, in array order.
      long[] ids = new long[ags.length - 1];
      int idx = 0;
      for (int i = 0; i < cachedAgents.length; ++i) {
         Agent cached = cachedAgents[i];
         if (!cached.name().startsWith("JACK%")) {
            MonitorID mon = cached.getMonitor();
            ids[idx] = mon.id;
            // An agent's monitor is added to the hub only if the hub is not already monitoring
            // that agent.
            if (!RvtMonitorHub.instance.isMonitored(cached)) {
               RvtMonitorHub.instance.add(cached, mon);
            }
            ++idx;
         }
      }

      cachedIds = IDList.toIdStr(ids);
      return cachedIds;
   }
}
