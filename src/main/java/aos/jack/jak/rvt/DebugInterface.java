/*
 * Declares a single query: whether the implementer can currently release focus.
 */
package aos.jack.jak.rvt;

public interface DebugInterface {

  public boolean canReleaseFocus();
}
