package aos.jack.jak.rvt;

import aos.util.IdentityHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps trace rules (ovzWpdcv objects) and applies them to the omPwwLin
 * objects of the attached VisualData. Listens for notifications from the
 * attached VisualData and dispatches changes to the matching rules.
 */

public class TraceRegistry extends Observable implements ovMvRs0z {
    
    // Hashtable of VisualData observed => Hashtables omPwwLins (VisualData attached)
    IdentityHashtable dataTraceables = new IdentityHashtable();
    // Hashtable (set) of ovzWpdcv - used to easily apply all rules to
    // new omPwwLin objects.
    IdentityHashtable rules = new IdentityHashtable();
    // Hashtable (List Vector) of ovzWpdcv indexed by
    // "fromType:toType" to speed up rule lookups.
    Hashtable rulesByPair = new Hashtable();
    // Hashtable (List Vector) of omPwwLin indexed by oosNmClD
    Hashtable traceablesByName = new Hashtable();
    
    /**
     * Attach to a VisualData.
     */
    public void attach(VisualData vd)
    {
	Hashtable traceables = new Hashtable();
	dataTraceables.put(vd, traceables);
	vd.opOPvRNd("design", this);
	vd.opOPvRNd("agent_changes", this);
	vd.opOPvRNd("transitions", this);	
	indexTraceables(vd, traceables, vd.ocDdizWp());
    }
    
    
    /*
     * Called to index all omPwwLin objects supported by the VD.
     */
    private void indexTraceables(VisualData vd, Hashtable traceables, Enumeration traceableEnum)
    {
	while(traceableEnum.hasMoreElements()) {
	    omPwwLin t = (omPwwLin)traceableEnum.nextElement();
	    omPwwLin old = (omPwwLin)traceables.get(t.ornxRssu);
	    // The same object already under this id is skipped so that a refresh does not add it twice
	    // to traceablesByName or reapply rules.
	    if(t == old) continue; // occurs on refresh event
	    if((old != null)&&(old != t)) {
		// A different object with a repeated id is only reported; it then replaces the old one in
		// the id map, while the old one stays in traceablesByName.
		new Error("Repeated traceable id "+t.ornxRssu+" in "+vd).printStackTrace();
	    }
	    t.obImmP0C = vd;
	    // maps id => traceable
	    traceables.put(t.ornxRssu, t); 
	    // set of traceables having a given name
	    Vector sameNamedTraceables = null;
	    // A traceable with a null oosNmClD is still stored under the null key in traceablesByName;
	    // Hashtable rejects null keys, so this put would throw.
	    if(t.oosNmClD != null)
		sameNamedTraceables = (Vector)traceablesByName.get(t.oosNmClD);
	    if(sameNamedTraceables == null) {
		sameNamedTraceables = new Vector();
		traceablesByName.put(t.oosNmClD, sameNamedTraceables);
	    }
	    sameNamedTraceables.addElement(t);
	    // apply all matching rules to the traceable
	    applyRulesTo(t);
	}
    }
    
    
    /**
     * Detach from a VisualData.
     */
    public void detach(VisualData vd)
    {
	Hashtable traceables = (Hashtable) dataTraceables.get(vd);
	// The mapping is removed before unindexing, so later refreshes, flushes and stops skip this
	// VisualData; its pending events are kept.
	dataTraceables.remove(vd);
	unindexTraceables(vd, traceables);
    }
    
    
    private void unindexTraceables(VisualData vd, Hashtable traceables)
    {
	Enumeration traceableEnum = traceables.elements();
	while(traceableEnum.hasMoreElements()) {
	    omPwwLin t = (omPwwLin)traceableEnum.nextElement();
	    // Null entries and unnamed traceables are skipped because they were never added to
	    // traceablesByName.
	    if(t == null || t.oosNmClD == null) continue;
	    Vector v = (Vector) traceablesByName.get(t.oosNmClD);
	    if(v != null) 
		v.remove(t);
	}
    }
    
    
    /**
     * @return the key under which to store/retrieve a ovzWpdcv.
     */
    public String pairKey(ovzWpdcv rule)
    {
	// The key joins both ends with ':', e.g. "A" and "B" give "A:B", which is the form
	// collectRules builds from the two traceables' oosNmClD.
	return rule.ouilLipr + ":" + rule.orCpmbux;
    }
    
    
    /**
     * Add a trace rule (ovzWpdcv).
     */
    public void addRule(ovzWpdcv rule)
    {
	String key = pairKey(rule);
	rules.put(rule, rule); // add this rule to the set of rules        
	// add the rule to the set of rules for the omPwwLin class pair.
	Vector classPair = (Vector) rulesByPair.get(key);
	if(classPair == null) {
	    classPair = new Vector();
	    rulesByPair.put(key, classPair);
	}
	classPair.addElement(rule);
	// apply the rule to the existing traceables
	applyRule(rule.ouilLipr, rule, true);
	applyRule(rule.orCpmbux, rule, true);
	refreshAll();
    }
    
    
    /*
     * Apply all matching rules to a traceable.
     */
    void applyRulesTo(omPwwLin t)
    {
	Enumeration rulesEnum = rules.elements();
	while(rulesEnum.hasMoreElements()) {
	    ovzWpdcv r = (ovzWpdcv) rulesEnum.nextElement();
	    if(matchesRule(t,r) == false) continue;
	    t.obImmP0C.oowDMDdI(t, r.owLilIPs, r.owNdIPsN);
	    t.obImmP0C.obwvRssu(t, r.owLilIPs, this);
	}
    }
    
