/*
 * Lets dragged data accept and perform its own drop onto a Desktop.
 */
package aos.gui;

import aos.swing.dnd.Data;

public interface DraggableToDesktop {

	public boolean canDropOnDesktop(Data data, boolean external, Desktop here);

	public void dropOnDesktop(Data data, boolean external, Desktop here);

}
