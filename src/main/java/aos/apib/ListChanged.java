/*
 * Describes one change to a list: its kind (ADDED to REPLACED), index, object and optional
 * aggregate. The aggregate is null when the three-argument constructor is used.
 */
package aos.apib;

public class ListChanged 
{ 
	public static final int ADDED = 1, REMOVED = 2, CHANGED = 3, REPLACED = 4;
	public int type, index; 
	public Object object; 
	public Aggregate aggregate;

	public ListChanged(int t, int a, Object o) { this(t,a,o,null); }
	public ListChanged(int t, int a, Object o, Aggregate agg) 
	{ 
		type = t; index = a; object = o; aggregate = agg; 
	} 
}
