/*
 * Holds display and drag-and-drop settings for a tree node as a streamable record of eighteen
 * fields. The nested __SS streamer registers itself as "NodeAttributes" when the class loads. It
 * reads and writes fields by number in the order of fieldNames, with 18 standing for the
 * base-class section and larger numbers forwarded to a base-class streamer. A lazily built default
 * instance supplies the reference values for write and isDefault; it gets setDefaults once the
 * streamer framework is initialized.
 */
package aos.gui;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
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
		// setup runs first, so the default instance exists before Util computes the hash.
		streamer.setup();
		return Util.hashCode(this);
	}
	public boolean equals(Object obj) {
		// Objects that aren't Base are never equal; others are compared by Util.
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
		// Before initialization setDefaults is skipped, so canAddSibling and canRemove start false
		// instead of true.
		if (!StreamerSupport.initialized) {
			return;
		}
		setDefaults();
	}
	/**
	 * Only booleans get defaults: adding siblings and removing are allowed, while dragging,
	 * dropping and location drops are off. useDefaultMenu is left false and every string field
	 * stays null.
	 */
	void setDefaults() {
		draggable = false;
		dragToDesktop = false;
		dropTarget = false;
		canAddSibling = true;
		canDropAtLocation = false;
		acceptSiblingDrop = false;
		canRemove = true;
	}

  static class __SS extends StreamerSupport {
    NodeAttributes defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * Index in this array is the field number, e.g. ":dropHandlerName" is field 17.
     */
    private String[] fieldNames = {":label", ":opened", ":closed", ":target", ":draggable", ":dragToDesktop", ":dropTarget", ":menuProvider", ":childClass", ":childClassName", ":baseName", ":childClassReader", ":useDefaultMenu", ":canAddSibling", ":canDropAtLocation", ":acceptSiblingDrop", ":canRemove", ":dropHandlerName"};
    private boolean[] transientFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * One all-false array serves as both the static and hidden flags, so no field is static or
     * hidden.
     */
    private boolean[] falseFlags = new boolean[18];
    private int[] fieldTypes = {8, 8, 8, 8, 5, 5, 5, 8, 8, 8, 8, 8, 5, 5, 5, 5, 5, 8};
    private String[] fieldSubtypes = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};

    public __SS() {
      __type = "NodeAttributes";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      // Comments, enum infos and allowed-type lists start with one null slot per field.
      __field_comments = new String[18];
      __enuminfos = new EnumInfo[18];
      __allowed = new StreamerSupport[18][];
      // Registration happens when the static streamer field is initialized, that is, when
      // NodeAttributes is loaded.
      register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      // The flag is raised before newInstance, so a setup call made while the default instance is
      // being built returns at once instead of re-entering.
      setupDone = true;
      defaultInstance = (NodeAttributes) newInstance();
      setStreamedType(defaultInstance.getClass());
      // The base streamers found here are used by isDefault and findNonApib only when there is
      // exactly one.
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Applies defaults to the default instance, which covers one built before initialization.
     */
    protected void init() { setup(); defaultInstance.setDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new NodeAttributes(); }
    public Base[] new_array(int n) { return new NodeAttributes[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Example: field 20 goes to the base streamer as field 1 (20 - 18 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      NodeAttributes obj = (NodeAttributes) object;
      switch (field) {
        // String fields are all read with getString(false); boolean fields with getBool.
        case 0: obj.label = str.getString(false); break;
        case 1: obj.opened = str.getString(false); break;
        case 2: obj.closed = str.getString(false); break;
        case 3: obj.target = str.getString(false); break;
        case 4: obj.draggable = str.getBool(); break;
        case 5: obj.dragToDesktop = str.getBool(); break;
        case 6: obj.dropTarget = str.getBool(); break;
        case 7: obj.menuProvider = str.getString(false); break;
        case 8: obj.childClass = str.getString(false); break;
        case 9: obj.childClassName = str.getString(false); break;
        case 10: obj.baseName = str.getString(false); break;
        case 11: obj.childClassReader = str.getString(false); break;
        case 12: obj.useDefaultMenu = str.getBool(); break;
        case 13: obj.canAddSibling = str.getBool(); break;
        case 14: obj.canDropAtLocation = str.getBool(); break;
        case 15: obj.acceptSiblingDrop = str.getBool(); break;
        case 16: obj.canRemove = str.getBool(); break;
        case 17: obj.dropHandlerName = str.getString(false); break;
        // Field 18 reads the base-class data starting at entry 0.
        case 18: str.readBaseClasses(object, this, 0); break;
        default:
          // Reached only for a negative number, since 0 to 18 have cases and larger numbers are
          // forwarded.
          str.error("Reader for NodeAttributes: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      NodeAttributes obj = (NodeAttributes) object;
      int f = -1;
      // The stream decides which field numbers come next; each value is handed over with the
      // default instance's value beside it.
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.label, f, defaultInstance.label, this); break;
          case 1: str.putString(obj.opened, f, defaultInstance.opened, this); break;
          case 2: str.putString(obj.closed, f, defaultInstance.closed, this); break;
          case 3: str.putString(obj.target, f, defaultInstance.target, this); break;
          case 4: str.putBool(obj.draggable, f, defaultInstance.draggable, this); break;
          case 5: str.putBool(obj.dragToDesktop, f, defaultInstance.dragToDesktop, this); break;
          case 6: str.putBool(obj.dropTarget, f, defaultInstance.dropTarget, this); break;
          case 7: str.putString(obj.menuProvider, f, defaultInstance.menuProvider, this); break;
          case 8: str.putString(obj.childClass, f, defaultInstance.childClass, this); break;
          case 9: str.putString(obj.childClassName, f, defaultInstance.childClassName, this); break;
          case 10: str.putString(obj.baseName, f, defaultInstance.baseName, this); break;
          case 11: str.putString(obj.childClassReader, f, defaultInstance.childClassReader, this); break;
          case 12: str.putBool(obj.useDefaultMenu, f, defaultInstance.useDefaultMenu, this); break;
          case 13: str.putBool(obj.canAddSibling, f, defaultInstance.canAddSibling, this); break;
          case 14: str.putBool(obj.canDropAtLocation, f, defaultInstance.canDropAtLocation, this); break;
          case 15: str.putBool(obj.acceptSiblingDrop, f, defaultInstance.acceptSiblingDrop, this); break;
          case 16: str.putBool(obj.canRemove, f, defaultInstance.canRemove, this); break;
          case 17: str.putString(obj.dropHandlerName, f, defaultInstance.dropHandlerName, this); break;
          case 18: str.writeBaseClasses(object, this); break;
          default:
            // Every number from 0 to 18 has a case, so this only fires above 18.
            if (f < 0 || f > 18) {
              str.error("Writer for NodeAttributes: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      NodeAttributes obj = (NodeAttributes) object;
      // Strings are compared null-safely: two nulls match, and a null against a non-null fails
      // either way round.
      if (obj.label == null ? defaultInstance.label != null : !obj.label.equals(defaultInstance.label)) return false;
      if (obj.opened == null ? defaultInstance.opened != null : !obj.opened.equals(defaultInstance.opened)) return false;
      if (obj.closed == null ? defaultInstance.closed != null : !obj.closed.equals(defaultInstance.closed)) return false;
      if (obj.target == null ? defaultInstance.target != null : !obj.target.equals(defaultInstance.target)) return false;
      // Booleans are compared by value against the defaults set by setDefaults.
      if (obj.draggable != defaultInstance.draggable) return false;
      if (obj.dragToDesktop != defaultInstance.dragToDesktop) return false;
      if (obj.dropTarget != defaultInstance.dropTarget) return false;
      if (obj.menuProvider == null ? defaultInstance.menuProvider != null : !obj.menuProvider.equals(defaultInstance.menuProvider)) return false;
      if (obj.childClass == null ? defaultInstance.childClass != null : !obj.childClass.equals(defaultInstance.childClass)) return false;
      if (obj.childClassName == null ? defaultInstance.childClassName != null : !obj.childClassName.equals(defaultInstance.childClassName)) return false;
      if (obj.baseName == null ? defaultInstance.baseName != null : !obj.baseName.equals(defaultInstance.baseName)) return false;
      if (obj.childClassReader == null ? defaultInstance.childClassReader != null : !obj.childClassReader.equals(defaultInstance.childClassReader)) return false;
      if (obj.useDefaultMenu != defaultInstance.useDefaultMenu) return false;
      if (obj.canAddSibling != defaultInstance.canAddSibling) return false;
      if (obj.canDropAtLocation != defaultInstance.canDropAtLocation) return false;
      if (obj.acceptSiblingDrop != defaultInstance.acceptSiblingDrop) return false;
      if (obj.canRemove != defaultInstance.canRemove) return false;
      if (obj.dropHandlerName == null ? defaultInstance.dropHandlerName != null : !obj.dropHandlerName.equals(defaultInstance.dropHandlerName)) return false;
      // With exactly one base streamer, the base-class fields also decide the result.
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      NodeAttributes obj = (NodeAttributes) object;
      // No field of its own holds objects, so only the base class is checked.
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
