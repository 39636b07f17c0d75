/*
 * Defines the event that ReasonedActionGroup hands back from decideNext to reason about a group's
 * ordering. An instance found on an event recipient serves as a factory: its arbitrate call yields
 * a new event carrying the group and arbitration data, which getVariable exposes by index.
 */
package aos.jack.util.ca;

import aos.jack.jak.event.InferenceGoalEvent;
import aos.util.ToObject;

/**
 * The Arbitrate event is used by the ReasonedStackActionGroup
 * for the decision reasoning that promotes the next action to
 * pursue.
*/


public class Arbitrate extends InferenceGoalEvent {
  public String getDocumentation () {
    return "/**\n * The Arbitrate event is used by the ReasonedStackActionGroup\n * for the decision reasoning that promotes the next action to\n * pursue.\n*/\n";
  }

  public ActionGroup group;

  public Object data;

  /**
   * Builds a fresh event rather than changing this one, so the same factory instance can serve
   * each new decision.
   */
  public Arbitrate arbitrate(ActionGroup group_arg , Object data_arg ) {
    Arbitrate ev = new Arbitrate();
    ev.init(this);
    return ev.assign(group_arg,data_arg);
  }

  private Arbitrate assign(ActionGroup group_arg , Object data_arg ) {
    this.group = group_arg;
    this.data = data_arg;
    return this;
  }

  public String stateInfo() { return "aos/jack/util/ca/Arbitrate.event [" + super.stateInfo() + "]"; }

  private static final String[] variableNamesArray = { "group","data" };

  public String[] variableNames() {return variableNamesArray;}

  private static final String[] variableTypesArray = { "ActionGroup",
"Object" };

  public String[] variableTypes() { return variableTypesArray;}

  /**
   * Indices follow variableNamesArray: 0 is group, 1 is data, and any other index throws.
   */
  public Object getVariable(int i) {
    switch(i) {
    case 0: return ToObject.box(group);
    case 1: return ToObject.box(data);
    default: throw new IndexOutOfBoundsException("Event " + this + " does not have variable number " + i);
    }
  }

}
