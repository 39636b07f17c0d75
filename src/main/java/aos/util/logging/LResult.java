/*
 * Holds a single string message plus a nested streamer that describes, reads, writes and compares
 * it by field number. The streamer registers itself under its type name when the static field is
 * created. Its setup, triggered by hashCode and the constructor, lazily builds a default instance
 * and looks up base-class streamers. Reading and writing loop over field numbers taken from the
 * stream: 0 is msg, 1 covers base classes, and higher numbers go to the base-class streamer.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

public class LResult implements Base, java.io.Serializable {
    public static final __SS streamer = new __SS();

public StreamerSupport getStreamer(){ return streamer; }
/**
 * Setup runs first so the default instance and base streamers exist before the generic hash walks
 * the fields.
 */
public int hashCode() { streamer.setup();  return Util.hashCode(this); }
public boolean equals(Object o) {
    if (! (o instanceof Base)) return false;
    return Util.equals(this, (Base)o);
}

    public String msg;

    public LResult() {
  // When streaming is not yet initialized, the object is left without defaults.
  streamer.setup(); getStreamer(); if(!StreamerSupport.initialized) { return; }
  initDefaults();
    }

    void initDefaults() {
    }

static class __SS extends StreamerSupport {
    LResult defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }

    private String[] fieldNames = { ":msg" };
    private String[] displayNames = { ":msg" };
    private boolean[] fieldTransient = new boolean[1];
    private boolean[] fieldStatic = new boolean[1];
    private boolean[] fieldHidden = new boolean[1];
    private int[] fieldTypes = { 11 };
    private EnumInfo[] enuminfos = new EnumInfo[1];
    private String[] fieldComments = { null };
    private StreamerSupport[][] allowed = { null };
    private String[] fieldSubtypes = { null };

    public __SS() {
      __type = "LResult";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = fieldStatic;
      __field_hidden = fieldHidden;
      __field_transient = fieldTransient;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enuminfos;
      __allowed = allowed;

      // register the StreamerSupport
      register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      // The flag is set before the default instance is created, so the constructor's own call back
      // into setup returns at once instead of recursing.
      defaultInstance = (LResult) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }
    public Base new_instance(){ return new LResult(); }
    public Base[] new_array(int size){ return new LResult[size]; }

    public boolean read(InStream s, Base o) {
  int field = -1;
  do {
    // A negative field number from the stream ends the object successfully, while a failed field
    // read aborts the whole read.
    if ((field = s.nextField(field, this))<0) { return true; }
    if (!readField(s, o, field)) { return false; }
  } while (true);
    }

    public boolean readField(InStream s, Base o, int fieldno) {
  // Numbers above this class's field count are shifted into the base streamer's range, so 3
  // becomes base field 1.
  if (fieldno > __field_names.length) return getBaseClassStreamer().readField(s, o, fieldno-__field_names.length-1);
  LResult it = (LResult) o;
  switch(fieldno) {
    case 0: it.msg = s.getString(true); break;
    case 1: s.readBaseClasses(o, this, 0); break;
    default:
	if (fieldno<0 || fieldno>1) {
	    s.error("Reader for LResult: illegal field number:" + fieldno);
	    return false;
	}
    }
    return true;
    }

    public boolean write(OutStream s, Base o) {
  LResult it = (LResult) o;
  int fieldno = -1;
  while ((fieldno = s.nextField(fieldno, this))>=0) {
    switch(fieldno) {
      case 0: s.putString(it.msg, fieldno, defaultInstance.msg, this); break;
      case 1: s.writeBaseClasses(o, this); break;
      default:
	if (fieldno<0 || fieldno>1) {
	    s.error("Writer for LResult: illegal field number:" + fieldno);
	    return false;
	}
      }
    }
    return true;
    }

    public boolean isDefault(Base o) {
  LResult it = (LResult) o;
  // Matching references count as default; if only one side is null the values differ, and
  // otherwise string equality decides.
  if (it.msg != defaultInstance.msg) {
    if (it.msg == null) return false;
    if (defaultInstance.msg == null) return false;
    if (!it.msg.equals(defaultInstance.msg)) return false;
    }
    // With exactly one base streamer, the inherited fields must also be at their defaults.
    if (baseclasses!=null && baseclasses.length == 1) return baseclasses[0].isDefault(o);
    return true;
    }

public void findNonApib(OutStream s, Base o) {
  LResult it = (LResult) o;
  if (baseclasses!=null && baseclasses.length == 1) baseclasses[0].findNonApib(s, o);

}
}
}
