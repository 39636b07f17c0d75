/*
 * Wraps another Swing desktop manager and forwards frame operations to it, refreshing the
 * Desktop's Window menu after opening, closing, activating, deactivating, iconifying and
 * deiconifying a frame. During a resize it holds back bounds changes and applies the last one when
 * the resize ends. While the resize runs it draws an XOR outline if the desktop's drag mode is
 * "outline".
 */
package aos.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class DesktopManager extends DefaultDesktopManager {
    Desktop desktop;

	boolean outlineDrawn=false;
	boolean resizing=false;
	boolean boundsChanged=false;

	int outlineX;
	int outlineY;
	int outlineWidth;
	int outlineHeight;

	/**
	 * Last bounds requested during the current resize; meaningful only while boundsChanged is
	 * true.
	 */
	int pendingX;
	int pendingY;
	int pendingWidth;
	int pendingHeight;

	javax.swing.DesktopManager delegate;

	/**
	 * Read once from the desktop's "JDesktopPane.dragMode" client property at construction; later
	 * changes to the property are not seen.
	 */
	String dragMode;

	/**
	 * XOR mode lets the previous outline be erased by drawing the same rectangle again; the stored
	 * size is one less than w and h because drawRect covers width+1 by height+1 pixels. Passing
	 * draw=false only erases.
	 */
	private void drawOutline(int x, int y, int w, int h, boolean draw) {
		Graphics g=desktop.getGraphics();

		g.setXORMode(Color.white);

		if (outlineDrawn) {
			g.drawRect(outlineX, outlineY, outlineWidth, outlineHeight);
		}
		outlineDrawn=false;
		if (draw) {
			outlineDrawn=true;
			outlineX=x;
			outlineY=y;
			outlineWidth=w-1;
			outlineHeight=h-1;
			g.drawRect(outlineX, outlineY, outlineWidth, outlineHeight);
		}

		g.setPaintMode();
	}

	public DesktopManager(Desktop desktop, javax.swing.DesktopManager delegate) {
		this.desktop=desktop;
		this.dragMode=(String)desktop.getClientProperty(
			"JDesktopPane.dragMode");

		this.delegate = delegate;
	}

	public void beginResizingFrame(JComponent f, int direction) {
		resizing=true;
		delegate.beginResizingFrame(f, direction);
	}

	public void endResizingFrame(JComponent f) {
		if (resizing==false) {
			return;
		}

		if (dragMode!=null && dragMode.equals("outline")) {
			drawOutline(0, 0, 0, 0, false);
		}

		// Cleared before the pending bounds are applied, because setBoundsForFrame only records
		// bounds while resizing is true.
		resizing=false;


		if (boundsChanged) {
			setBoundsForFrame(f, pendingX, pendingY, pendingWidth, pendingHeight);
		}
		boundsChanged=false;

		delegate.endResizingFrame(f);
	}

	public void setBoundsForFrame(JComponent frame,
					 int X, int Y,
					 int W, int H) {
		// while resizing, only remember the bounds; they are applied at the end
		if (resizing==false) {
			delegate.setBoundsForFrame(frame, X, Y, W, H);
			return;
		}
		// Each call overwrites the previous pending bounds, so only the last one is applied when
		// the resize ends.
		boundsChanged=true;
		pendingX=X;
		pendingY=Y;
		pendingWidth=W;
		pendingHeight=H;

		if (dragMode!=null && dragMode.equals("outline")) {
			drawOutline(pendingX, pendingY, pendingWidth, pendingHeight, true);
		}
	}

	public void resizeFrame(JComponent frame,
					 int X, int Y,
					 int W, int H) {
		delegate.resizeFrame(frame, X, Y, W, H);
		// The delegate resizes the frame at once; the bounds are also recorded so the end of the
		// resize applies them again.
		setBoundsForFrame(frame, X, Y, W, H);
	}

	public void closeFrame(JInternalFrame f) {
		delegate.closeFrame(f);
		updateMenu();
	}

	public JInternalFrame deactivatedFrame=null;

	public void activateFrame(JInternalFrame f) {
		delegate.activateFrame(f);
		updateMenu();
	}
 
	public void beginDraggingFrame(JComponent f) {
		delegate.beginDraggingFrame(f);
	}

	public void deactivateFrame(JInternalFrame f) {
		// Remembers the frame, hides its glass pane and refreshes the menu before queuing a
		// DesktopManagerClosure with that glass pane on the event thread.
		deactivatedFrame=f;
		delegate.deactivateFrame(f);

		final Component gpContent = f.getGlassPane();

		gpContent.setVisible(false);

		updateMenu();

		SwingUtilities
			.invokeLater(new DesktopManagerClosure(this, gpContent));

	}

	public void deiconifyFrame(JInternalFrame f) {
		delegate.deiconifyFrame(f);
		updateMenu();
	}

	public void dragFrame(JComponent f, int X, int Y) {
		delegate.dragFrame(f, X, Y);
	}

	public void endDraggingFrame(JComponent f) {
		delegate.endDraggingFrame(f);
	}

	public void iconifyFrame(JInternalFrame f) {
		delegate.iconifyFrame(f);
		updateMenu();
	}

	public void maximizeFrame(JInternalFrame f) {
		delegate.maximizeFrame(f);
	}

	public void minimizeFrame(JInternalFrame f) {
		delegate.minimizeFrame(f);
	}

	public void openFrame(JInternalFrame f) {
		delegate.openFrame(f);
		// the menu is updated once the frame is open
		updateMenu();
	}

	private void updateMenu() {
		desktop.computeMenu();
	}




}
