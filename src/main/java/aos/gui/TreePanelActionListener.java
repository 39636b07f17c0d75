/*
 * Callback for an action that also receives the TreePanel it came from; TreePanel uses it for its
 * key strokes.
 */
package aos.gui;

import java.awt.event.ActionEvent;

public interface TreePanelActionListener {
	public void actionPerformed(TreePanel source, ActionEvent event);
}
