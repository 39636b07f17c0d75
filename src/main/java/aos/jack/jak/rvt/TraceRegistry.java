package aos.jack.jak.rvt;

import aos.util.IdentityHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps trace rules (TraceSpec objects) and applies them to the TraceableBase
 * objects of the attached VisualData. Listens for notifications from the
 * attached VisualData and dispatches changes to the matching rules.
 */

public class TraceRegistry extends Observable implements Tracer {
    
    // Hashtable of VisualData observed => Hashtables TraceableBases (VisualData attached)
    IdentityHashtable dataTraceables = new IdentityHashtable();
    // Hashtable (set) of TraceSpec - used to easily apply all rules to
    // new TraceableBase objects.
    IdentityHashtable rules = new IdentityHashtable();
    // Hashtable (List Vector) of TraceSpec indexed by
    // "fromType:toType" to speed up rule lookups.
    Hashtable rulesByPair = new Hashtable();
    // Hashtable (List Vector) of TraceableBase indexed by type
    Hashtable traceablesByName = new Hashtable();
    
    /**
     * Attach to a VisualData.
     */
    public void attach(VisualData vd)
    {
	Hashtable traceables = new Hashtable();
	dataTraceables.put(vd, traceables);
	vd.setPortalTracer("design", this);
	vd.setPortalTracer("agent_changes", this);
	vd.setPortalTracer("transitions", this);	
	indexTraceables(vd, traceables, vd.getTraceables());
    }
    
    
    /*
     * Called to index all TraceableBase objects supported by the VD.
     */
    private void indexTraceables(VisualData vd, Hashtable traceables, Enumeration traceableEnum)
    {
	while(traceableEnum.hasMoreElements()) {
	    TraceableBase t = (TraceableBase)traceableEnum.nextElement();
	    TraceableBase old = (TraceableBase)traceables.get(t.id);
	    // The same object already under this id is skipped so that a refresh does not add it twice
	    // to traceablesByName or reapply rules.
	    if(t == old) continue; // occurs on refresh event
	    if((old != null)&&(old != t)) {
		// A different object with a repeated id is only reported; it then replaces the old one in
		// the id map, while the old one stays in traceablesByName.
		new Error("Repeated traceable id "+t.id+" in "+vd).printStackTrace();
	    }
	    t.portal = vd;
	    // maps id => traceable
	    traceables.put(t.id, t); 
	    // set of traceables having a given name
	    Vector sameNamedTraceables = null;
	    // A traceable with a null type is kept only in the id map; it is not added to
	    // traceablesByName and no rule can match it.
	    if(t.type == null) continue;
	    sameNamedTraceables = (Vector)traceablesByName.get(t.type);
	    if(sameNamedTraceables == null) {
		sameNamedTraceables = new Vector();
		traceablesByName.put(t.type, sameNamedTraceables);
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
	    TraceableBase t = (TraceableBase)traceableEnum.nextElement();
	    // Null entries and unnamed traceables are skipped because they were never added to
	    // traceablesByName.
	    if(t == null || t.type == null) continue;
	    Vector v = (Vector) traceablesByName.get(t.type);
	    if(v != null) 
		v.remove(t);
	}
    }
    
    
    /**
     * @return the key under which to store/retrieve a TraceSpec.
     */
    public String pairKey(TraceSpec rule)
    {
	// The key joins both ends with ':', e.g. "A" and "B" give "A:B", which is the form
	// collectRules builds from the two traceables' type.
	return rule.kind + ":" + rule.target;
    }
    
    
    /**
     * Add a trace rule (TraceSpec).
     */
    public void addRule(TraceSpec rule)
    {
	String key = pairKey(rule);
	rules.put(rule, rule); // add this rule to the set of rules        
	// add the rule to the set of rules for the TraceableBase class pair.
	Vector classPair = (Vector) rulesByPair.get(key);
	if(classPair == null) {
	    classPair = new Vector();
	    rulesByPair.put(key, classPair);
	}
	classPair.addElement(rule);
	// apply the rule to the existing traceables
	applyRule(rule.kind, rule, true);
	applyRule(rule.target, rule, true);
	refreshAll();
    }
    
    
    /*
     * Apply all matching rules to a traceable.
     */
    void applyRulesTo(TraceableBase t)
    {
	Enumeration rulesEnum = rules.elements();
	while(rulesEnum.hasMoreElements()) {
	    TraceSpec r = (TraceSpec) rulesEnum.nextElement();
	    if(matchesRule(t,r) == false) continue;
	    t.portal.setTraceState(t, r.label, r.note);
	    t.portal.swapTracer(t, r.label, this);
	}
    }
    
    boolean isMatch(TraceableBase t, TraceSpec r) { return matchesRule(t,r); }
    
    boolean matchesRule(TraceableBase t, TraceSpec r)
    {
	// A traceable matches when its type equals either end of the rule and that end's qualifier
	// is empty or equals name ignoring case.
	if(t.type.equals(r.kind)) {
	    if(r.name == null || r.name.length() == 0) return true;
	    if(t.name != null
	       && t.name.equalsIgnoreCase(r.name)) return true;
	}
	if(t.type.equals(r.target)) {
	    if(r.detail == null || r.detail.length() == 0) return true;
	    if(t.name != null
	       && t.name.equalsIgnoreCase(r.detail)) return true;
	}
	return false;
    }
    
    // enableChanged:
    // true => apply the rule to the matching traceables
    // false => unapply the rule from the matching traceables
    void applyRule(String n, TraceSpec r, boolean enableChanged)
    {
	Vector v = (Vector) traceablesByName.get(n);
	if(v == null) return;
	Enumeration traceableEnum = v.elements();
	while(traceableEnum.hasMoreElements()) {
	    TraceableBase t = (TraceableBase) traceableEnum.nextElement();
	    if(matchesRule(t,r) == false) continue;
	    if(enableChanged) {
		t.portal.setTraceState(t, r.label, r.note);
		t.portal.swapTracer(t, r.label, this);
	    }
	    else {
		// Passing null to both calls clears what the enabled branch set for this rule's label.
		t.portal.setTraceState(t, r.label, null);
		t.portal.swapTracer(t, r.label, null);
	    }
	}
    }
    
    
    /**
     * Remove a trace rule.
     */
    public void removeRule(TraceSpec r)
    {
	String key = pairKey(r);
	rules.remove(r);
	Vector classPair = (Vector) rulesByPair.get(key);
	if(classPair != null)
	    classPair.remove(r);
	applyRule(r.kind, r, false);
	applyRule(r.target, r, false);
	refreshAll();
    }
    
    
    // VisualData => Vector of oOP0Cnins
    IdentityHashtable pendingEvents = new IdentityHashtable();
    
    /**
     * Handles change events from attached VisualData objects.
     */
    public int handleEvent(VisualData vd, TraceableBase invoked, String tag, TraceData c)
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
	    indexTraceables(vd, (Hashtable)dataTraceables.get(vd), vd.getTraceables());
	    refreshAll();
	    return 1;
	}
	// keep changes carrying cursor so they can be flushed later
	if(c.cursor != null && c.cursor.length()>0) {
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
	    vd.sendPendingMessage((TraceData) pendingEnum.nextElement());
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
	    ((VisualData)visualDatas.nextElement()).flushTraceChanges();
	}
    }
    
    
    /*
     * Dispatch (if any) various change events to the matching rules.
     */
    private void dispatchChange(VisualData vd, TraceData c)
    {
	// Rules are gathered into an identity set so a rule reached through several destinations or
	// both key orders is dispatched once per change.
	IdentityHashtable vector = new IdentityHashtable();
	collectRules(vector, vd, c, c.id, c.agent);
	if(c.context != null) {
	    // context holds extra destinations separated by ':', e.g. "x:y" adds the pairs (id,
	    // x) and (id, y) to the one from agent.
	    StringTokenizer tokens = new StringTokenizer(c.context, ":");
	    while(tokens.hasMoreElements()) {
		String dst = tokens.nextToken();
		collectRules(vector, vd, c, c.id, dst);
	    }
	}
	Enumeration rulesEnum = vector.elements();
	while(rulesEnum.hasMoreElements()) {
	    TraceSpec r = (TraceSpec) rulesEnum.nextElement();
	    // An empty or null tags means the rule accepts every change; otherwise type must
	    // equal one of its entries, and the loop index reaching the length means none did.
	    if(r.tags != null && r.tags.length > 0) {
		int rule;
		for(rule=0; rule<r.tags.length; rule++)
		    if(r.tags[rule].equals(c.type))
			break;
		if(rule == r.tags.length) continue; // no match
	    }
	    r.stateChanged(vd, c);
	}
    }
    
    
    private void collectRules(IdentityHashtable vector, 
			      VisualData vd, TraceData c, String src, String dst)
    {
	TraceableBase a = vd.getTraceable(src);
	TraceableBase b = vd.getTraceable(dst);
	if(a == null || b == null) return;
	// Null name is replaced by "" on the traceable itself, so this lookup leaves a lasting
	// change on objects owned by the VisualData.
	if(a.name == null) a.name = "";
	if(b.name == null) b.name = "";
	// Effective rules for the current event
	String key = a.type+":"+b.type;
	Vector v = (Vector) rulesByPair.get(key);
	if(v != null) {
	    Enumeration rulesEnum = v.elements();
	    while(rulesEnum.hasMoreElements()) {
		TraceSpec r = (TraceSpec) rulesEnum.nextElement();
		if(matchesRule(a,r) == false 
		   || matchesRule(b, r) == false) continue;
		// collect the rule matching both traceables
		vector.put(r, r);
	    }
	}
	// The reverse "to:from" key is also checked, so a rule fires whichever end of the change is
	// its source; both traceables must still match the rule.
	key = b.type+":"+a.type;
	v = (Vector) rulesByPair.get(key);
	if(v != null) {
	    Enumeration rulesEnum = v.elements();
	    while(rulesEnum.hasMoreElements()) {
		TraceSpec r = (TraceSpec) rulesEnum.nextElement();
		if(matchesRule(a,r) == false 
		   || matchesRule(b, r) == false) continue;
		// collect the rule matching both traceables
		vector.put(r, r);
	    }
	}
    }
}
