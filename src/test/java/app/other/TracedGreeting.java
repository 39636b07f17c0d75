package app.other;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.sample.Greet;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;

import java.io.IOException;

/**
 * Test plan in the generated style, with the 'Generate Traceable Plans' option: its body is the
 * graph Start (1) -pass 4-> Code (2) -pass 5-> End (3), the Code node storing the greeting in
 * the event's reply, or failing for an empty name; each step reports to the plan's trace, and
 * the graph travels as G-Code.
 */
public class TracedGreeting extends Plan implements GCodeProvider {

  public Greet ev;

  private final static String[] variableNameTable = { "ev", };
  private final static String[] variableTypeTable = { "aos.jack.jak.sample.Greet", };
  private final static String[] reasoningMethodNames = { "body", };

  // Encoded info for graphics and tracing (do not edit!).
  private final static String __gcode =
      "H4sIAAAAAAAA/32TPW/UQBCG14lDPiBfhIRvuEjQOjpIGihyJJAIhEIU0qONd8g55+xa9uYgtHQUSUNNCv4DSBQpoIGWlpYfwC8gvPaNT3sWMNLjHb8zfnd2T7ewf0MI4d8Vom8RiTjhQOqJTngnTuC9D/TnH4EBUQmnT7DHKc8RRMXA9/KWwf/YDFW2H+B1uLTt+g96bDpUmotSGe5RRjyvLJSR54rnGgGnwRmedRSM8R7+Xy6hc4bx6hk4JviLwpHz0UrPJOtjuQ/nE5Wes6xPOvkU1845k02DGaY8iVs/79TdmYp6I+oYNtZ4jf6x7jXKufIZLoCL4BK4zHnOFXDVqV1zuM7k9ZrDLC72JlgCK+Apg1+nvwVegdfgDTgAh+AteAeOwHvwAXwEn8Ax+Ay+gK/gG/gOfoCf4Bf4jePjLnzM49fzv8NmKkNSqymRjfS2TJI5Y5uUzvXqQRJLfd+Ed8DeLmkrbWS0NFmwI8NWQCp40IbalFrFlK3JXVKFEKjUJBsUU1vqkJaNtvTSbhm1X8+sTG3xqGE7uhUaRVJnLyitYf/aNm98m7RSRlMis2w+jnSrvrB0b/3hs3XMUySbMCySR7Iti2QlimmDnnfbVlOZNLu9jyNNvaUnWzsU2l4NXa2OYiJt/wCwCiSKOwQAAA==";

  public String getGCodeString() { return __gcode; }

  public Base getGCode(TypeDict t) {
    try {
      return JacobUtils.decodeFromString(__gcode, t);
    } catch (IOException __ex) {
      __ex.printStackTrace();
      return null;
    }
  }

  public TracedGreeting() { super(); }

  private TracedGreeting(Task context, TracedGreeting o) {
    this.__agent = o.__agent;
    this.__ns = o.__ns;
    this.__planTask = context;
    this.__logic = context.logic;
  }

  public boolean init_sentinel(NameSpace ns) { return true; }
  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
  public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
  public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

  public PlanFSM body() { return new __bodyFSM(); }

  public String handledEvent() { return "aos.jack.jak.sample.Greet"; }

  public boolean __relevant(Event ev) { return __ns.isEnabled(); }

  public Plan createPlan(Event ev, Task context) {
    if (!(ev instanceof Greet)) return null;
    TracedGreeting p = new TracedGreeting(context, this);
    p.ev = (Greet) ev;
    return p;
  }

  public String[] variableNames() { return variableNameTable; }
  public String[] variableTypes() { return variableTypeTable; }

  public Object getVariable(int index) {
    if (index == 0) return ToObject.box(ev);
    throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + index);
  }

  public String[] reasoningMethods() {
    return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
  }

  class __bodyFSM extends PlanFSM implements Generator {
    // states below 10 are run by PlanFSM.stdrun; from 10 on, one trace step a state
    public String reply;

    private final String[] fsmVariableNames = { "reply", };
    private final String[] fsmVariableTypes = { "String", };

    public String[] variableNames() { return fsmVariableNames; }
    public String[] variableTypes() { return fsmVariableTypes; }
    public Object getVariable(int index) {
      if (index == 0) return ToObject.box(reply);
      throw new IndexOutOfBoundsException("FSM " + this + " does not have variable number " + index);
    }

    public int run(int _s) throws Throwable {
      do {
        try {
          if (__tothrow != null) throw __tothrow;
          if (__state < 10) {
            _s = super.stdrun(outerPlan, _s);
            if (_s == 5 && !agent.changing_focus) continue;
            return _s;
          }
          __curstate = __state;
          switch (__state) {
            default:
              Jak.error("TracedGreeting.body: Illegal state");
              return 5;
            case 10:
              __state = 11;
              if (__trace != null) getAgent().blockForTrace(__trace.enterNode(this, "1"));
              continue;
            case 11:
              __state = 12;
              if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "1", true));
              continue;
            case 12:
              __state = 13;
              if (__trace != null) getAgent().blockForTrace(__trace.enterLink(this, "4"));
              continue;
            case 13:
              __state = 14;
              if (__trace != null) getAgent().blockForTrace(__trace.leaveLink(this, "4"));
              continue;
            case 14:
              __state = 15;
              if (__trace != null) getAgent().blockForTrace(__trace.enterNode(this, "2"));
              continue;
            case 15:
              if (outerPlan.ev.who.length() == 0) {
                __state = FAILED_STATE;
                if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "2", false));
                continue;
              }
              reply = "Hi " + outerPlan.ev.who;
              outerPlan.ev.reply = reply;
              if (__trace != null) __trace.variablesChanged(this);
              __state = 16;
              if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "2", true));
              continue;
            case 16:
              __state = 17;
              if (__trace != null) getAgent().blockForTrace(__trace.enterLink(this, "5"));
              continue;
            case 17:
              __state = 18;
              if (__trace != null) getAgent().blockForTrace(__trace.leaveLink(this, "5"));
              continue;
            case 18:
              __state = 19;
              if (__trace != null) getAgent().blockForTrace(__trace.enterNode(this, "3"));
              continue;
            case 19:
              __state = 1;
              if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "3", true));
              continue;
          }
        } catch (Throwable t) { handleException(t, null); }
      } while (!agent.changing_focus);
      return 5;
    }

    public String methodName() { return "body"; }

    __bodyFSM() {
      super();
      outerPlan = TracedGreeting.this;
    }

    private final TracedGreeting outerPlan;

    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
    public Plan getPlan() { return outerPlan; }
    public void enter() { __trace = agent.trace("app.other.TracedGreeting.body"); }
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
  }
}
