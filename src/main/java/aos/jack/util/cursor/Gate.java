package aos.jack.util.cursor;

/**
 * Something that can be told to open from outside.
 */
public interface Gate {
  //
  // signal that the gate should open at next moment
  //
  public void turnKey();
}
