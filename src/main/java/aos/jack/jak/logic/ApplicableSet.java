package aos.jack.jak.logic;

import aos.jack.jak.plan.Plan;
import aos.jack.jak.rvt.MonitorID;
import aos.jack.jak.rvt.MonitoredInterface;
import aos.jack.jak.rvt.RvtMonitorHub;

/**
 * The current set of Signatures which should be worth attempting
 * at a given time.
 */ 


public class ApplicableSet extends SignatureList implements MonitoredInterface {
     

    /**
     * Monitor view of this set; it reports the element count as its value and a colon separated
     * key list as its contents.
     */
    class MyMonitor extends MonitorID {
        MyMonitor () {
            super();
        }
        /**
         * Always reports triggered, so observers never filter this monitor out.
         */
        public boolean isTriggered () {
            return true;
        }
        public java.lang.Object getObj () {
	    return ApplicableSet.this;
        }
        public String getLabel() {
            return "RVT.APPLICABLE";
        }
        /**
         * Cache of getContents output; null means it must be rebuilt on the next request.
         */
        String cachedContents;
        public void invalidate () {
            cachedContents = null;
            super.invalidate();
        }
        public String getValue() {
            return new StringBuffer()
                  .append(" [").append(size).append("]").toString();
        }
        public int nChildren() {
            return size ;
        }
        public void open (boolean expand) {
            // Only a real change of state clears the cache, and opening rebuilds it at once.
            if (opened != expand) {
                opened = expand;
                cachedContents = null;
                if (opened) getContents();
            }
        }
        /**
        * Return a colon separated string of signature keys of the 
        * signatures in the applicable set.
        */
        public String getContents() {
            // Without a parent nothing is cached, so every call walks the list afresh.
            if (parent == null) cachedContents = null;
       
            if (cachedContents != null) return cachedContents;
            StringBuffer buf = new StringBuffer();
            Signature sig = first();
            while(sig != null) {
                // Each signature is registered under "RVT.SIG" and its key printed in hex; keys 10
                // and 255 give "a:ff".
                buf.append(Long.toHexString(RvtMonitorHub.instance.add(sig, "RVT.SIG").id));
                sig = next(sig);
                if (sig != null) buf.append(":");
            }
            cachedContents = buf.toString();
            return cachedContents;
        }
    }

    MonitorID monitor;
       
 /**
 * Get the monitor for this set
 */
    public MonitorID getMonitor() {
        // The monitor is made lazily, so add, remove and discard skip invalidation until someone
        // asks for it.
        if (monitor == null) {
            monitor = new MyMonitor();
        }
        return monitor;
    }

 /**
 * Find a signature which is equal to the given signature if there is
 * one, returns null other wise.
 */
    public Signature find(Signature that) {
        Signature sig = first();
        while (sig != null) {
            // Matching uses isSame, not identity, and the first match in list order wins.
            if (that.isSame(sig)) return sig;
            sig = next(sig);
        }
        return null;
    }

 /**
 * Find a signature which is based on the given Plan if there is
 * one, returns null otherwise.
 */
    public Signature find(Plan p) {
        Signature sig = first();
        while (sig != null) {
            // Plans are compared by identity, not equality.
            if (sig.plan == p) return sig;
            sig = next(sig);
        }
        return null;
    }

 /**
 * Add an element to the list
 */
    public void add(Signature sig) {
        addLast(sig);
        // Invalidate after the change so a rebuilt contents string sees the new element.
        if (monitor != null) monitor.invalidate();
    }
 /**
 * Remove a signature from the set. If it is not in this list
 * do nothing and return null.
 */
    public Signature remove(Signature sig) {
       
        // Invalidation happens even when the signature is not a member and nothing is removed.
        if (monitor != null) monitor.invalidate();
        // Membership is decided by the list field, so a signature from another list is left
        // alone.
        if (sig.list != (Object) this) return null;
        return super.remove(sig);
    }
 /**
 * Empty the applicable set.
 */
    public void discard() {
        Signature curr = first();
        while (curr != null) {
            // Take the successor before discarding the current element, because discard may clear
            // its links.
            Signature temp = next(curr);
            curr.list = null;
            curr.env = null;
            curr.info = null;
            curr.discard();
            curr = temp;
        }
        // Nodes were discarded one by one, so the list fields are reset directly rather than
        // through remove.
        head = tail = null;
        size = 0;
        if (monitor != null) monitor.invalidate();
    }

    /**
    * Return a dump of the signatures
    */
    public String dump() {
        String ret = "";
	Signature sig = first();
        while (sig != null) {
            ret = new StringBuffer().append(ret).append(sig)
                                    .append("\n").toString();
	    sig = next(sig);
        }
        return ret;
    }
}
