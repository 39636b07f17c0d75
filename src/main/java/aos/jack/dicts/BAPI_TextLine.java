/*
 * Holds three strings, lab, val and icon, and streams them through the nested __SS streamer by
 * field index 0 to 2, with index 3 standing for the base-class block. BAPI_ProjectInfo keeps two
 * of these, root_pkg and dir. Only val gets a default, the empty string; lab and icon start as
 * null. Reading, writing and isDefault all go through the same three fields, and write emits all
 * of them because none is transient.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_TextLine extends BaseClass implements Base, Serializable {
  public static final BAPI_TextLine.__SS streamer = new BAPI_TextLine.__SS();
  public StreamerSupport getStreamer() { return streamer; }
  /**
   * Always returns an empty string, not the label or value.
   */
  public String toString() {
  StringBuffer __s = new StringBuffer("");
    __s.append ("");
    return __s.toString();
  }

  public String lab;
  public String val;
  public String icon;

  public BAPI_TextLine() {

      // Builds the shared default instance on first use; later calls return at once.
      BAPI_TextLine.streamer.setup();	// initialize fields
    getStreamer();
    // Without StreamerSupport initialized even val stays null until init() runs initDefaults on
    // the default instance.
    if (!StreamerSupport.initialized) return;

    initDefaults();
  }

  void initDefaults() {
    // lab and icon are left null, so a fresh line is default only while they stay null; a line
    // read with lab "" is not default.
    val="";
  }
  static class __SS extends StreamerSupport {
    BAPI_TextLine defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
      /**
       * Three parallel tables indexed 0 to 2; index 3 is the base-class block in both switches.
       */
      private String fieldNames[] = {":lab", ":val", ":icon"};
      private boolean transientFlags[] = {false, false, false};
      private boolean staticFlags[] = new boolean[3];
      private boolean hiddenFlags[] = new boolean[3];
      private String displayNames[] = {":lab", ":val", ":icon"};
      private int fieldTypes[] = {8, 8, 8};
      private EnumInfo enumInfos[] = {null, null, null};
      private String fieldComments[] = {null, null, null};
      private StreamerSupport allowed[][] = {null, null, null};
      private String fieldSubtypes[] = {null, null, null};
      public boolean isDummy() { return false; }
      public Base new_instance() { return new BAPI_TextLine(); }
      public Base[] new_array(int length) { return new BAPI_TextLine[length]; }
      private boolean isSetUp = false;

      { // initialize the Streamer
	__type = "BAPI_TextLine";
	__icon = null;
	__comment = null;
	__field_names = fieldNames;
	__display_names = displayNames;
	__field_types = fieldTypes;
	__field_static = staticFlags;
	__field_hidden = hiddenFlags;
	__field_transient = transientFlags;
	__field_subtypes = fieldSubtypes;
	__field_comments = fieldComments;
	__enuminfos = enumInfos;
	__allowed = allowed;
	register(__type, this);
      }

    protected void setup() {
      // The flag goes up before newInstance(), so a setup() call re-entered while the default
      // instance is built returns at once.
      if (isSetUp) return;
      isSetUp = true;
      defaultInstance = (BAPI_TextLine) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean read(InStream in, Base theObject) {
      int index = -1;
      boolean result;
      while ((index = in.nextField(index, this)) >= 0) {
	result = readField(in, theObject, index);
	if (result == false) return false;
      }
      return true;
    }
    public boolean readField(InStream in, Base theObject, int index) {
      // Indices from 4 up are base fields shifted down by 4, so index 5 reaches the base streamer
      // as field 1.
      if (index > __field_names.length)
	return getBaseClassStreamer().readField(in, theObject, index-__field_names.length-1);
      BAPI_TextLine bobj = (BAPI_TextLine) theObject;
      switch (index) {
      case 0:
	bobj.lab = in.getString(false);
	break;
      case 1:
	bobj.val = in.getString(false);
	break;
      case 2:
	bobj.icon = in.getString(false);
	break;
      case 3:
	in.readBaseClasses(theObject, this, 0);
	break;
      default:
	// Indices 0 to 3 all have cases, so only negatives reach this error.
	if (index >= 0 && index <= 3)
	  break;
	in.error("Reader for BAPI_TextLine: illegal field number:"+index);
	return false;
      }
      return true;
    }
    public boolean write(OutStream out, Base theObject) {
      BAPI_TextLine bobj = (BAPI_TextLine) theObject;
      int index = -1;
      while ((index = out.nextField(index, this)) >= 0) {
	switch (index) {
	case 0:
	  out.putString(bobj.lab, index, defaultInstance.lab, this);
	  break;
	case 1:
	  out.putString(bobj.val, index, defaultInstance.val, this);
	  break;
	case 2:
	  out.putString(bobj.icon, index, defaultInstance.icon, this);
	  break;
	case 3:
	  out.writeBaseClasses(theObject, this);
	  break;
	default:
	  if (index >= 0 && index <= 3)
	    break;
	  out.error("Writer for BAPI_TextLine: illegal field number:"+index);
	  return false;
	}
      }
      return true;
    }
    public boolean isDefault(Base theObject) {
      BAPI_TextLine bobj = (BAPI_TextLine) theObject;
      // Matching references, including both null, are default; otherwise both must be non-null and
      // equal, so null against "" or "x" against "y" returns false.
      if (bobj.lab != defaultInstance.lab) {
	if (bobj.lab == null) return false;
	if (defaultInstance.lab == null) return false;
	if (!bobj.lab.equals(defaultInstance.lab)) return false;
      }
      if (bobj.val != defaultInstance.val) {
	if (bobj.val == null) return false;
	if (defaultInstance.val == null) return false;
	if (!bobj.val.equals(defaultInstance.val)) return false;
      }
      if (bobj.icon != defaultInstance.icon) {
	if (bobj.icon == null) return false;
	if (defaultInstance.icon == null) return false;
	if (!bobj.icon.equals(defaultInstance.icon)) return false;
      }
      // Base-class fields count only when exactly one base streamer was found.
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(theObject);
      return true;
    }
    public void findNonApib(OutStream out, Base theObject) {
      BAPI_TextLine bobj = (BAPI_TextLine) theObject;
      // No field of this class needs checking, so only a single base streamer's fields are looked
      // at.
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(out, theObject);
    }
  }
}
