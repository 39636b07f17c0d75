/*
 * Callback that Mover fires on the MOVED event after a drag, with the moved entity and its bounds
 * from before the drag.
 */
package aos.gw;

public interface MovedListener {

  public void moved (GEntity entity, BBox origBounds);

}
