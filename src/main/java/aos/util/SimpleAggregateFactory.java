package aos.util;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.other.LicenceManager;

/**
 * The <code>SimpleAggregateFactory</code> class creates an
 * <code>Aggregate</code> from the class name held in a
 * <code>DefValue</code>, or a default aggregate when no name is given.
 */
public class SimpleAggregateFactory extends DefValueHandler {
    public Object process(DefValue d, Base root) {
	// A DefValue with no data yields the default aggregate.
	if (d.data == null)
	    return Support.newAggregate();
	// The data must be a DVString; anything else throws ClassCastException outside the try block.
	String clname = ((DVString)d.data).val;
	Class cl;
	Object o = null;
	try {
	    cl = LicenceManager.loadClass(clname);
	    Aggregate agg = (Aggregate)(cl.newInstance());
	    return agg;
	} catch (Exception ioe) {
	    System.err.println("SimpleAggregateFactory: create "+
			       clname+": failed");
	    ioe.printStackTrace();
	}
	// Null is returned when the class cannot be found, instantiated or cast to Aggregate.
	return null;
    }
}
