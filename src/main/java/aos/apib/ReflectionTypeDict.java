package aos.apib;

/*
    A Type dictionary class that uses Java Reflection to generate
    streaming support for types that are derived from "Base".
 */
public class ReflectionTypeDict extends TypeDict {

    /**
     * Always non-empty because unknown classes can still be loaded on demand.
     */
    public boolean isEmpty() {
	return false;
    }

    public StreamerSupport find(String class_name) {
	StreamerSupport res = super.find(class_name);
	if (res != null) return res;

	// TypeDict does not know this class, search for it and load it dynamically

	try {
	    // The class needs a public no-argument constructor and must extend Base; any failure
	    // prints a trace and gives null.
	    Class c = Class.forName(class_name);
	    Base example = (Base) c.newInstance();
	    res = example.getStreamer();
	    // Caches the streamer so later lookups hit super.find.
	    add(class_name, res);
	    return res;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

}
