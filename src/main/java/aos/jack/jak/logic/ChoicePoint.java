/*
 * Marks a restorable state in a logic environment: each choice point sits both in the
 * environment's circular choice-point list, headed by env.choicePoints, and in its circular trail,
 * headed by env.trailHead. backtrack undoes every binding recorded on the trail after this point
 * and invalidates all newer choice points; cut removes this point and all newer ones; prune
 * removes only the newer ones; discard unlinks this point alone. A null env marks a removed point,
 * on which backtrack, cut, prune and hasBindings throw. Tracing, enabled by bits of the
 * JAK.DEBUG.CP property, builds a per-instance history.
 */
package aos.jack.jak.logic;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ChoicePoint extends TrailElement {
    public ChoicePoint cpNext, cpPrev;
    public LogicEnv env;
    /**
     * Bitmask: bits 1 to 5 trace create, backtrack, cut, prune and discard; bits 28, 29 and 30 add
     * an agent dump, a stack trace and an environment dump to each entry. For example 12 (bits 2
     * and 3) traces only backtrack and cut.
     */
    public static int debug =0;
    
    /**
     * Created lazily by trace and printed only when untrail finds this point already unlinked.
     */
    private StringBuffer history;
    
    static {
        // A value that is not an integer prints its stack trace and leaves debug at 0.
        try {
            String dbgStr = 
                System.getProperty("JAK.DEBUG.CP");
            if (dbgStr != null) debug  = Integer.parseInt(dbgStr);
        } catch (Exception e) {
      
        e.printStackTrace();
        }
    }
    /**
     * Passes null to TrailElement, so the choice point itself records no binding; the constructor
     * does not link it into either list.
     */
    protected ChoicePoint(LogicEnv env) {
        super(null);
        this.env = env;
        if (debug != 0) trace(1, "CREATE");
    }
    /**
    * backtrack to this
    */
    public void backtrack() {
        if (debug != 0) trace(2, "BACKTRACK");
        if (env == null) throw new Error("backtrack called on invalid ChoicePoint");
        if (Logger.logging && (Jak.debugging & 0x8000) != 0) 
            LogMsg.log(this ,0x8000,
                    new StringBuffer().append(" backtracking ").append(this)
                                       .append("\n").append(env.dumpToString()).toString());
        /* unlink choice points after this */
        
        env.choicePoints.cpPrev.cpNext = null;
        env.choicePoints.cpPrev = this;   
        // Nulling the old tail's cpNext above turns the circle into a null-terminated run, so this
        // walk from cpNext stops after the newest choice point; each is untrailed and given a null
        // env so later calls on it throw. If this is already the newest, its cpNext was just
        // nulled and nothing is walked.
        ChoicePoint cp = cpNext;
        while (cp != null) {
            ChoicePoint next = cp.cpNext;
            cp.untrail();
            cp.env = null;
            cp.cpNext = cp.cpPrev = null;
            cp = next;
        }
        // Closes the circle again with this as the new tail.
        cpNext = env.choicePoints;
        /* untrail and unlink trail elements after this one */
        TrailElement trail = env.trailHead.prev;
        // Walks the trail backwards from its newest element to this, unbinding each recorded
        // binding so variables bound after this point revert; the removed elements are cut loose
        // and this becomes the trail's last element.
        while (trail != this) {
            TrailElement next = trail.prev;
            if (trail.trailable != null) trail.trailable.unbind();
            trail.next = trail.prev = null;
            trail = next;
        }
        env.trailHead.prev = this;
        next = env.trailHead;
	      if (debug != 0) trace(2, "BACKTRACK-ed");
    }
    public void dump() {
        PrintWriter out = new PrintWriter(System.err);
        dump(out);
        out.flush();
    }
    public String dumpToString() {
        StringWriter sw = new StringWriter();
        dump(new PrintWriter(sw));
        return sw.toString();
    }
    public void dump(PrintWriter out) {
        if (env == null) {
            out.println("CP:DUMP on discarded choicepoint");
            return;
        }
        // Prints every trail element from oldest to newest, marking this one with >>> and showing
        // each bound object's identity hash.
        TrailElement trail = env.trailHead.next;
        while (trail != env.trailHead) {
            if (trail == this) out.print(">>>");
            out.print(trail);
            if (trail.trailable != null) 
                out.print(System.identityHashCode(trail.trailable)+ "->" + trail.trailable);
            out.println("");
            trail = trail.next;
        }
    }
    /** remove cp including this from env, untrail elements effected by them. 
     *  do not backtrack through this
     */
    public void cut() {
        if (debug != 0) trace(3, "CUT");
        if (env == null) throw new Error("Cut called on invalid ChoicePoint");
        
        if (Logger.logging && (Jak.debugging & 0x8000) != 0) 
            LogMsg.log(this, 0x8000,
                    new StringBuffer().append(" cutting ").append(this)
                                       .append("\n").append(env.dumpToString()).toString());
        // Same break-the-circle step as backtrack, but the predecessor becomes the tail, so this
        // point and all newer ones drop out; the loop untrails only the choice points themselves
        // and calls no unbind on later trail entries.
        env.choicePoints.cpPrev.cpNext = null;
        env.choicePoints.cpPrev = cpPrev;
        cpPrev.cpNext = env.choicePoints;
        ChoicePoint prune = (ChoicePoint) this;
        while (prune != null) {
            ChoicePoint next = prune.cpNext;
            prune.untrail();
            prune.cpNext = prune.cpPrev = null;
            prune.env = null;
            prune = next;
        }
        if (debug != 0) trace(3, "CUT");

    }
    /** cut all cps newer than this one, untrailing them
     */
    public void prune() {
        if (debug != 0) trace(4, "PRUNE");
        if (env == null) throw new Error("Cut called on invalid ChoicePoint");
        // cpNext equals env.choicePoints when this is the newest point, and the head is never cut;
        // otherwise cutting the next point removes everything newer while keeping this.
        ChoicePoint del = cpNext;
        if (del != null && del != env.choicePoints) del.cut();
    }
    public boolean hasBindings() {
        TrailElement trel = next;
        if (env == null) throw new Error("hasBindings called on invalid ChoicePoint");
        // Scans the trail after this up to the head sentinel and returns true at the first element
        // holding a binding, so false means nothing was bound since this point.
        while (env.trailHead != trel && trel != null) {
            if (trel.trailable != null) return true;
            trel = trel.next;
        }
        return false;
    }
    public void discard() {
        if (debug != 0) trace(5, "DISCARD");
        // A second discard sees the null env and returns without touching the lists.
        if (env == null) return;
        if (Logger.logging && (Jak.debugging & 0x8000) != 0) 
            LogMsg.log(this,0x8000,
                    new StringBuffer().append(" discard ").append(this)
                                       .append("\n").append(env.dumpToString()).toString());
        env = null;
        // Splices this out of both lists by joining its neighbours, leaving older and newer choice
        // points and trail entries in place.
        cpNext.cpPrev = cpPrev;
        cpPrev.cpNext = cpNext;
        prev.next = next;
        next.prev = prev;
        cpNext = cpPrev = null; next = prev = null;
    }
    public void untrail() {
        // A null link means the point was already untrailed or unlinked; instead of calling
        // TrailElement.untrail it prints diagnostics, the current agent, the stack and any
        // recorded history, and drops the trailable.
        if (prev == null || next == null) {
            System.err.println(getClass().getName()+":"+System.identityHashCode(this)+"->"+this);
            System.err.println("\nCP currupted or untrailed Trailelement");
            Agent a = Agent.getCurrentAgent();
            if (a != null) a.dump();
            trailable = null;
            Thread.dumpStack();
            if (history != null) System.err.println("HISTORY\n"+history);
        } else super.untrail();   
    }
    private void trace(int kind, String message)  {
        // kind picks one bit of debug, so with debug 4 only kind 2 (backtrack) records.
        if ((debug & (1<<kind)) == 0) return;
        if (history == null) history = new StringBuffer();
        Agent ag = Agent.getCurrentAgent();
        history.append("----\n");
        if (ag != null) history.append(ag.name()).append(" ");
        history.append(getClass().getName())
              .append(":").append(System.identityHashCode(this))
              .append("  ").append(message).append("\n");
        history.append(describe(env, "env"));
        history.append(describe(cpNext, "cp_next"));
        history.append(describe(cpPrev, "cp_prev"));
        history.append(describe(next, "next"));
        history.append(describe(prev, "prev"));
        if ((debug & (1<<30)) != 0) {
            if (env  == null) history.append("ENV=null\n");
            else history.append(env.dumpToString());
        }
        StringWriter sw = null;
        PrintWriter out = null;
        // Bits 29 and 28 share one writer, created by whichever is set first and appended to the
        // history once.
        if ((debug & (1<<29)) != 0) {
            sw = new StringWriter();
            out = new PrintWriter (sw);
            Error t = new Error ("STACK");
            t.printStackTrace(out);
        }
        
        if ((debug & (1<<28)) != 0) {
            if (ag != null) {
                if (sw == null) {
                    sw = new StringWriter();
                    out = new PrintWriter (sw);
                }
                ag.dump(out);
            }
        }
        if (sw != null) {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {/* ignore */}
            history.append(sw.toString());
        }
       
        history.append("---------\n");
    }
    private String describe(Object o, String name) {
        // Yields name=class#identityHash:toString, or name=null.
        String s = (o != null) ? 
            (o.getClass().getName() + "#" + System.identityHashCode(o) + ":" + o) :
            (String.valueOf(o)); 
       return name + "=" + s;
    }
}
