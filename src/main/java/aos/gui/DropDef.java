/*
 * Serializable drop definition whose hashing and equality go through the shared streamer and Util;
 * allowsDrop defaults to true once streamer support is initialized.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class DropDef implements Base, Serializable {

public static final __SS streamer = new __SS();

public String defname;
public boolean allowsDrop;
public AString[] allowed;

public StreamerSupport getStreamer() {
	return(streamer);
}

public int hashCode() {
	// Sets up the shared streamer before Util hashes the fields.
	streamer.setup();
	return(Util.hashCode(this));
}

public boolean equals(Object o) {
	if (!(o instanceof Base)) {
		return(false);
	}
	return(Util.equals(this, (Base) o));
}

public DropDef() {

	streamer.setup();
	getStreamer();

	// defaults are only set once the streamer support is initialized
	if (!StreamerSupport.initialized) return;

	setDefaults();
}

void setDefaults() {
	allowsDrop = true;
}

}