    boolean isMatch(omPwwLin t, ovzWpdcv r) { return matchesRule(t,r); }
    
    boolean matchesRule(omPwwLin t, ovzWpdcv r)
    {
	// A traceable matches when its oosNmClD equals either end of the rule and that end's qualifier
	// is empty or equals oCMwwLIb ignoring case.
	if(t.oosNmClD.equals(r.ouilLipr)) {
	    if(r.orrrWprW == null || r.orrrWprW.length() == 0) return true;
	    if(t.oCMwwLIb != null
	       && t.oCMwwLIb.equalsIgnoreCase(r.orrrWprW)) return true;
	}
	if(t.oosNmClD.equals(r.orCpmbux)) {
	    if(r.oCprWpmm == null || r.oCprWpmm.length() == 0) return true;
	    if(t.oCMwwLIb != null
	       && t.oCMwwLIb.equalsIgnoreCase(r.oCprWpmm)) return true;
	}
	return false;
    }
    
    // enableChanged:
    // true => apply the rule to the matching traceables
    // false => unapply the rule from the matching traceables
    void applyRule(String n, ovzWpdcv r, boolean enableChanged)
    {
	Vector v = (Vector) traceablesByName.get(n);
	if(v == null) return;
	Enumeration traceableEnum = v.elements();
	while(traceableEnum.hasMoreElements()) {
	    omPwwLin t = (omPwwLin) traceableEnum.nextElement();
	    if(matchesRule(t,r) == false) continue;
	    if(enableChanged) {
		t.obImmP0C.oowDMDdI(t, r.owLilIPs, r.owNdIPsN);
		t.obImmP0C.obwvRssu(t, r.owLilIPs, this);
	    }
	    else {
		// Passing null to both calls clears what the enabled branch set for this rule's owLilIPs.
		t.obImmP0C.oowDMDdI(t, r.owLilIPs, null);
		t.obImmP0C.obwvRssu(t, r.owLilIPs, null);
	    }
	}
    }
    
    
    /**
     * Remove a trace rule.
     */
    public void removeRule(ovzWpdcv r)
    {
	String key = pairKey(r);
	rules.remove(r);
	Vector classPair = (Vector) rulesByPair.get(key);
	if(classPair != null)
	    classPair.remove(r);
	applyRule(r.ouilLipr, r, false);
	applyRule(r.orCpmbux, r, false);
	refreshAll();
    }
    
    
    // VisualData => Vector of oOP0Cnins
    IdentityHashtable pendingEvents = new IdentityHashtable();
    
    /**
     * Handles change events from attached VisualData objects.
     */
    public int handleEvent(VisualData vd, omPwwLin invoked, String tag, oOP0Cnin c)
    {
	// A "transitions" event only tells observers that this VisualData has queued changes; the
	// queue itself is left intact until flushed.
	if(tag.equals("transitions")) {
	    if(hasPendingEvents(vd)) {
		setChanged();
		notifyObservers(vd);
	    }
	    return 1;
	}
	if(tag.equals("agent_changes")) {
	    // On agent changes the full traceable list is indexed again; traceables already stored
	    // under the same id are skipped, so only new ones get the rules.
	    indexTraceables(vd, (Hashtable)dataTraceables.get(vd), vd.ocDdizWp());
	    refreshAll();
	    return 1;
	}
	// keep changes carrying oPvnc0Cn so they can be flushed later
	if(c.oPvnc0Cn != null && c.oPvnc0Cn.length()>0) {
	    Vector v = (Vector) pendingEvents.get(vd);
	    if(v == null) {
		v = new Vector();
		pendingEvents.put(vd, v);
	    }
	    v.addElement(c);
	}
	dispatchChange(vd, c); 
	return 1;
    }
    
