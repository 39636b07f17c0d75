package aos.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Hands a keystroke registered with TreePanel.addKeyAction to its listener. */
class TreePanelClosure implements ActionListener {
  TreePanel panel;
  TreePanel.KeyAction action;

  TreePanelClosure(TreePanel panel, TreePanel.KeyAction action) {
    this.panel = panel;
    this.action = action;
  }

  public void actionPerformed(ActionEvent e) {
    action.listener.actionPerformed(panel, e);
  }
}
