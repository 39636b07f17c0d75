package aos.jack.jak.logic;

//	A LogicEnv holding a set of variable bindings.
//	BindingSets can be linked to various lists.
//
public class BindingSet extends LogicEnv
{
    // The choice point whose bindings are collected
    //
    protected ChoicePoint choicePoint;

    // The parent environment
    //
    protected LogicEnv parent;

    // The bindings we are storing
    //
    protected TrailableUnifiable[] bindings;
    public int nBindings() { return count; }

    // The count of bindings and how many we can currently store
    //
    protected int count;
    protected int capacity;

    // The list we live on
    //
    protected transient BindingSetList list;

    // Queue linking
    //
    protected transient BindingSet next;
    protected transient BindingSet prev;

    /**
     * Collects, at construction, every bound trailed variable recorded after the choice point up
     * to the parent's current position.
     */
    public BindingSet(ChoicePoint point)
    {
	this(point.env, point);
    }

    public BindingSet(LogicEnv parent, ChoicePoint choicePoint)
    {
	this.choicePoint = choicePoint;
	this.parent = parent;
	this.choicePoints = parent.choicePoints;
	this.trailHead = parent.trailHead;

	TrailElement r = choicePoint.next;
	// Stops at the parent's current entry, so only bindings made since the choice point are
	// captured.
	while (r != trailHead)
	{
	    TrailElement next = r.next;
	    if (r.trailable != null)
	    {
		if (r.trailable.isBound())
		{
		    add(r.trailable, r.trailable.deref());
		}
	    }
	    r = next;
	}
    }

    //	print the bindings out
    public void printBindings()
    {
	for (int i = 0; i < count; ++i)
	{
	    System.err.println(bindings[i].trailable.toString() + " Bound to " + bindings[i].unifiable.toString());
	}
    }

    public String toString()
    {
	String results = "BindingSet:" + System.identityHashCode(this) + "\n";
	for (int i = 0; i < count; ++i) {
	    results += "    [" + bindings[i].trailable + "->" + bindings[i].unifiable + "]\n";
	}
	return results;
    }

    //	restore the bindings in this environment
    public void restore()
    {
	// The index is declared outside the try so the check below can tell whether every binding was
	// reapplied.
	int i = 0;

	//	redo the bindings
	try
	{
	    for (; i < count; ++i)
	    {
		if (!bindings[i].trailable.unifyTrailed(bindings[i].unifiable))
		{
		    System.err.println(new StringBuffer("Failed to restore \n").append(bindings[i].trailable).append("->").append(bindings[i].unifiable).append("\n").toString());
		    break;
		}
	    }
	}
	catch (Exception ex)
	{
	    System.err.println("Caught exception in restore:");
	    ex.printStackTrace();
	}

	// Any failed unification or exception leaves i short of count and ends in an Error.
	if (i >= count)
	{
	    return;
	}

	throw new Error("Restoring binding set failed:\n\tThis is usually because something was bound\n\tbetween applicable test and choice\n");
    }

    //	drop the stored bindings; lookups then fall back to the variables themselves
    public void releaseBindings()
    {
	bindings = null;
	count = 0;
	capacity = 0;
    }

    //	get the parent environment
    public LogicEnv getParent()
    {
	return parent;
    }

    //	get the binding on a variable
    public Unifiable findBinding(Variable v)
    {
	// An unbound variable is returned as itself.
	if (bindings == null) return v;
	for (int i = 0; i < count; ++i)
	{
	    if (bindings[i].trailable == v.trailable)
	    {
		return bindings[i].unifiable.getValueOf(this);
	    }
	}
	return v;
    }

    //	add a new binding
    public void addBinding(Variable var, Unifiable value) {
	if (var == null) {
	    parent.dump();
	    throw new Error(new StringBuffer("BAD BS.add null var").append(var).append(":").append(value).toString());
	} else {
	    add(var.trailable, value);
	}

    }

    //	add a new binding
    public void add(Trailable var, Unifiable value)
    {
	if ((var == null) || (value == null))
	{
	    parent.dump();
	    throw new Error(new StringBuffer("BAD BS.add ").append(var).append(":").append(value).toString());
	}

	// Capacity starts at 10 on first add and doubles after: 10, 20, 40.
	if (count >= capacity)
	{
	    if (bindings == null)
	    {
		capacity = 5;
	    }

	    TrailableUnifiable[] next = new TrailableUnifiable[2 * capacity];
	    for (int i = 0; i < count; ++i)
	    {
		next[i] = bindings[i];
		bindings[i] = null;
	    }
	    bindings = next;
	    capacity *= 2;
	}

	bindings[count++] = new TrailableUnifiable(var, value);
    }

    //	remove what ever list I am on from that list
    public void removeFromList()
    {
	if (list != null)
	{
	    list.remove(this);
	}
    }
}
