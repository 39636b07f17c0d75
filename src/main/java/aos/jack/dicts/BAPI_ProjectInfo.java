/*
 * Holds a project's settings (a root package line, five folder strings, three aggregates and two
 * transient directory fields) and moves them to and from APIB streams through the nested __SS
 * streamer. The static streamer registers itself when the class loads, and each constructor makes
 * it build a shared default instance. Field defaults are filled only once StreamerSupport is
 * initialized; until then __SS.init() fills them on the default instance. Reading and writing both
 * walk field indices handed out by the stream and switch on them. isDefault and findNonApib look
 * at the same stored fields and then defer to a single base-class streamer when one exists.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

public class BAPI_ProjectInfo extends BAPI_Filename implements Base, Serializable {
  /**
   * Created when the class loads, so its instance initializer has registered it under
   * "BAPI_ProjectInfo" before any constructor runs.
   */
  public static final BAPI_ProjectInfo.__SS streamer = new BAPI_ProjectInfo.__SS();
  public StreamerSupport getStreamer() { return streamer; }
  /**
   * Always returns the fixed text "Project", whatever the field values are.
   */
  public String toString() {
  StringBuffer __s = new StringBuffer("");
    __s.append ("Project");
    return __s.toString();
  }

  public BAPI_TextLine root_pkg;
  public String proj_sub;
  public String save_sub;
  public String jack_sub;
  public String java_sub;
  public String class_sub;
  public Aggregate files;
  public Aggregate topNodes;
  public Aggregate packages;
  /**
   * projdir and dir are marked transient in the streamer tables as well, so write never emits
   * indices 9 and 10, though readField still accepts them.
   */
  transient public String projdir;
  transient public BAPI_TextLine dir;

  public BAPI_ProjectInfo() {

      // Makes sure the shared default instance exists before any field is compared against it;
      // repeat calls return at once through isSetUp.
      BAPI_ProjectInfo.streamer.setup();	// initialize fields
    getStreamer();
    // Before StreamerSupport is initialized the fields stay null; init() later fills the default
    // instance by calling initDefaults directly.
    if (!StreamerSupport.initialized) return;

    initDefaults();
  }

  void initDefaults() {
    // root_pkg is parsed from a textual form, and isDefault compares it by reference only, so an
    // equal but separate line does not count as default.
    root_pkg = (BAPI_TextLine) JacobReader.read("<BAPI_TextLine>");
    files=Support.getDefaultAggregate("RootList", this);
    topNodes=Support.getDefaultAggregate("RootList", this);
    packages=streamer.newAggregate();
    watchWatchableFields();
  }
  static class __SS extends StreamerSupport {
    BAPI_ProjectInfo defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
      /**
       * The eleven parallel tables are indexed by field number 0 to 10, matching the switch cases
       * in readField and write; index 11 is taken by the base-class block, so a field change must
       * touch every table and both switches together.
       */
      private String fieldNames[] = {":root_pkg", ":proj_sub", ":save_sub", ":jack_sub", ":java_sub", ":class_sub", ":files", ":topNodes", ":packages", ":projdir", ":dir"};
      private boolean transientFlags[] = {false, false, false, false, false, false, false, false, false, true, true};
      private boolean staticFlags[] = new boolean[11];
      private boolean hiddenFlags[] = new boolean[11];
      private String displayNames[] = {"Root Package", "Sub-folder", "Save-folder", "Generated JACK Sub-folder", "Generated Java Sub-folder", "Generated Class Sub-folder", ":files", ":topNodes", ":packages", ":projdir", ":dir"};
      private int fieldTypes[] = {9, 15, 15, 15, 15, 15, 10, 10, 10, 8, 9};
      private EnumInfo enumInfos[] = {null, null, null, null, null, null, null, null, null, null, null};
      private String fieldComments[] = {"The root package for this project", "Deprecated: Where the package path starts (relative to project)", "Where the gcode files are kept (relative to project)", "Where the generated JACK code is kept", "Where the generated Java code is kept", "Where the generated JAVA classes are kept", "Old slot for storing gcode refs in project file", "List of LabList-s of gcode refs (supercedes :files)", null, "The directory where the project file was located", null};
      private StreamerSupport allowed[][] = {null, null, null, null, null, null, null, null, null, null, null};
      private String fieldSubtypes[] = {"BAPI_TextLine", null, null, null, null, null, null, null, null, null, "BAPI_TextLine"};
      public boolean isDummy() { return false; }
      public Base new_instance() { return new BAPI_ProjectInfo(); }
      public Base[] new_array(int length) { return new BAPI_ProjectInfo[length]; }
      private boolean isSetUp = false;

      { // initialize the Streamer
	__type = "BAPI_ProjectInfo";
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
      // The flag is raised before newInstance(), so that if building the default instance
      // re-enters setup() through the constructor, that call returns at once instead of recursing.
      if (isSetUp) return;
      isSetUp = true;
      defaultInstance = (BAPI_ProjectInfo) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    /**
     * Fills the default instance explicitly, which covers a constructor that returned early
     * because StreamerSupport was not yet initialized.
     */
    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean read(InStream in, Base theObject) {
      int index = -1;
      boolean result;
      // nextField gives the index after the one passed, starting from -1, and a negative result
      // ends the loop; the first field that fails stops the read with false.
      while ((index = in.nextField(index, this)) >= 0) {
	result = readField(in, theObject, index);
	if (result == false) return false;
      }
      return true;
    }
    public boolean readField(InStream in, Base theObject, int index) {
      // Indices above 11 belong to base-class fields and are shifted down by 12 before delegating,
      // so index 13 reaches the base streamer as field 1.
      if (index > __field_names.length)
	return getBaseClassStreamer().readField(in, theObject, index-__field_names.length-1);
      BAPI_ProjectInfo bobj = (BAPI_ProjectInfo) theObject;
      switch (index) {
      case 0:
	bobj.root_pkg = (BAPI_TextLine) in.getObject((StreamerSupport[])__allowed[0]);
	break;
      case 1:
	bobj.proj_sub = in.getFilename();
	break;
      case 2:
	bobj.save_sub = in.getFilename();
	break;
      case 3:
	bobj.jack_sub = in.getFilename();
	break;
      case 4:
	bobj.java_sub = in.getFilename();
	break;
      case 5:
	bobj.class_sub = in.getFilename();
	break;
      case 6:
	bobj.files = (Aggregate)in.getAggregate(bobj.files, (StreamerSupport[])__allowed[6]);
	break;
      case 7:
	bobj.topNodes = (Aggregate)in.getAggregate(bobj.topNodes, (StreamerSupport[])__allowed[7]);
	break;
      case 8:
	bobj.packages = (Aggregate)in.getAggregate(bobj.packages, (StreamerSupport[])__allowed[8]);
	break;
      case 9:
	bobj.projdir = in.getString(false);
	break;
      case 10:
	bobj.dir = (BAPI_TextLine) in.getObject((StreamerSupport[])__allowed[10]);
	break;
      case 11:
	in.readBaseClasses(theObject, this, 0);
	break;
      // Every index from 0 to 11 has a case, so only out-of-range values such as negatives reach
      // the error report.
      default:
	if (index >= 0 && index <= 11)
	  break;
	in.error("Reader for BAPI_ProjectInfo: illegal field number:"+index);
	return false;
      }
      return true;
    }
    public boolean write(OutStream out, Base theObject) {
      BAPI_ProjectInfo bobj = (BAPI_ProjectInfo) theObject;
      int index = -1;
      while ((index = out.nextField(index, this)) >= 0) {
	switch (index) {
	case 0:
	  // Each put receives the current value, the index, the default instance's value and this
	  // streamer; what happens to values equal to the default is left to OutStream.
	  out.putObject(bobj.root_pkg, index, defaultInstance.root_pkg, this);
	  break;
	case 1:
	  out.putFilename(bobj.proj_sub, index, defaultInstance.proj_sub, this);
	  break;
	case 2:
	  out.putFilename(bobj.save_sub, index, defaultInstance.save_sub, this);
	  break;
	case 3:
	  out.putFilename(bobj.jack_sub, index, defaultInstance.jack_sub, this);
	  break;
	case 4:
	  out.putFilename(bobj.java_sub, index, defaultInstance.java_sub, this);
	  break;
	case 5:
	  out.putFilename(bobj.class_sub, index, defaultInstance.class_sub, this);
	  break;
	case 6:
	  out.putAggregate(bobj.files, index, defaultInstance.files, this);
	  break;
	case 7:
	  out.putAggregate(bobj.topNodes, index, defaultInstance.topNodes, this);
	  break;
	case 8:
	  out.putAggregate(bobj.packages, index, defaultInstance.packages, this);
	  break;
	case 11:
	  out.writeBaseClasses(theObject, this);
	  break;
	// projdir (9) and dir (10) end here without being written.
	default:
	  if (index >= 0 && index <= 11)
	    break;
	  out.error("Writer for BAPI_ProjectInfo: illegal field number:"+index);
	  return false;
	}
      }
      return true;
    }
    public boolean isDefault(Base theObject) {
      BAPI_ProjectInfo bobj = (BAPI_ProjectInfo) theObject;
      // root_pkg is default only when it is the very object the default instance holds.
      if (bobj.root_pkg != defaultInstance.root_pkg) return false;
      // An aggregate counts as default when it is the same object as the default's, or when both
      // are non-null and empty; a separate empty files list is default, but one with three entries
      // is not.
      if (bobj.files != defaultInstance.files) {
	if (bobj.files == null) return false;
	if (defaultInstance.files == null) return false;
	if (bobj.files.getSize() != 0) return false;
	if (defaultInstance.files.getSize() != 0) return false;
      }
      if (bobj.topNodes != defaultInstance.topNodes) {
	if (bobj.topNodes == null) return false;
	if (defaultInstance.topNodes == null) return false;
	if (bobj.topNodes.getSize() != 0) return false;
	if (defaultInstance.topNodes.getSize() != 0) return false;
      }
      if (bobj.packages != defaultInstance.packages) {
	if (bobj.packages == null) return false;
	if (defaultInstance.packages == null) return false;
	if (bobj.packages.getSize() != 0) return false;
	if (defaultInstance.packages.getSize() != 0) return false;
      }
      // Base-class fields are consulted only when exactly one base streamer was found; with none
      // or several, the result rests on this class's fields alone.
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(theObject);
      return true;
    }
    public void findNonApib(OutStream out, Base theObject) {
      BAPI_ProjectInfo bobj = (BAPI_ProjectInfo) theObject;
      // Only root_pkg and the three aggregates are handed to the inherited checks, before any
      // single base streamer is asked to check its own fields.
      checkNonApibObj(out, bobj.root_pkg);
      checkNonApibAgg(out, bobj.files);
      checkNonApibAgg(out, bobj.topNodes);
      checkNonApibAgg(out, bobj.packages);
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(out, theObject);
    }
  }
}
