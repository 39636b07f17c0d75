package aos.gui;

/** A drop handler that binds itself to the aggregate it serves. */
public interface CanBecomeDropTarget {
  /** Returns the drop target to use for aggregate (at position, with arg). */
  DropTarget setTarget(BaseAggregate aggregate, int position, Object arg);
}
