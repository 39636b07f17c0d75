package aos.gui;

/** Object that supplies its own field editors for display in a GUI tree.
*/
public interface JacobObject {
  public JacobFieldEditor[] getFieldEditors();

  /**
   * Lets the object check a value o for field fnum.
   */
  boolean verifyField(int fnum, Object o);
}
