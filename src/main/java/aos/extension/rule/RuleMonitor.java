package aos.extension.rule;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.WaitFor;
import aos.jack.jak.agent.WaitForClient;
import aos.jack.jak.core.Jak;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.SignatureList;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/**
 * Monitor implementing the rules extension.
 */
public class RuleMonitor implements WaitForClient
{
    /**
     * Stays -1 only until the constructor assigns the id.
     */
    int monitorId = -1;
    RuleHandler handler;
    WaitFor waitFor;
    boolean pending = false;
    Agent agent;
    SignatureList signatures = new SignatureList ();
    SignatureList pendingSignatures = new SignatureList ();

    public RuleMonitor (RuleHandler handler, int id)
    {
        this.monitorId = id;
        this.handler = handler;
        attach ();
    }

    void attach ()
    {
        // Safe to call twice: no second wait is created while one exists, and none without a
        // handler.
        if (waitFor == null && handler != null)
            waitFor = handler.getAgent ().createWait (this, handler, monitorId, false);
    }

    /**
     * Detaches the monitor from the wait list.
     */
    public void detach ()
    {
        if (waitFor != null && handler != null)
            handler.getAgent ().removeWait (waitFor);
        // Cleared even without a handler, so a later attach can register again.
        waitFor = null;
    }

    /*
     * Called when the wait ends with an exception.
     */
    public void thrown (Throwable t)
    {
        // An exception ends monitoring: the wait is removed before the error is reported.
        detach ();
        System.err.println ("Exception occurred for RuleMonitor for " + handler);
        t.printStackTrace ();
    }

    /**
     * Removes and discards only the first active signature that isSame as s, and reports whether
     * one was found.
     */
    boolean discardMatching (Signature s)
    {
        for (Signature s0 = signatures.first (); s0 != null; s0 = signatures.next (s0))
            if (s0.isSame (s)) {
                signatures.remove (s0);
                s0.discard ();
                return true;
            }
        return false;
    }

    /**
     * Produces a diagnostic message for a signature.
     */
    public String describe (String verb, Signature s)
    {
        if (s.getEvent () != null)
            return "  RuleMonitor:" + monitorId + " " + verb + " " + s.getEvent () + ": " + s;
        else
            return "  RuleMonitor:" + monitorId + " " + verb + " " + handler + ": " + s;
    }

    /**
     * Iterate the monitor's handler.
     * <p>
     * We generate a list of new signatures, and then remove any identical
     * signatures from both that and the old list. The remainder are left
     * active; the old list still contains active signatures that are no
     * longer current, which are discarded.
     */
    public void notify (final WaitFor waitFor, boolean ok)
    {
        // A failed wait discards every active signature; the pending list is left for the next
        // notify.
        if (!ok) {
            // discard everything
            for (Signature s = signatures.first (); s != null; s = signatures.next (s))
                s.discard ();
            signatures.empty ();
            return;
        }

        // discard all the pending structures
        for (Signature s = pendingSignatures.first (); s != null; s = pendingSignatures.next (s))
            s.discard ();
        pendingSignatures.empty ();

        try {
            do {
                Signature s = handler.getSignature (0);	// local pointer only
                if (Logger.logging && (Jak.debugging & 2) != 0)
                    LogMsg.log (this, 2,
                                describe ("considers", s));
                // A match means the rule was already active, so its old signature is discarded and
                // no new event is posted.
                if (!discardMatching (s)) {
                    // dereference after the discard, so that it calculates identity.
                    s.dereference ();
                    // post the event...
                    s.event = handler.__auto_post (monitorId);
                    if (Logger.logging && (Jak.debugging & 2) != 0)
                        LogMsg.log (this, 2,
                                    describe ("activated", s));
                }
                // Every signature seen in this pass, new or matched, goes into the new list.
                this.pendingSignatures.addLast (s);
            } while (waitFor.next ());
        } catch (Throwable t) {
            t.printStackTrace ();
        }
        // The new list becomes the active one, and the unmatched old ones wait in
        // pendingSignatures to be discarded on the next call.
        SignatureList temp;
        temp = pendingSignatures;
        pendingSignatures = signatures;
        signatures = temp;
    }
}
