/*
 * Wraps a Swing internal frame whose title follows an observable label source. The constructor
 * sets the trimmed label as the title, subscribes the frame as an observer and adds the shared
 * close listener. Each notification then resets the title and rebuilds the desktop menu. Without a
 * label source, the frame keeps its given title and gets no listener.
 */
package aos.gui;

import java.beans.PropertyVetoException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;

public class InternalFrame extends JInternalFrame
       implements Observer {

  Object contents = null;

  public void setContents(Object o) { contents = o; }
  public Object getContents() { return contents; }

  HasObservableLabel labelSource;
  String label;
  public String getLabel() { return label; }

  InternalFrame (String ostensibleTitle,
                 boolean resizable, boolean closable, boolean maximizable,
                 boolean iconifiable, HasObservableLabel labelSource) {
    super(ostensibleTitle, resizable, closable, maximizable, iconifiable);
    label = ostensibleTitle;
    if (labelSource != null) {
      setTitle(labelSource.getLabel(label).trim());
      labelSource.addObserver(this);
      this.labelSource = labelSource;
      addInternalFrameListener(closeListener);
    }
  }

  /**
   * Relies on labelSource being set, which holds when the notification comes from the source the
   * constructor subscribed to; the desktop pane must be an aos.gui.Desktop for the cast to
   * succeed.
   */
  public void update(Observable o, Object arg) {
    setTitle(labelSource.getLabel(label).trim());

    // rebuild the desktop menu so it shows the new title
    aos.gui.Desktop desktop =
      (aos.gui.Desktop)getDesktopPane();
    if (desktop != null) desktop.computeMenu();
  }

  static InternalFrameAdapter closeListener = new InternalFrameClosure();

  public void frameWasClosed() {
    if (labelSource != null) labelSource.discard();
  }

  /**
   * Returns false when a listener vetoes the close, and true otherwise.
   */
  public boolean attemptClose() {
    try { setClosed(true);
    } catch (PropertyVetoException pve) {
      return false;
    }
    return true;
  }

  /**
   * Frame for a form; it is kept out of the desktop's tab list.
   */
  public static class NoTab extends InternalFrame {
    public NoTab(String title, boolean resizable, boolean closable, boolean maximizable,
                 boolean iconifiable, HasObservableLabel labelSource) {
      super(title, resizable, closable, maximizable, iconifiable, labelSource);
    }
  }
}
