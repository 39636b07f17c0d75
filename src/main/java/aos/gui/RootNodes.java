/*
 * Wraps the list of top-level tree entries that the main frame reads from its configuration file;
 * MainFrame keeps one instance and passes its nodes to addTopNodes. The nested __SS streamer
 * registers itself as "RootNodes" when the class loads. It streams a single list field numbered 0,
 * with 1 standing for the base-class section. Instances built after streamer initialization start
 * with an empty list.
 */
package aos.gui;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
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
// Returns the same text whatever the list holds.
return "" + "RootNodes";
}
public BaseList nodes;
	public RootNodes() {
		streamer.setup();
		getStreamer();	// Initialze streamer
		// Before initialization nodes stays null.
		if (!StreamerSupport.initialized) {
			return;
		}
		initNodes();
	}
	void initNodes() {
		nodes = new BaseList();
	}

  static class __SS extends StreamerSupport {
    RootNodes defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fieldNames = {":nodes"};
    private boolean[] transientFlags = {false};
    private boolean[] falseFlags = new boolean[1];
    private int[] fieldTypes = {10};
    private String[] fieldSubtypes = {"BaseList"};

    public __SS() {
      __type = "RootNodes";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[1];
      __enuminfos = new EnumInfo[1];
      __allowed = new StreamerSupport[1][];
      register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      // The flag is raised before newInstance, so a setup call made while the default instance is
      // being built returns at once.
      setupDone = true;
      defaultInstance = (RootNodes) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Gives the default instance its own empty list.
     */
    protected void init() { setup(); defaultInstance.initNodes(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new RootNodes(); }
    public Base[] new_array(int n) { return new RootNodes[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Example: field 3 goes to the base streamer as field 1 (3 - 1 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      RootNodes obj = (RootNodes) object;
      switch (field) {
        // The current list is passed to getAggregate and the result stored back, so reading can
        // fill or replace the list made by the constructor.
        case 0: obj.nodes = (BaseList) str.getAggregate(obj.nodes, __allowed[0]); break;
        case 1: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for RootNodes: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      RootNodes obj = (RootNodes) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putAggregate(obj.nodes, f, defaultInstance.nodes, this); break;
          case 1: str.writeBaseClasses(object, this); break;
          default:
            // Only numbers above 1 reach this error, since 0 and 1 have cases.
            if (f < 0 || f > 1) {
              str.error("Writer for RootNodes: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      RootNodes obj = (RootNodes) object;
      // Reference comparison: each initialized instance has its own list, distinct from the
      // default instance's, so this returns false for them.
      if (obj.nodes != defaultInstance.nodes) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      RootNodes obj = (RootNodes) object;
      // The list itself is checked before the base class.
      checkNonApibObj(str, obj.nodes);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
