/*
 * Holds the list of top-level node descriptions read from the configuration file, which
 * MainFrame.setDefaultTopNodes passes to addTopNodes; equality and hashing use Util via the shared
 * streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class RootNodes implements Base, Serializable {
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
public String toString() {
return "" + "RootNodes";
}
public BaseList nodes;
	public RootNodes() {
		streamer.setup();
		getStreamer();	// Initialze streamer
		// Before initialization, nodes is left null rather than an empty BaseList.
		if (!StreamerSupport.initialized) {
			return;
		}
		initNodes();
	}
	void initNodes() {
		nodes = new BaseList();
	}
}
