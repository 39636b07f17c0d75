package aos.jack.ed.analyst;

/**
 * An object that can be dragged into a design view, where its factory makes its picture.
 */
public interface DraggableToDesignView {
  DesignFactory getDesignFactory();
}
