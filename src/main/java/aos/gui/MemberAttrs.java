/*
 * Holds per-member editing options as a streamable record. The nested __SS streamer reads and
 * writes its public fields and registers itself under the type name "MemberAttrs" when the class
 * loads. The streamer keeps a default instance, created lazily by setup; write passes its values
 * alongside each field, and isDefault compares against them. Field numbers 0 to 6 follow the order
 * of fieldNames, 7 stands for the base-class section, and higher numbers belong to a base-class
 * streamer.
 */
package aos.gui;

import aos.apib.OutStream;
import aos.apib.InStream;
import aos.apib.EnumInfo;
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
		// setup runs first, so the streamer's default instance exists before Util computes the
		// hash.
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
public boolean allowMembersWithType;
public String memberTypeLabel;
public AString[] memberTypeValues;
public String overrideHasName;
public String allowArgs;
public boolean allowEditableType;
public boolean allowEditableValue;
	public MemberAttrs() {
		// Until StreamerSupport is initialized the fields keep Java defaults, so
		// allowEditableValue starts false rather than true; init later applies setDefaults to the
		// default instance.
		streamer.setup();
		getStreamer();	// Initialze streamer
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

  static class __SS extends StreamerSupport {
    MemberAttrs defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * The parallel arrays below are indexed by field number; the leading colon is part of each
     * stored name.
     */
    private String[] fieldNames = {":allowMembersWithType", ":memberTypeLabel", ":memberTypeValues", ":overrideHasName", ":allowArgs", ":allowEditableType", ":allowEditableValue"};
    private boolean[] transientFlags = {false, false, false, false, false, false, false};
    private boolean[] falseFlags = new boolean[7];
    private int[] fieldTypes = {5, 8, 0, 8, 8, 5, 5};
    private String[] fieldSubtypes = {null, null, "AString", null, null, null, null};

    public __SS() {
      __type = "MemberAttrs";
      __field_names = fieldNames;
      __display_names = fieldNames;
      __field_types = fieldTypes;
      __field_static = falseFlags;
      __field_hidden = falseFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = new String[7];
      __enuminfos = new EnumInfo[7];
      __allowed = new StreamerSupport[7][];
      register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      // The flag is raised before newInstance, so a setup call made while the default instance is
      // being built returns at once instead of re-entering.
      setupDone = true;
      defaultInstance = (MemberAttrs) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /**
     * Default values are applied to the default instance here, which covers one built before
     * initialization.
     */
    protected void init() { setup(); defaultInstance.setDefaults(); }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new MemberAttrs(); }
    public Base[] new_array(int n) { return new MemberAttrs[n]; }

    public boolean read(InStream str, Base object) {
      int field = -1;
      while ((field = str.nextField(field, this)) >= 0) {
        if (!readField(str, object, field)) return false;
      }
      return true;
    }

    public boolean readField(InStream str, Base object, int field) {
      // Example with seven names: field 7 reads the base-class block, and field 9 goes to the base
      // streamer as field 1 (9 - 7 - 1).
      if (field > __field_names.length) {
        return getBaseClassStreamer().readField(str, object, field - __field_names.length - 1);
      }
      MemberAttrs obj = (MemberAttrs) object;
      switch (field) {
        case 0: obj.allowMembersWithType = str.getBool(); break;
        case 1: obj.memberTypeLabel = str.getString(false); break;
        // The array is read with AString's streamer and the allowed-type list for field 2.
        case 2: obj.memberTypeValues = (AString[]) str.getAggregate(AString.streamer, __allowed[2]); break;
        case 3: obj.overrideHasName = str.getString(false); break;
        case 4: obj.allowArgs = str.getString(false); break;
        case 5: obj.allowEditableType = str.getBool(); break;
        case 6: obj.allowEditableValue = str.getBool(); break;
        case 7: str.readBaseClasses(object, this, 0); break;
        default:
          str.error("Reader for MemberAttrs: illegal field number:" + field);
          return false;
      }
      return true;
    }

    public boolean write(OutStream str, Base object) {
      MemberAttrs obj = (MemberAttrs) object;
      int f = -1;
      while ((f = str.nextField(f, this)) >= 0) {
        switch (f) {
          // Each value is written with the default instance's value for the same field beside it.
          case 0: str.putBool(obj.allowMembersWithType, f, defaultInstance.allowMembersWithType, this); break;
          case 1: str.putString(obj.memberTypeLabel, f, defaultInstance.memberTypeLabel, this); break;
          case 2: str.putAggregate(obj.memberTypeValues, f, defaultInstance.memberTypeValues, this); break;
          case 3: str.putString(obj.overrideHasName, f, defaultInstance.overrideHasName, this); break;
          case 4: str.putString(obj.allowArgs, f, defaultInstance.allowArgs, this); break;
          case 5: str.putBool(obj.allowEditableType, f, defaultInstance.allowEditableType, this); break;
          case 6: str.putBool(obj.allowEditableValue, f, defaultInstance.allowEditableValue, this); break;
          case 7: str.writeBaseClasses(object, this); break;
          default:
            // Every number from 0 to 7 has a case, so this test only fires for numbers above 7.
            if (f < 0 || f > 7) {
              str.error("Writer for MemberAttrs: illegal field number:" + f);
              return false;
            }
        }
      }
      return true;
    }

    public boolean isDefault(Base object) {
      MemberAttrs obj = (MemberAttrs) object;
      if (obj.allowMembersWithType != defaultInstance.allowMembersWithType) return false;
      if (obj.memberTypeLabel == null ? defaultInstance.memberTypeLabel != null : !obj.memberTypeLabel.equals(defaultInstance.memberTypeLabel)) return false;
      // The array is compared by reference, so only the default instance's own array, which stays
      // null unless set, counts as default.
      if (obj.memberTypeValues != defaultInstance.memberTypeValues) return false;
      if (obj.overrideHasName == null ? defaultInstance.overrideHasName != null : !obj.overrideHasName.equals(defaultInstance.overrideHasName)) return false;
      if (obj.allowArgs == null ? defaultInstance.allowArgs != null : !obj.allowArgs.equals(defaultInstance.allowArgs)) return false;
      if (obj.allowEditableType != defaultInstance.allowEditableType) return false;
      if (obj.allowEditableValue != defaultInstance.allowEditableValue) return false;
      // With exactly one base streamer, the result also depends on the base-class fields.
      if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(object);
      return true;
    }

    public void findNonApib(OutStream str, Base object) {
      MemberAttrs obj = (MemberAttrs) object;
      // Each element of the member type values is checked, then the base class.
      for (int i = 0; obj.memberTypeValues != null && i < obj.memberTypeValues.length; i++) checkNonApibObj(str, obj.memberTypeValues[i]);
      if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(str, object);
    }
  }

}
