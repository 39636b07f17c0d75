/*
 * Single-method callback that handles an EventHolder and returns a boolean outcome.
 */
package aos.gw;

public interface BoolEventDispatcher
{
      public boolean dispatch(EventHolder event);
}
