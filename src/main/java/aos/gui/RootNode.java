package aos.gui;

/**
 * Hidden root of a tree made by DefaultTree.newTree: an array node over the shown object.
 */
public class RootNode extends ArrayNode {
  /** The node, in another tree, that this tree was opened from. */
  public DefaultNode templateNode;

  public RootNode(Object parentObject, Object[] items) {
    super(null, items, parentObject, null, null, null);
  }
}
