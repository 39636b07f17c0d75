/*
 * Defines a serializable record of a name, a drop-allowed flag that defaults to true, and an array
 * of AString values, with a nested streamer that reads, writes and compares it field by field
 * through the aos.apib stream classes. The one static streamer registers itself under the type
 * name "DropDef" when the class loads. hashCode and the constructor call its setup first, which
 * builds the default instance only once. Writing passes each field with the default instance's
 * value, and isDefault compares against that same instance.
 */
package aos.gui;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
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
	streamer.setup();
	return(Util.hashCode(this));
}

public boolean equals(Object o) {
	if (!(o instanceof Base)) {
		return(false);
	}
	return(Util.equals(this, (Base) o));
}

/**
 * Defaults apply only once StreamerSupport is initialized; before that a new instance keeps Java's
 * zero values, so allowsDrop is false.
 */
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

  static class __SS extends StreamerSupport {
    DropDef defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * The order here fixes the field numbers 0, 1 and 2 used by readField and write; number 3
     * stands for the base classes.
     */
    private String[] fieldNames = {":defname", ":allowsDrop", ":allowed"};
    private boolean[] transientFlags = {false, false, false};
    private boolean[] falseFlags = new boolean[3];
    private int[] fieldTypes = {8, 5, 0};
    private String[] fieldSubtypes = {null, null, "AString"};

    public __SS() {
      __type = "DropDef";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[3];
      __enuminfos = new EnumInfo[3];
      __allowed = new StreamerSupport[3][];
      register(__type, this);
    }

    /**
     * Set before newInstance runs, so any re-entrant call to setup during it returns at once
     * instead of recursing.
     */
    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (DropDef) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.setDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new DropDef(); }
    public Base[] new_array(int n) { return new DropDef[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Numbers past this type's own fields belong to the base class streamer, shifted down by the
      // field count plus one; with three fields, field 5 becomes base field 1.
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      DropDef obj = (DropDef) object;
      switch (field) {
        case 0: obj.defname = str.getString(false); break;
        case 1: obj.allowsDrop = str.getBool(); break;
        case 2: obj.allowed = (AString[]) str.getAggregate(AString.streamer, __allowed[2]); break;
        case 3: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for DropDef: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      DropDef obj = (DropDef) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          case 0: str.putString(obj.defname, f, defaultInstance.defname, this); break;
          case 1: str.putBool(obj.allowsDrop, f, defaultInstance.allowsDrop, this); break;
          case 2: str.putAggregate(obj.allowed, f, defaultInstance.allowed, this); break;
          case 3: str.writeBaseClasses(object, this); break;
          default:
            if (f < 0 || f > 3) {
              str.error("Writer for DropDef: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      DropDef obj = (DropDef) object;
      if (obj.defname == null ? defaultInstance.defname != null : !obj.defname.equals(defaultInstance.defname)) return false;
      if (obj.allowsDrop != defaultInstance.allowsDrop) return false;
      // The array is compared by reference, so only the very array object held by the default
      // instance counts as default.
      if (obj.allowed != defaultInstance.allowed) return false;
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      DropDef obj = (DropDef) object;
      // Checks each element of the allowed array, then the single base class streamer, if there is
      // one.
      for (int i = 0; obj.allowed != null && i < obj.allowed.length; i++) checkNonApibObj(str, obj.allowed[i]);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
