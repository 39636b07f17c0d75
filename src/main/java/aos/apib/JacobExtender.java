/*
 * Exposes one target string through getTarget to implementing classes.
 */
package aos.apib;

public interface JacobExtender
{
	public String getTarget();
}