    public boolean hasPendingEvents(VisualData vd)
    {
	Vector v = (Vector) pendingEvents.get(vd);
	if(v == null || v.size() == 0) return false;
	return true;
    }
    
    
    public void flushPendingEvents(VisualData vd)
    {
	Vector v = (Vector) pendingEvents.get(vd);
	if(v == null || v.size() == 0) return;
	// The queue is removed before replaying it, so an empty or absent queue is a no-op and changes
	// are not replayed twice.
	pendingEvents.remove(vd);
	Enumeration pendingEnum = v.elements();
	while(pendingEnum.hasMoreElements())
	    vd.oDzOClSx((oOP0Cnin) pendingEnum.nextElement());
    }
    
    
    public void flushAll()
    {
	Enumeration visualDatas = dataTraceables.keys();
	while(visualDatas.hasMoreElements()) {
	    VisualData vd = (VisualData) visualDatas.nextElement();
	    if(hasPendingEvents(vd) == true) {
		flushPendingEvents(vd);
	    }
	}
    }
    
    
    public void stopIdleData()
    {
	Enumeration visualDatas = dataTraceables.keys();
	while(visualDatas.hasMoreElements()) {
	    VisualData vd = (VisualData) visualDatas.nextElement();
	    // Only VisualData with nothing queued are stopped, so queued changes are not lost before
	    // flushAll.
	    if(!hasPendingEvents(vd)) {
		vd.stop();
	    }
	}
    }
    
    
    /*
     * Refresh all attached VisualData.
     */
    void refreshAll()
    {
	Enumeration visualDatas = dataTraceables.keys();
	while(visualDatas.hasMoreElements()) {
	    ((VisualData)visualDatas.nextElement()).onucwvnx();
	}
    }
    
    
    /*
     * Dispatch (if any) various change events to the matching rules.
     */
    private void dispatchChange(VisualData vd, oOP0Cnin c)
    {
	// Rules are gathered into an identity set so a rule reached through several destinations or
	// both key orders is dispatched once per change.
	IdentityHashtable vector = new IdentityHashtable();
	collectRules(vector, vd, c, c.ovboLino, c.ovpmboSu);
	if(c.oDdizWOP != null) {
	    // oDdizWOP holds extra destinations separated by ':', e.g. "x:y" adds the pairs (ovboLino,
	    // x) and (ovboLino, y) to the one from ovpmboSu.
	    StringTokenizer tokens = new StringTokenizer(c.oDdizWOP, ":");
	    while(tokens.hasMoreElements()) {
		String dst = tokens.nextToken();
		collectRules(vector, vd, c, c.ovboLino, dst);
	    }
	}
	Enumeration rulesEnum = vector.elements();
	while(rulesEnum.hasMoreElements()) {
	    ovzWpdcv r = (ovzWpdcv) rulesEnum.nextElement();
	    // An empty or null obSxRs0l means the rule accepts every change; otherwise oOlSoSxR must
	    // equal one of its entries, and the loop index reaching the length means none did.
	    if(r.obSxRs0l != null && r.obSxRs0l.length > 0) {
		int rule;
		for(rule=0; rule<r.obSxRs0l.length; rule++)
		    if(r.obSxRs0l[rule].equals(c.oOlSoSxR))
			break;
		if(rule == r.obSxRs0l.length) continue; // no match
	    }
	    r.oOzWRs0P(vd, c);
	}
    }
    
    
    private void collectRules(IdentityHashtable vector, 
			      VisualData vd, oOP0Cnin c, String src, String dst)
    {
	omPwwLin a = vd.owICzRNb(src);
	omPwwLin b = vd.owICzRNb(dst);
	if(a == null || b == null) return;
	// Null oCMwwLIb is replaced by "" on the traceable itself, so this lookup leaves a lasting
	// change on objects owned by the VisualData.
	if(a.oCMwwLIb == null) a.oCMwwLIb = "";
	if(b.oCMwwLIb == null) b.oCMwwLIb = "";
	// Effective rules for the current event
	String key = a.oosNmClD+":"+b.oosNmClD;
	Vector v = (Vector) rulesByPair.get(key);
	if(v != null) {
	    Enumeration rulesEnum = v.elements();
	    while(rulesEnum.hasMoreElements()) {
		ovzWpdcv r = (ovzWpdcv) rulesEnum.nextElement();
		if(matchesRule(a,r) == false 
		   || matchesRule(b, r) == false) continue;
		// collect the rule matching both traceables
		vector.put(r, r);
	    }
	}
	// The reverse "to:from" key is also checked, so a rule fires whichever end of the change is
	// its source; both traceables must still match the rule.
	key = b.oosNmClD+":"+a.oosNmClD;
	v = (Vector) rulesByPair.get(key);
	if(v != null) {
	    Enumeration rulesEnum = v.elements();
	    while(rulesEnum.hasMoreElements()) {
		ovzWpdcv r = (ovzWpdcv) rulesEnum.nextElement();
		if(matchesRule(a,r) == false 
		   || matchesRule(b, r) == false) continue;
		// collect the rule matching both traceables
		vector.put(r, r);
	    }
	}
    }
}
