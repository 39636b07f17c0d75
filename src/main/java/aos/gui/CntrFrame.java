package aos.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/** Window menu entry: brings its frame to the front, restoring it if iconified. */
class CntrFrame implements ActionListener {
  JInternalFrame frame;

  CntrFrame(JInternalFrame frame) { this.frame = frame; }

  public void actionPerformed(ActionEvent e) {
    try {
      if (frame.isIcon()) frame.setIcon(false);
      frame.setSelected(true);
    } catch (PropertyVetoException pve) {
    }
    frame.toFront();
  }
}
