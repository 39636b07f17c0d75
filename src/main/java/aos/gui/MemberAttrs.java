/*
 * Serializable holder of member attribute settings whose hashing and equality go through its
 * shared streamer and Util, comparing against any Base. The constructor applies defaults only
 * after StreamerSupport is initialized.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class MemberAttrs implements Base, Serializable {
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
public boolean allowMembersWithType;
public String memberTypeLabel;
public AString[] memberTypeValues;
public String overrideHasName;
public String allowArgs;
public boolean allowEditableType;
public boolean allowEditableValue;
	public MemberAttrs() {
		streamer.setup();
		getStreamer();	// Initialze streamer
		// Before initialization every field keeps its Java default, so allowEditableValue stays
		// false instead of true.
		if (!StreamerSupport.initialized) {
			return;
		}
		setDefaults();
	}
	void setDefaults() {
		 // default class property settings
		{
			allowMembersWithType = false;
			allowEditableType = false;
			allowEditableValue = true;
		}
	}
}
