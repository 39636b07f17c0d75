package aos.gui;

/** Implemented by held objects to allow simple name editing.

    EDIT_TEXT_OPT and EDIT_OPTION expect getChoices() to return
    the values to pick from.
*/
public interface EditableName {
  /**
   * Negative types mean no inline text editing; EDIT_OBJECT makes JacobNode show the field value
   * itself as the node.
   */
  static final public int EDIT_OBJECT = -2,
                          EDIT_NONE = -1;
  /**
   * Positive types are text or choice editors; the option kinds read their values from
   * getChoices().
   */
  static final public int EDIT_TEXT = 1,
                          EDIT_TEXT_OPT = 2,
                          EDIT_OPTION = 3,
                          EDIT_TEXT_OPT_NULL = 4;

  int editorType();
  String[] getChoices();
  String getValue();
  boolean setValue(String newvalue);
  void setValueQuietly(String newvalue);
  boolean verifyValue(String newvalue);

  /**
   * An editable name that also supplies its own menu label.
   */
  interface Configurable extends EditableName {
    String getMenuLabel();
  }
}
