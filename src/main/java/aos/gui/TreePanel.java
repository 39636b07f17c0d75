/*
 * Wraps a tree in a scrolling panel with drag-and-drop support, and applies mouse and key handlers
 * that were registered globally through static methods. The static settings are read in the
 * constructor, so they only reach panels created after they are set. Mouse events on the tree are
 * forwarded to the shared listener with this panel as their source, and closing the enclosing
 * internal frame discards the tree.
 */
package aos.gui;

import aos.swing.util.FixedScrollPane;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import aos.swing.dnd.DebugDnD;
import aos.swing.dnd.SimpleDnD;

public class TreePanel extends JPanel implements InternalFrameListener,
	MouseListener {

	DefaultTree tree;

	JInternalFrame internalFrame = null;
	public JInternalFrame getInternalFrame() { return internalFrame; }
	public void setInternalFrame(JInternalFrame frame) {
		internalFrame = frame;
	}

	public static class KeyAction {
		KeyStroke stroke;
		TreePanelActionListener listener;
		KeyAction(KeyStroke s, TreePanelActionListener l) {
			stroke = s;
			listener = l;
		}
	}

	/**
	 * Shared by every panel; each entry becomes a keyboard action on each panel built afterwards,
	 * while panels that already exist are not updated.
	 */
	protected static Vector keys = new Vector();

	/**
	 * Only one listener is kept, so a second call replaces the first.
	 */
	protected static TreePanelMouseListener tpMouseListener = null;

	public static void addMouseListenerGlobally(TreePanelMouseListener l) {
		tpMouseListener = l;
	}
	public static void addKeyboardActionGlobally(KeyStroke s,
		TreePanelActionListener l) {

		keys.add(new KeyAction(s, l));
	}

	public DefaultTree getTree() { return tree; }

	public TreePanel(DefaultTree tree) {
		super();

		setLayout(new BorderLayout());
		this.tree = tree;
		this.tree.setDoubleBuffered(true);

		FixedScrollPane pane;
		add(pane = new FixedScrollPane(tree), BorderLayout.CENTER);

		SimpleDnD.allowDnD(this, new DebugDnD("TreePanel " + this));
		SimpleDnD.allowDnD(pane, new
				DebugDnD("ScrollPane " + pane));
		// The tree is listened to only when a global listener exists at this point; the forwarding
		// methods below read the static field at event time.
		if (tpMouseListener != null)
			this.tree.addMouseListener(this);

		// should we do this for the tree or the treepanel?
		Enumeration en = keys.elements();
		while(en.hasMoreElements()) {
			final KeyAction a = (KeyAction) en.nextElement();
			// This condition makes the key fire while focus is anywhere inside this panel, such as
			// on the tree itself.
			registerKeyboardAction(new TreePanelClosure(this, a), a.stroke,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}

	public void internalFrameActivated(InternalFrameEvent e) {
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	/**
	 * Runs only if this panel was added as a listener of its frame; after this the tree is
	 * released.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
		tree.discard();
	}

	public void internalFrameClosing(InternalFrameEvent e) {
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public void mouseClicked(MouseEvent m) {
		tpMouseListener.mouseClicked(this, m);
	}
	public void mouseEntered(MouseEvent m) {
		tpMouseListener.mouseEntered(this, m);
	}
	public void mouseExited(MouseEvent m) {
		tpMouseListener.mouseExited(this, m);
	}
	public void mousePressed(MouseEvent m) {
		tpMouseListener.mousePressed(this, m);
	}
	public void mouseReleased(MouseEvent m) {
		tpMouseListener.mouseReleased(this, m);
	}
}
