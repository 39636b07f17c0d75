/*
 * A goal event carrying VisualData for a portal, in one of two kinds marked by type: POLL or
 * CHANGE. post and control each build a new event initialised from this one. They then fill in the
 * data, the portal taken from that data and the kind; control also records a control string.
 */
package aos.jack.jak.rvt.agents;

import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.rvt.VisualData;
import aos.util.ToObject;

public class VisualPoll extends BDIGoalEvent {
   /**
    * Kind codes stored in type; a new event's type starts as POLL.
    */
   public static int POLL = 1;
   public static int CHANGE = 2;
   public VisualData data;
   public String portal;
   public String control;
   public int type = POLL;
   private static final String[] variableNames = { "data", "portal", "control", "POLL", "CHANGE", "type"};
   private static final String[] variableTypes = { "aos.jack.jak.rvt.VisualData", "String", "String", "int", "int", "int"};
   
   /**
    * The receiver serves only as a template for init; the returned event is new, and a null data
    * makes getPortal throw a NullPointerException.
    */
   public VisualPoll post(VisualData data) {
      VisualPoll p = new VisualPoll();
      p.init(this);
      return p.setPollData(data);
   }
   private VisualPoll setPollData(VisualData data) {
      this.type = POLL;
      this.data = data;
      this.portal = data.getPortal();
      return this;
   }
   /**
    * The type argument is stored in control, while the event's own type field becomes CHANGE.
    */
   public VisualPoll control(VisualData data, String type) {
      VisualPoll p = new VisualPoll();
      p.init(this);
      return p.setControlData(data,type);
   }
   private VisualPoll setControlData(VisualData data,String type) {
      this.data = data;
      this.portal = data.getPortal();
      this.type = CHANGE;
      this.control = type;
      return this;
   }
   public VisualPoll() {}

    public String stateInfo() {
       return "aos/jack/jak/rvt/agents/VisualPoll.event ["+super.stateInfo()+"]";
    }

    public String[] variableNames() { return variableNames; }
    public String[] variableTypes() { return variableTypes; }
    /**
     * Indexes follow the order of variableNames and variableTypes.
     */
    public Object getVariable(int which) {
        switch(which) {
        case 0: { return ToObject.box(data); }
        case 1: { return ToObject.box(portal); }
        case 2: { return ToObject.box(control); }
        case 3: { return ToObject.box(POLL); }
        case 4: { return ToObject.box(CHANGE); }
        case 5: { return ToObject.box(type); }
        default:throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+which);
        }
    }
}
