/*
 * Single-method contract taking an EventHolder to dispatch.
 */
package aos.gw;

public interface EventDispatcher
{
public void dispatch (EventHolder eh);
}
