/*
 * Describes one agent to create at load time, and carries the streamer that reads, writes and
 * compares such descriptions. A Loader calls initialise(), which creates the named agent of the
 * given type, hands this object over with it, and readies the agent when readyAtStart is set. The
 * nested __SS streamer is one static instance shared by all AgentInit objects. It keeps field
 * metadata in parallel arrays indexed 0 to 3, and readField, write and isDefault use those same
 * indices. setup() has to run before hashing or streaming, so the constructor and hashCode call it
 * first.
 */
package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;

import java.io.Serializable;

public class AgentInit implements Base, Serializable, InitialData, Initialise
{

  /**
   * A null or empty name makes initialise() return without creating anything.
   */
  public String name;
  public String agent_type;
  public boolean readyAtStart; // true ==> the loader readies the agent after creating it.
  /**
   * Defaults to true through __init__AgentInit, and is streamed and compared like the other
   * fields.
   */
  public boolean stopAtEnd;

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    // Makes sure the shared streamer is set up before Util.hashCode works with this object.
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object obj) {
    // Any object that is not a Base, null included, is unequal; otherwise Util.equals compares the
    // two.
    if (!(obj instanceof Base)) return false;
    return Util.equals(this, (Base)obj);
  }


  //======================================

  public void initialise(Loader loader) {
    // A null or empty name stops here, so an entry whose name is "" creates no agent.
    if (name==null || name.length()<=0) return;

    // Passes this object itself as the third argument, alongside the agent's name and type.
    Agent ag = loader.newAgent(name,agent_type,this);

    // Readying happens only after creation and only when readyAtStart is true; it defaults to
    // true, so an entry is readied unless the flag was read as false.
    if (readyAtStart) loader.readyAgent(ag,name,this);
  }

  public String toString() {
    // Builds "entity: " + name + " [" + agent_type + "]", with each value formatted by the
    // streamer under its field key.
    String res = "";
    res+="entity: ";
    res+= streamer.stringify_value(name,this,":name");
    res+=" [";
    res+= streamer.stringify_value(agent_type,this,":agent_type");
    res+="]";
    return res;
  }

  public AgentInit() {
    streamer.setup();
    getStreamer();
    // If StreamerSupport is not yet initialized, the constructor stops here and both flags stay
    // false until init() applies the defaults to the streamer's default instance.
    if (!StreamerSupport.initialized) return;
    __init__AgentInit();
  }

void __init__AgentInit() {
readyAtStart = true; stopAtEnd = true; }


  static class __SS extends StreamerSupport {
    AgentInit __def;
    public Base getDefaultInstance() { return __def; }
    /**
     * Field keys in index order. The case numbers in readField and write refer to these positions,
     * so reordering this array changes which field each index reads and writes.
     */
    private String fn[] = {":agent_type",":name",":readyAtStart",":stopAtEnd",};
    private String dn[] = {":agent_type",":name",":readyAtStart",":stopAtEnd",};
    private boolean ftr[] = new boolean[4];
    private boolean fst[] = new boolean[4];
    private boolean fhd[] = new boolean[4];
    private int ft[] = {8,8,5,5,};
    private EnumInfo fe[] = {null,null,null,null,};
    private String cm[] = {null,null,null,null,};
    private StreamerSupport al[][] = {null,null,null,null,};
    private String fsubt[] = {null,null,null,null,};


    public  __SS() {
      __type = "AgentInit";
      __icon = null;

      __comment = null; 

      __field_names = fn;
      __display_names = dn;
      __field_types = ft;
      __field_static = fst;
      __field_hidden = fhd;
      __field_transient = ftr;
      __field_subtypes = fsubt;
      __field_comments = cm;
      __enuminfos = fe;
      __allowed = al;
      register(__type,this);
    }

   private boolean setup_done = false;
    protected void setup()
    { if (setup_done) return; setup_done = true;
      __def = (AgentInit) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    // Re-applies the field defaults to __def, which covers a default instance built while
    // StreamerSupport was not yet initialized.
    __def.__init__AgentInit();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new AgentInit(); }

    public Base[] new_array(int L) { return new AgentInit[L]; }

    public boolean read(InStream io, Base obj) {
      // Starts at -1 and asks the stream for each next field index until it returns a negative
      // one; the first field that fails ends the read with false.
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        if (!readField(io,obj,i)) return false;
      }
      return true;
    }

    public boolean readField(InStream io, Base obj, int i) {
      // Indices beyond the field count belong to the base class. With 4 fields, index 6 becomes
      // base field 6-4-1 = 1, while index 4 itself is handled by case 4.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      AgentInit _obj = (AgentInit)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.agent_type=v;
        break;
      }
      case 1: {
String v = null;
		v = (String) io.getString(false);
         _obj.name=v;
        break;
      }
      case 2: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.readyAtStart=v;
        break;
      }
      case 3: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.stopAtEnd=v;
        break;
      }
      case 4: {
         // An index equal to the field count marks the base-class section.
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        // Indices above 4 were handed to the base streamer earlier, so only a negative index
        // reaches this error.
        if (i<0||i>4) {
          io.error("Reader for AgentInit: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      AgentInit _obj = (AgentInit) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 // Each put call receives the field's current value, its index and the value held by the default
 // instance __def.
 io.putString(_obj.agent_type,i,__def.agent_type,this); break; }
        case 1: {
 io.putString(_obj.name,i,__def.name,this); break; }
        case 2: {
 io.putBool(_obj.readyAtStart,i,__def.readyAtStart,this); break; }
        case 3: {
 io.putBool(_obj.stopAtEnd,i,__def.stopAtEnd,this); break; }
        case 4: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>4) {
            io.error("Writer for AgentInit: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      AgentInit obj = (AgentInit) b;

      // Strings match when they are the same reference, both null included, or equal by equals();
      // if exactly one is null, the object is not default.
      if (obj.agent_type != __def.agent_type) {
      if (obj.agent_type == null) { return false; }
      if (__def.agent_type == null) { return false; }
      if (!obj.agent_type.equals(__def.agent_type)) { return false; } }

      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      if (obj.readyAtStart != __def.readyAtStart) { return false; };

      if (obj.stopAtEnd != __def.stopAtEnd) { return false; };
      // With exactly one base streamer, the inherited fields decide the result as well.
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      AgentInit _obj = (AgentInit) obj;

      // There are no aggregate fields here, so only the base streamer is consulted.
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

}
