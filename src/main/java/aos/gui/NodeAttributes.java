/*
 * Serializable record of tree-node settings such as icons, drag and drop, sibling and removal
 * flags. Hashing and equality are delegated to Util through the shared streamer, and equals
 * accepts any Base.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class NodeAttributes implements Base, Serializable {
	public static final __SS streamer = new __SS();
	public StreamerSupport getStreamer() {
		return streamer;
	}
	public int hashCode() {
		streamer.setup();
		return Util.hashCode(this);
	}
	public boolean equals(Object obj) {
		if (!(obj instanceof Base)) {
			return false;
		}
		return Util.equals(this, (Base) obj);
	}
public String label;
public String opened;
public String closed;
public String target;
public boolean draggable;
public boolean dragToDesktop;
public boolean dropTarget;
public String menuProvider;
public String childClass;
public String childClassName;
public String baseName;
public String childClassReader;
public boolean useDefaultMenu;
public boolean canAddSibling;
public boolean canDropAtLocation;
public boolean acceptSiblingDrop;
public boolean canRemove;
public String dropHandlerName;
	public NodeAttributes() {
		streamer.setup();
		getStreamer();	// Initialze streamer
		// When StreamerSupport is not yet initialized, defaults are skipped, so canAddSibling and
		// canRemove stay false rather than true; all String fields stay null either way.
		if (!StreamerSupport.initialized) {
			return;
		}
		setDefaults();
	}
	void setDefaults() {
		draggable = false;
		dragToDesktop = false;
		dropTarget = false;
		canAddSibling = true;
		canDropAtLocation = false;
		acceptSiblingDrop = false;
		canRemove = true;
	}
}
