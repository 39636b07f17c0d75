package aos.gui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/** Close listener of frames with a label source: releases the source when the frame closes. */
class InternalFrameClosure extends InternalFrameAdapter {
  public void internalFrameClosed(InternalFrameEvent e) {
    ((InternalFrame) e.getInternalFrame()).frameWasClosed();
  }
}
