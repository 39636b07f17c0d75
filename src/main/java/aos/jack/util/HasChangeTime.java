/*
 * Lets an object store and report a change time.
 */
package aos.jack.util;

public interface HasChangeTime { public void setChangeTime (long value); public long getChangeTime (); }
