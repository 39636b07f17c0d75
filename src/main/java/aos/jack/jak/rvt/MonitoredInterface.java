/*
 * Lets an object hand out the MonitorID that tracks it.
 */
package aos.jack.jak.rvt;

public interface MonitoredInterface{public MonitorID getMonitor();}
