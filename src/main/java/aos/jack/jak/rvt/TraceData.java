package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Carries one trace record as seven string fields, paired with a nested streamer that maps field
 * numbers 0 to 6 onto id, tag, cursor, agent, task, type and context, with 7 marking the
 * base-class section. The static STREAMER registers itself under the type name as the class loads
 * and lazily builds a default instance, which write passes with each field and isDefault compares
 * against. Every constructor runs that setup first and calls postInit only once StreamerSupport
 * reports it is initialized.
 */
public class TraceData implements Base, Serializable {
  /**
   * Created once per class load; every instance returns this same streamer.
   */
  public static final __SS STREAMER = new __SS();
  public StreamerSupport getStreamer() { return STREAMER; }
  public String id;
  public String tag;
  public String cursor;
  public String agent;
  public String task;
  public String type;
  public String context;
  public int hashCode() {
    // Runs setup so the streamer's tables and default instance exist before the generic
    // field-based hash.
    STREAMER.setup();
    return aos.apib.Util.hashCode(this);
  }
  public boolean equals(java.lang.Object o) {
    // Null and non-Base objects are unequal; any other Base goes to the generic comparison.
    if (!(o instanceof Base)) return false;
    return aos.apib.Util.equals(this, (Base)o);
  }
  void postInit() {}
  public TraceData() {
    STREAMER.setup();
    getStreamer();
    // Until StreamerSupport is initialized postInit is skipped; the streamer's init later runs it
    // on the default instance.
    if (!StreamerSupport.initialized) return;
    postInit();
  }
  static class __SS extends StreamerSupport {
    TraceData defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fnames = {":id",":tag",":cursor",":agent",":task",":type",":context"},
      fdnames = {":id",":tag",":cursor",":agent",":task",":type",":context"};
    /**
     * Transient, static and hidden flags all start false for the seven fields.
     */
    private boolean[] ft = new boolean[7];
    private boolean[] fs = new boolean[7];
    private boolean[] fh = new boolean[7];
    private int[] ftype = {8,8,8,8,8,8,8};
    private EnumInfo enumInfos[] = {null,null,null,null,null,null,null};
    private String[] fComments = {null,null,null,null,null,null,null};
    private StreamerSupport[][] allowed = {null,null,null,null,null,null,null};
    private String[] subtypes = {null,null,null,null,null,null,null};
    public __SS() {
      __type = "TraceData";
      __icon = null;
      __comment = null;
      __field_names = fnames;
      __display_names = fdnames;
      __field_types = ftype;
      __field_static = fs;
      __field_hidden = fh;
      __field_transient = ft;
      __field_subtypes = subtypes;
      __field_comments = fComments;
      __enuminfos = enumInfos;
      __allowed = allowed;
      register(__type,this);
    }
    private boolean setupDone = false;
    protected void setup() {
      // Marking setup done before building the default instance means a nested setup call during
      // that construction returns at once.
      if (setupDone) return; setupDone = true;
      defaultInstance = (TraceData)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    protected void init() {
      setup();
      defaultInstance.postInit();
    }
    public boolean isDummy() {
      return false;
    }
    public Base new_instance() {
      return new TraceData();
    }
    public Base[] new_array(int n) {
      return new TraceData[n];
    }
    public boolean read(InStream r, Base obj) {
      int i = -1;
      for (;;) {
        // Each call gets the previous number, starting at -1; a negative result ends the loop, and
        // a failing readField aborts the read with false.
        if ((i = r.nextField(i,this))<0) break;
        if (!readField(r, obj, i)) return false;
      }
      return true;
    }
    public boolean readField(InStream r, Base obj, int i) {
      // Numbers beyond the seven own fields are shifted to the base streamer's numbering: 9
      // becomes base field 1 (9 - 7 - 1), while exactly 7 is handled by case 7.
      if (i>__field_names.length) {
        return getBaseClassStreamer().readField(r,obj,i-__field_names.length-1);
      }
      switch(i) {
        case 0: /*id*/
          ((TraceData)obj).id = r.getString(false);
          break;
        case 1: /*tag*/
          ((TraceData)obj).tag = r.getString(false);
          break;
        case 2: /*cursor*/
          ((TraceData)obj).cursor = r.getString(false);
          break;
        case 3: /*agent*/
          ((TraceData)obj).agent = r.getString(false);
          break;
        case 4: /*task*/
          ((TraceData)obj).task = r.getString(false);
          break;
        case 5: /*type*/
          ((TraceData)obj).type = r.getString(false);
          break;
        case 6: /*context*/
          ((TraceData)obj).context = r.getString(false);
          break;
        case 7:
          r.readBaseClasses(obj,this,0);
          break;
        default:
          // Only negative numbers reach this branch, since 0 to 7 have cases and larger ones were
          // forwarded above; they are reported and fail the read.
          if (i<0 || i!=7) {
            r.error("Reader for TraceData: illegal field number:"+i);
            return false;
          }
      }
      return true;
    }
    public boolean write(OutStream w, Base obj) {
      TraceData dobj = (TraceData)obj;
      int i = -1;
      for (;;) {
        // Unlike readField, numbers above 7 are not forwarded to a base streamer; they fall to the
        // default branch.
        if ((i = w.nextField(i,this))<0) break;
        switch (i) {
          case 0:
            w.putString(dobj.id,i,defaultInstance.id,this);
            break;
          case 1:
            w.putString(dobj.tag,i,defaultInstance.tag,this);
            break;
          case 2:
            w.putString(dobj.cursor,i,defaultInstance.cursor,this);
            break;
          case 3:
            w.putString(dobj.agent,i,defaultInstance.agent,this);
            break;
          case 4:
            w.putString(dobj.task,i,defaultInstance.task,this);
            break;
          case 5:
            w.putString(dobj.type,i,defaultInstance.type,this);
            break;
          case 6:
            w.putString(dobj.context,i,defaultInstance.context,this);
            break;
          case 7:
            w.writeBaseClasses(obj, this);
            break;
          default:
            // Since case 7 already catches 7, every number reaching here is reported as illegal
            // and ends the write with false.
            if (i >= 0 && i == 7) continue;
            w.error("Writer for TraceData: illegal field number:"+i);
            return false;
        }
      }
      return true;
    }
    public boolean isDefault(Base obj) {
      TraceData dobj = (TraceData)obj;
      // A field is default when it is the same reference as the default instance's, or both are
      // non-null and equal; null on one side only makes it non-default, so a null default id
      // against an id of "x" returns false.
      if (dobj.id != defaultInstance.id) {
        if (dobj.id == null) return false;
        if (defaultInstance.id == null) return false;
        if (!dobj.id.equals(defaultInstance.id)) return false;
      }
      if (dobj.tag != defaultInstance.tag) {
        if (dobj.tag == null) return false;
        if (defaultInstance.tag == null) return false;
        if (!dobj.tag.equals(defaultInstance.tag)) return false;
      }
      if (dobj.cursor != defaultInstance.cursor) {
        if (dobj.cursor == null) return false;
        if (defaultInstance.cursor == null) return false;
        if (!dobj.cursor.equals(defaultInstance.cursor)) return false;
      }
      if (dobj.agent != defaultInstance.agent) {
        if (dobj.agent == null) return false;
        if (defaultInstance.agent == null) return false;
        if (!dobj.agent.equals(defaultInstance.agent)) return false;
      }
      if (dobj.task != defaultInstance.task) {
        if (dobj.task == null) return false;
        if (defaultInstance.task == null) return false;
        if (!dobj.task.equals(defaultInstance.task)) return false;
      }
      if (dobj.type != defaultInstance.type) {
        if (dobj.type == null) return false;
        if (defaultInstance.type == null) return false;
        if (!dobj.type.equals(defaultInstance.type)) return false;
      }
      if (dobj.context != defaultInstance.context) {
        if (dobj.context == null) return false;
        if (defaultInstance.context == null) return false;
        if (!dobj.context.equals(defaultInstance.context)) return false;
      }
      // Base-class fields count only when exactly one base streamer was found; otherwise the own
      // fields decide.
      if (baseclasses == null || baseclasses.length!=1) return true;
      return baseclasses[0].isDefault(obj);
    }
    public void findNonApib(OutStream w, Base obj) {
      TraceData dobj = (TraceData)obj;
      // The seven fields are all strings and none is checked; only a single base streamer, if
      // present, is searched.
      if (baseclasses == null || baseclasses.length!=1) return;
      baseclasses[0].findNonApib(w,obj);
    }
  };
}
