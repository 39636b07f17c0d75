package aos.gui;

import java.awt.Component;

public interface Draggable {

	/**
	 * do any of the components that compose this object
	 * participate in the drag?
	 */
	public boolean isDraggable(int who, Object completeObject, Component c,
			int modifiers, int x, int y);

}
