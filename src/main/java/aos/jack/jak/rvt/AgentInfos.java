/*
 * Holds an array of AgentInfo records and a discarded string, paired with a nested streamer that
 * reads, writes and default-checks those two fields through the aos.apib stream API. The static
 * STREAMER registers itself under the type name when the class loads, and its lazy setup builds
 * the default instance that write and isDefault compare against. Field numbers 0 and 1 map to
 * infos and discarded, 2 marks the base-class section, and higher numbers belong to a base
 * streamer.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class AgentInfos implements Base, Serializable {
  /**
   * Shared by every instance; its constructor registers it under "AgentInfos" as the class loads.
   */
  public static final __SS STREAMER = new __SS();
  public StreamerSupport getStreamer() { return STREAMER; }
  public AgentInfo[] infos;
  public String discarded;
  public int hashCode() {
    // Setup must run first so the streamer's field tables and default instance exist before the
    // generic hash walks the fields.
    STREAMER.setup();
    return aos.apib.Util.hashCode(this);
  }
  public boolean equals(java.lang.Object o) {
    // Null and non-Base objects are unequal; any other Base, not only AgentInfos, goes to the
    // generic comparison.
    if (!(o instanceof Base)) return false;
    return aos.apib.Util.equals(this, (Base)o);
  }
  void postInit() {}
  public AgentInfos() {
    STREAMER.setup();
    getStreamer();
    // Until StreamerSupport is initialized postInit is skipped; init later runs it on the default
    // instance.
    if (!StreamerSupport.initialized) return;
    postInit();
  }
  static class __SS extends StreamerSupport {
    AgentInfos defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fnames = {":infos",":discarded"},
      fdnames = {":infos",":discarded"};
    private boolean[] ft = new boolean[2];
    private boolean[] fs = new boolean[2];
    private boolean[] fh = new boolean[2];
    private int[] ftype = {10,8};
    private EnumInfo enumInfos[] = {null,null};
    private String[] fComments = {null,null};
    private StreamerSupport[][] allowed = {null,null};
    private String[] subtypes = {"AgentInfo",null};
    public __SS() {
      __type = "AgentInfos";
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
      // The flag is set before the default instance is built, so a nested setup call made during
      // that construction returns at once instead of recursing.
      if (setupDone) return; setupDone = true;
      defaultInstance = (AgentInfos)newInstance();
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
      return new AgentInfos();
    }
    public Base[] new_array(int n) {
      return new AgentInfos[n];
    }
    public boolean read(InStream r, Base obj) {
      int i = -1;
      for (;;) {
        if ((i = r.nextField(i,this))<0) break;
        if (!readField(r, obj, i)) return false;
      }
      return true;
    }
    public boolean readField(InStream r, Base obj, int i) {
      // Numbers above the field count are shifted into the base streamer's numbering: with two
      // fields, 5 becomes base field 2 (5 - 2 - 1), while exactly 2 is the base-class marker
      // handled below.
      if (i>__field_names.length) {
        return getBaseClassStreamer().readField(r,obj,i-__field_names.length-1);
      }
      switch(i) {
        case 0: /*infos*/
          ((AgentInfos)obj).infos = (AgentInfo[])r.getAggregate(AgentInfo.STREAMER,__allowed[0]);
          break;
        case 1: /*discarded*/
          ((AgentInfos)obj).discarded = r.getString(false);
          break;
        case 2:
          r.readBaseClasses(obj,this,0);
          break;
        default:
          // Only negative numbers get here; they are reported, and the false result stops read.
          if (i<0 || i!=2) {
            r.error("Reader for AgentInfos: illegal field number:"+i);
            return false;
          }
      }
      return true;
    }
    public boolean write(OutStream w, Base obj) {
      AgentInfos dobj = (AgentInfos)obj;
      int i = -1;
      for (;;) {
        if ((i = w.nextField(i,this))<0) break;
        switch (i) {
          case 0:
            w.putAggregate(dobj.infos,i,defaultInstance.infos,this);
            break;
          case 1:
            w.putString(dobj.discarded,i,defaultInstance.discarded,this);
            break;
          case 2:
            w.writeBaseClasses(obj, this);
            break;
          default:
            if (i >= 0 && i == 2) continue;
            w.error("Writer for AgentInfos: illegal field number:"+i);
            return false;
        }
      }
      return true;
    }
    public boolean isDefault(Base obj) {
      AgentInfos dobj = (AgentInfos)obj;
      // Two distinct arrays count as default only when both exist and are empty; a null on one
      // side only, or any element, makes the object non-default.
      if (dobj.infos != defaultInstance.infos) {
        if (dobj.infos == null) return false;
        if (defaultInstance.infos == null) return false;
        if (dobj.infos.length != 0) return false;
        if (defaultInstance.infos.length != 0) return false;
      }
      if (dobj.discarded != defaultInstance.discarded) {
        if (dobj.discarded == null) return false;
        if (defaultInstance.discarded == null) return false;
        if (!dobj.discarded.equals(defaultInstance.discarded)) return false;
      }
      // Base-class fields are checked only when exactly one base streamer was found.
      if (baseclasses == null || baseclasses.length!=1) return true;
      return baseclasses[0].isDefault(obj);
    }
    public void findNonApib(OutStream w, Base obj) {
      AgentInfos dobj = (AgentInfos)obj;
      // The string field is not checked; only the infos aggregate goes to checkNonApibAgg, then
      // the single base streamer if there is one.
      checkNonApibAgg(w,dobj.infos);
      if (baseclasses == null || baseclasses.length!=1) return;
      baseclasses[0].findNonApib(w,obj);
    }
  };
}
