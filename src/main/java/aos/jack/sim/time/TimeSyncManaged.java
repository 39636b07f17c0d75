/*
 * Requires implementers to report a name through name().
 */
package aos.jack.sim.time;

public interface TimeSyncManaged {

  String name();

}
