package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import javax.swing.ImageIcon;

/** Called by JacobNode to display data, and implemented by
    BasicFieldEditor to display and modify individual data in
    its parent's data.
*/
public interface JacobFieldEditor extends MenuProvider, CanBeHidden {
  /**
   * The streamer and field number together locate the field in the parent's data.
   */
  StreamerSupport getStreamer();
  String getFieldName();
  int getFieldNumber();

  void setGUIObject(Object o);
  Object getGUIObject();

  /**
   * The Base argument is the parent object holding the field.
   */
  ImageIcon getIcon(Base b, boolean acceptDrops);
  String getLabel(Base b);
  String getValue(Base b);
  boolean setValue(Base b, String newvalue);
  int editorType(Base b);
  String[] getChoices(Base b);
}
