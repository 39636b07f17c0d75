/*
 * Wraps a base ActionGroup, forwarding all ordering calls to it, but replaces its decision with a
 * new Arbitrate event carrying base and data, which DurationalActionFSM pushes as a subtask. ev is
 * set only by a successful attach, so attach must succeed before decideNext is used.
 */
package aos.jack.util.ca;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.event.EventSource;
import aos.jack.jak.fsm.FSM;
import aos.jack.plugin.view.rt.ViewMarker;

import java.util.Enumeration;

/**
   The ReasonedActionGroup combines an ActionGroup, an arbitration
   data Object and an ArbitrateAction event factory into an action
   group with reasoned arbitration.
*/

public class ReasonedActionGroup implements 
  ActionGroup, ViewMarker, EventSource {

  public Arbitrate ev;

  public EventRecipient _event_recipient;

  public Object data;
  public ActionGroup base;

  public void addAction(DurationalActionFSM a) {
    base.addAction(a);
  }

  public void removeAction(DurationalActionFSM a) {
    base.removeAction(a);
  }

  public DurationalActionFSM getNext() {
    return base.getNext();
  }

  /**
   * Passes base, not this, as the event's group, and each call makes a new event from ev.
   */
  public FSM decideNext() {
    return ev.arbitrate(base,data);
  }

  public void promote(DurationalActionFSM a) {
    base.promote(a);
  }

  public Enumeration getCurrent() {
    return base.getCurrent();
  }

  /**
   * Spawns a wrapper at priority 0 in f's agent with this group, so the wrapper adds itself here
   * and arbitrates through decideNext.
   */
  public void start(FSM f) {
    new DurationalActionFSM(f,this).spawn(0,f.agent);
  }

  /**
   * Terminates only the first wrapper whose action is f by identity; nothing happens when none
   * matches.
   */
  public void terminate(FSM f) {
    Enumeration current = getCurrent();
    while (current.hasMoreElements()) {
      DurationalActionFSM ff =(DurationalActionFSM)current.nextElement();
      if (ff.action == f) {
        ff.terminate();
        break;
      }
    }  
  }

  public String getDocumentation() {
    return "/**\n   The ReasonedActionGroup combines an ActionGroup, an arbitration\n   data Object and an ArbitrateAction event factory into an action\n   group with reasoned arbitration.\n*/\n";
  }

  public void postEvent(Event e) {
    _event_recipient.postEvent(e);
  }

  /**
   * Without an Arbitrate event on er, ev becomes null, the recipient is left unchanged and false
   * is returned.
   */
  public boolean attach(EventRecipient er) {
    ev = (Arbitrate)_findEvent(er,Arbitrate.class.getName());
    if (ev == null) return false;
    _event_recipient = er;
    return true;
  }

  /**
   * On failure warns through er's agent, which requires er to be a NameSpace, and returns null.
   */
  public Event _findEvent(EventRecipient er, String eventClass) {
    Event ev = er.findEvent(eventClass);
    if (ev != null) return ev;
    ((NameSpace)er).getAgent().warning(new StringBuffer(64).
      append("View type ReasonedActionGroup failed attaching event type ").
      append(eventClass).toString());
    return null;
  }

  public ReasonedActionGroup(Object data_arg , ActionGroup base_arg) {
    data = data_arg;
    base = base_arg;
  }

}
