/*
 * Marks objects that can report a name.
 */
package aos.jack.sim.time;

public interface TimeManaged
{
	public String name();
}
