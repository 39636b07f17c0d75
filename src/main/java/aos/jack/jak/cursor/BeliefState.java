/*
 * Named state value that prints as its name; the no-argument constructor uses a placeholder.
 */
package aos.jack.jak.cursor;

import java.io.Serializable;

//example of the state enumeration

public class BeliefState implements Serializable {
	
	protected String name;

	protected BeliefState() {
		 name = "NO NAME";
	}
	protected BeliefState(String s) { name = s; }
	public String toString() { return name; }
}
