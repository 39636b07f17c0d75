/*
 * Event that carries a mode and an integer payload for simulation runtime control. create picks
 * one of four factory methods by comparing the mode with TimeControl's constants. Each factory
 * makes a new event, calls init(this) on it with the current event, and then sets mode and, for
 * BEGIN and END, data on the new instance, never on the receiver. The name list, the type list and
 * getVariable expose the fields through one shared index.
 */
package aos.jack.sim.time;

import aos.jack.jak.event.InferenceGoalEvent;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

public class RuntimeControl extends InferenceGoalEvent {

  public MessageEvent msg;
  public int mode;
  public int data;
  /**
   * An unknown mode does not throw: it prints the stack trace of a new Error and returns a STEP
   * event. SETUP and STEP ignore the data argument, so create(SETUP, 7) carries no 7.
   */
  RuntimeControl create(int mode, int data) { 
    if (mode == TimeControl.BEGIN)
      return begin(data);
    if (mode == TimeControl.SETUP)
      return setup();
    if (mode == TimeControl.END)
      return end(data);
    if (mode == TimeControl.STEP)
      return step();

	// unknown mode: report it and fall back to a step
	new Error("RuntimeControl.create unknown mode " + mode).
	  printStackTrace();
	return step();
  }

  public String getDocumentation() { return "/**\n * \n */\n"; }
  /**
   * Copied from TimeControl when this class initializes. The setters below write these copies,
   * while create compares against TimeControl's own fields.
   */
  public static int BEGIN = aos.jack.sim.time.TimeControl.BEGIN;
  public static int STEP = aos.jack.sim.time.TimeControl.STEP;
  public static int END = aos.jack.sim.time.TimeControl.END;
  public static int SETUP = aos.jack.sim.time.TimeControl.SETUP;
  public RuntimeControl begin(int data) { 
    RuntimeControl retval = new RuntimeControl();
    retval.init(this);
    return retval.setBeginData(data);
  } 
  /**
   * Changes and returns the receiver, so it is only called on the fresh instance that begin has
   * just made.
   */
  private RuntimeControl setBeginData(int data) { 
    mode = BEGIN;
    this.data = data;
    return this;
  }
  public RuntimeControl setup() { 
    RuntimeControl retval = new RuntimeControl();
    retval.init(this);
    return retval.setSetupMode();
  } 
  private RuntimeControl setSetupMode() { 
    mode = SETUP;
    return this;
  }
  public RuntimeControl step() { 
    RuntimeControl retval = new RuntimeControl();
    retval.init(this);
    return retval.setStepMode();
  } 
  private RuntimeControl setStepMode() { 
    mode = STEP;
    return this;
  }
  public RuntimeControl end(int data) { 
    RuntimeControl retval = new RuntimeControl();
    retval.init(this);
    return retval.setEndData(data);
  } 
  private RuntimeControl setEndData(int data) { 
    mode = END;
    this.data = data;
    return this;
  }
  public String stateInfo() { return "aos/jack/sim/time/RuntimeControl.event ["+super.stateInfo()+"]"; }

  /**
   * Entry i of both lists matches case i in getVariable, so a new variable must be added to all
   * three in the same order.
   */
  private static final String[] variableNameList = { "msg", "mode", "data", "BEGIN", "STEP", "END", "SETUP", };
  private static final String[] variableTypeList = { "MessageEvent", "int", "int", "int", "int", "int", "int", };
  public String[] variableNames() { return variableNameList; }
  public String[] variableTypes() { return variableTypeList; }
  public Object getVariable(int index) { switch(index) {
     case 0: return ToObject.box(msg);
     case 1: return ToObject.box(mode);
     case 2: return ToObject.box(data);
     case 3: return ToObject.box(BEGIN);
     case 4: return ToObject.box(STEP);
     case 5: return ToObject.box(END);
     case 6: return ToObject.box(SETUP);
     // Any index outside 0 to 6 throws instead of returning null.
     default:
        throw new IndexOutOfBoundsException(
                    "Event " + this +
                    " does not have variable number " +
                    index);
  } }
}//end of RuntimeControl.java
