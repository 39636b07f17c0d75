package aos.gui;

import java.awt.Component;

/**
 * Hides the glass pane of a deactivated frame once Swing has finished deactivating it (which
 * shows the pane), so clicks and drops reach the frame's contents directly.
 */
class DesktopManagerClosure implements Runnable {
  DesktopManager manager;
  Component content;

  DesktopManagerClosure(DesktopManager manager, Component content) {
    this.manager = manager;
    this.content = content;
  }

  public void run() {
    content.setVisible(false);
  }
}
