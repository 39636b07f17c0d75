/*
 * Provides a default editor for one field of a StreamerSupport, which also serves as its NodeInfo.
 * It records the field name, the streamer that holds the field, the field index, an attached GUI
 * object and a visibility flag. Every display and editing hook returns null, false or -2, for
 * subclasses to override. The two-argument constructor finds the streamer and index from the field
 * name, while the three-argument one takes them as given.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/** Base field editor for a named field of a <code>StreamerSupport</code>.
  Most methods return null defaults; derived classes override them.
*/
public class BasicFieldEditor implements JacobFieldEditor, NodeInfo {

  protected boolean is_visible = true;

  protected Object gui_item = null;

  protected StreamerSupport streamer = null;

  protected String field_name = null;

  /**
   * Stays -1 when no index was given or resolved.
   */
  protected int field_number = -1;

  public BasicFieldEditor(String field_name, StreamerSupport cls_for,
			  int field_number) {
    this.field_name = field_name;
    this.streamer = cls_for;
    this.field_number = field_number;
  }

  public BasicFieldEditor(String field_name, StreamerSupport cls_for) {
    this.field_name = field_name;
    // On a failed lookup an error is printed, but the editor is still built, with a null streamer
    // or a negative field number.
    this.streamer = cls_for.findStreamerForField(field_name);
    this.field_number = cls_for.findFieldIndex(field_name);
    if (streamer == null || field_number < 0) {
      System.err.println("ERROR: Can't find field "+field_name+" in "+cls_for);
      return;
    }
  }

  /** The GUI object associated with this editor.
  */
  public void setGUIObject(Object gui_item) {
    this.gui_item = gui_item;
  }

  public Object getGUIObject() {
    return gui_item;
  }

  public String getFieldName() {
    return field_name;
  }

  public ImageIcon getIcon(Base ob, boolean selected) { return null; }

  public String getLabel(boolean selected, boolean expanded, boolean leaf) {
    return null;
  }

  public String getValue(boolean selected, boolean expanded, boolean leaf) {
    return null;
  }

  public String getOpened() { return null; }

  public String getClosed() { return null; }

  public String getStatusIcon() { return null; }

  public String getClassName() { return null; }

  public String getClassNameForUI() { return null; }

  /** Hover text.
*/
  public String getTip(boolean selected, boolean expanded, boolean leaf) {
    return null;
  }

  public Font getFont(boolean selected, boolean expanded, boolean leaf) {
    
    return null;
  }

  public Color getFG(boolean selected, boolean expanded, boolean leaf) {
    return null;
  }

  public Color getBG(boolean selected, boolean expanded, boolean leaf) {
    return null;
  }

  public StreamerSupport getStreamer() { return streamer; }

  public int getFieldNumber() { return field_number; }


  /** Set this TRUE if the field should be displayed for user editing.
    */
  public boolean isVisible() { return is_visible; }

  public void setVisible(boolean visible) {
    is_visible = visible;
  }

  /**
   * -2 is the default editor type; DefaultFieldEditor returns its edit_type instead.
   */
  public int editorType(Base ob) {
    return -2;
  }

  public String getLabel(Base ob) {
    return null;
  }

  public String getValue(Base ob) {
    return null;
  }

  /**
   * Returning false means the value was not stored.
   */
  public boolean setValue(Base ob, String val) {
    return false;
  }

  /** @return A list of legal values for this attribute on this Base
    object, or null.
  */
  public String[] getChoices(Base ob) {
    return null;
  }

  public JPopupMenu getMenu(MainFrame target, 
			   Object node, Object tree, Object content)
  {
    return null;
  }

}
