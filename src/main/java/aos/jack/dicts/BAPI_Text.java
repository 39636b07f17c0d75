/*
 * Holds two label strings, a value, an initial value, two editability flags and a transient
 * plain-text flag, and streams them through the nested __SS streamer. Construction makes the
 * shared default instance exist first and sets the defaults (empty strings, all flags true) only
 * once StreamerSupport is initialized. readField stores fields 0 to 6 by index, runs the
 * base-class block at 7 and passes higher indices to the base streamer. write emits fields 0 to 5
 * and the base block, and isDefault compares those six fields by value.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_Text extends BaseClass implements Base, Serializable {
  public static final BAPI_Text.__SS streamer = new BAPI_Text.__SS();
  public StreamerSupport getStreamer() { return streamer; }
  /**
   * Always returns an empty string, whatever the fields hold.
   */
  public String toString() {
  StringBuffer __s = new StringBuffer("");
    __s.append ("");
    return __s.toString();
  }

  public String hard_lab;
  public String lab;
  public String val;
  public String init;
  public boolean isLabelEditable;
  public boolean isTextEditable;
  /**
   * Transient: read at index 6, but write skips it and isDefault ignores it.
   */
  transient public boolean isPlainText;

  public BAPI_Text() {

      BAPI_Text.streamer.setup();	// initialize fields
    getStreamer();
    // Until StreamerSupport is initialized the strings stay null and the booleans false, until
    // init() fills the default instance.
    if (!StreamerSupport.initialized) return;

    initDefaults();
  }

  void initDefaults() {
    // Empty strings rather than null matter for isDefault: a field still holding "" matches the
    // default, whereas null against "" does not.
    hard_lab="";
    lab="";
    val="";
    init="";
    isLabelEditable=true;
    isTextEditable=true;
    isPlainText=true;
  }
  static class __SS extends StreamerSupport {
    BAPI_Text defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
      /**
       * Seven parallel tables indexed 0 to 6 line up with the switch cases; index 7 is kept for
       * the base-class block.
       */
      private String fieldNames[] = {":hard_lab", ":lab", ":val", ":init", ":isLabelEditable", ":isTextEditable", ":isPlainText"};
      private boolean transientFlags[] = {false, false, false, false, false, false, true};
      private boolean staticFlags[] = new boolean[7];
      private boolean hiddenFlags[] = new boolean[7];
      private String displayNames[] = {":hard_lab", ":lab", ":val", ":init", ":isLabelEditable", ":isTextEditable", ":isPlainText"};
      private int fieldTypes[] = {8, 8, 11, 11, 5, 5, 5};
      private EnumInfo enumInfos[] = {null, null, null, null, null, null, null};
      private String fieldComments[] = {null, null, null, null, null, null, null};
      private StreamerSupport allowed[][] = {null, null, null, null, null, null, null};
      private String fieldSubtypes[] = {null, null, null, null, null, null, null};
      public boolean isDummy() { return false; }
      public Base new_instance() { return new BAPI_Text(); }
      public Base[] new_array(int length) { return new BAPI_Text[length]; }
      /**
       * Set before the default instance is built, so a second setup() call, including one reached
       * from the constructor, does nothing.
       */
      private boolean isSetUp = false;

      { // initialize the Streamer
	__type = "BAPI_Text";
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
      if (isSetUp) return;
      isSetUp = true;
      defaultInstance = (BAPI_Text) newInstance();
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
      // Indices from 8 up are base-class fields shifted down by 8, so index 9 reaches the base
      // streamer as field 1.
      if (index > __field_names.length)
	return getBaseClassStreamer().readField(in, theObject, index-__field_names.length-1);
      BAPI_Text bobj = (BAPI_Text) theObject;
      switch (index) {
      case 0:
	bobj.hard_lab = in.getString(false);
	break;
      case 1:
	bobj.lab = in.getString(false);
	break;
      case 2:
	// val and init are the only fields read with getString(true); the two labels pass false.
	bobj.val = in.getString(true);
	break;
      case 3:
	bobj.init = in.getString(true);
	break;
      case 4:
	bobj.isLabelEditable = in.getBool();
	break;
      case 5:
	bobj.isTextEditable = in.getBool();
	break;
      case 6:
	bobj.isPlainText = in.getBool();
	break;
      case 7:
	in.readBaseClasses(theObject, this, 0);
	break;
      default:
	// All indices 0 to 7 have cases, so only negatives get here and are reported as illegal.
	if (index >= 0 && index <= 7)
	  break;
	in.error("Reader for BAPI_Text: illegal field number:"+index);
	return false;
      }
      return true;
    }
    public boolean write(OutStream out, Base theObject) {
      BAPI_Text bobj = (BAPI_Text) theObject;
      int index = -1;
      while ((index = out.nextField(index, this)) >= 0) {
	switch (index) {
	case 0:
	  out.putString(bobj.hard_lab, index, defaultInstance.hard_lab, this);
	  break;
	case 1:
	  out.putString(bobj.lab, index, defaultInstance.lab, this);
	  break;
	case 2:
	  out.putString(bobj.val, index, defaultInstance.val, this);
	  break;
	case 3:
	  out.putString(bobj.init, index, defaultInstance.init, this);
	  break;
	case 4:
	  out.putBool(bobj.isLabelEditable, index, defaultInstance.isLabelEditable, this);
	  break;
	case 5:
	  out.putBool(bobj.isTextEditable, index, defaultInstance.isTextEditable, this);
	  break;
	case 7:
	  out.writeBaseClasses(theObject, this);
	  break;
	// Index 6, isPlainText, has no case and ends here unwritten.
	default:
	  if (index >= 0 && index <= 7)
	    break;
	  out.error("Writer for BAPI_Text: illegal field number:"+index);
	  return false;
	}
      }
      return true;
    }
    public boolean isDefault(Base theObject) {
      BAPI_Text bobj = (BAPI_Text) theObject;
      // A string is default when both references match (including both null) or both are non-null
      // and equal; "" against "" is default, null against "" is not.
      if (bobj.hard_lab != defaultInstance.hard_lab) {
	if (bobj.hard_lab == null) return false;
	if (defaultInstance.hard_lab == null) return false;
	if (!bobj.hard_lab.equals(defaultInstance.hard_lab)) return false;
      }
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
      if (bobj.init != defaultInstance.init) {
	if (bobj.init == null) return false;
	if (defaultInstance.init == null) return false;
	if (!bobj.init.equals(defaultInstance.init)) return false;
      }
      // The flags are compared directly; isPlainText takes no part.
      if (bobj.isLabelEditable != defaultInstance.isLabelEditable) return false;
      if (bobj.isTextEditable != defaultInstance.isTextEditable) return false;
      // Base fields count only when exactly one base streamer exists.
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(theObject);
      return true;
    }
    public void findNonApib(OutStream out, Base theObject) {
      BAPI_Text bobj = (BAPI_Text) theObject;
      // There are no object or aggregate fields to check here, so only a single base streamer is
      // consulted.
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(out, theObject);
    }
  }
}
