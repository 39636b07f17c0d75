/*
 * Mouse callbacks like MouseListener's, with the TreePanel the event came from passed as an extra
 * first argument.
 */
package aos.gui;

import java.awt.event.MouseEvent;

public interface TreePanelMouseListener {
	public void mouseClicked(TreePanel src, MouseEvent m);
	public void mouseEntered(TreePanel src, MouseEvent m);
	public void mouseExited(TreePanel src, MouseEvent m);
	public void mousePressed(TreePanel src, MouseEvent m);
	public void mouseReleased(TreePanel src, MouseEvent m);
}
