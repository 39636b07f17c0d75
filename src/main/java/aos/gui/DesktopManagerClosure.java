package aos.gui;

import java.awt.Component;

/** Shows the glass pane of a deactivated frame again, once the deactivation is done. */
class DesktopManagerClosure implements Runnable {
  DesktopManager manager;
  Component content;

  DesktopManagerClosure(DesktopManager manager, Component content) {
    this.manager = manager;
    this.content = content;
  }

  public void run() {
    content.setVisible(true);
  }
}
