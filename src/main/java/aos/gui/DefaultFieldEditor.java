/*
 * Extends the basic field editor with a settable icon name and an editor type that starts at 1.
 * Its value, choices and menu hooks still return null or false.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import javax.swing.JPopupMenu;

/** Field editor with a settable icon name and editor type.
*/
public class DefaultFieldEditor extends BasicFieldEditor {

  protected String icon = null;

  /**
   * Returned by editorType; this class offers no setter for it.
   */
  protected int edit_type = 1;

  public DefaultFieldEditor(String label, StreamerSupport cls_for) {
    // Uses the name-resolving constructor, so the label passed in must be the field's name.
    super(label, cls_for);
  }

  public int editorType(Base ob) { return edit_type; }

  public String getLabel(Base ob) { return null; }

  public String getValue(Base ob) { return null; }

  public boolean setValue(Base ob, String val) { return false; }

  public String[] getChoices(Base ob) { return null; }

  public JPopupMenu getMenu(MainFrame target, Object node,
			   Object cols, Object rows)
  {
    return null;
  }
  public void setIcon(String icon) { this.icon = icon; }
  public String getIcon() { return icon; }

}
