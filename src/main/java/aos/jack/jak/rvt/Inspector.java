/*
 * Declares one call that turns an object and a Base into a Base.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;

public interface Inspector{public Base process(Object o,Base data);}
