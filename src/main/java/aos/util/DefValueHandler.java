package aos.util;

import aos.apib.Base;

/**
 * Turns a default value (see Support.addDefaultValue) into the object handed out for its
 * keyword. Subclasses build objects from the value's data; this one hands out the data itself.
 */
public class DefValueHandler {

    /**
     * Returns the object for the default value <code>d</code>; <code>receiver</code> is the
     * object that asks for it, or null.
     */
    public Object process(DefValue d, Base receiver) {
	return d.data;
    }
}
