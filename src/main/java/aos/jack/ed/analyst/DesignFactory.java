package aos.jack.ed.analyst;

/**
 * Makes the design view picture of a dragged object; one factory stands for one object.
 */
public class DesignFactory {
  protected Object source;

  protected DesignFactory(Object source) {
    this.source = source;
  }

  public static DesignFactory getFactory(Object source) {
    return new DesignFactory(source);
  }
}
