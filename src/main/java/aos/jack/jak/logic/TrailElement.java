/*
 * Node of a doubly linked trail list holding one Trailable; untrail removes it by joining its two
 * neighbours.
 */
package aos.jack.jak.logic;

import aos.jack.jak.agent.Agent;

public class TrailElement {
    public Trailable trailable;
    public TrailElement prev;
    public TrailElement next;

    /**
     * Both neighbours must be set; otherwise the element and the current agent are dumped,
     * trailable is cleared and a stack trace printed, with links left unchanged.
     */
    public void untrail() {
        if (prev != null && next != null) {
            prev.next = next;
            next.prev = prev;
        } else {
            System.err.println( getClass().getName() + ":" + System.identityHashCode(this) + "->" + this);
            System.err.println ("\nUntrail currupted or untrailed Trailelement");
            Agent agent = Agent.getCurrentAgent();
            if (agent != null) agent.dump();
            trailable = null;
            Thread.dumpStack();
        }
    }

    public TrailElement (Trailable trailable) {
        this.trailable = trailable;
    }

    public String toString () {
        return "TRAIL:" + trailable;
    }
}
