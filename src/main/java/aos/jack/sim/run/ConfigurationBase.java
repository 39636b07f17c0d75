/*
 * Holds a named configuration object. When the Loader initialises it, the object registers itself
 * through Agent.putGlobal, keyed by name and type. The nested static __SS streamer reads, writes
 * and compares the two fields name and type at indices 0 and 1, with index 2 for the base-class
 * part. The constructor sets name to "conf" only once StreamerSupport is initialized; otherwise
 * init() later applies that default to the streamer's default instance.
 */
package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;

import java.io.Serializable;

public class ConfigurationBase implements Base, Serializable, Initialise
{

  /**
   * Defaults to "conf"; together with type it forms the key under which initialise() registers
   * this object.
   */
  public String name;
  public String type; // name of class -- for checking for previous copies of this item; may be null.

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    // Sets up the shared streamer before Util hashes this object.
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Base)) return false;
    return Util.equals(this, (Base)obj);
  }


  //======================================

  /**
  Create a data object for holding configuration details.
  */
  public ConfigurationBase() {
    streamer.setup();
    getStreamer();
    // Without an initialized StreamerSupport, name stays null here until init() applies "conf" to
    // the default instance.
    if (!StreamerSupport.initialized) return;
    __init__ConfigurationBase();
  }
/**
Set the field defaults.
*/
  void __init__ConfigurationBase() { name = "conf"; }

  //=========================================

  public void initialise(Loader loader) {
    // Just load the configuration data:
    if (type==null) type = getClass().getName();
    // Only the first object registered under a given name and type is kept; a later one with the
    // same pair finds the existing entry and is not stored. Because type was just filled from
    // getClass().getName(), a subclass with no explicit type registers under its own class name.
    if (Agent.getGlobal(name,type)==null) Agent.putGlobal(name,type,this);
  }

  static class __SS extends StreamerSupport {
    ConfigurationBase __def;
    public Base getDefaultInstance() { return __def; }
    /**
     * Index order of the fields; case 0 reads name and case 1 reads type, matching these
     * positions.
     */
    private String fn[] = {":name",":type",};
    private String dn[] = {":name",":type",};
    private boolean ftr[] = new boolean[2];
    private boolean fst[] = new boolean[2];
    private boolean fhd[] = new boolean[2];
    private int ft[] = {8,8,};
    private EnumInfo fe[] = {null,null,};
    private String cm[] = {null,null,};
    private StreamerSupport al[][] = {null,null,};
    private String fsubt[] = {null,null,};


    public  __SS() {
      __type = "ConfigurationBase";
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
      __def = (ConfigurationBase) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    // Applies the "conf" default to __def in case it was built before StreamerSupport was
    // initialized.
    __def.__init__ConfigurationBase();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new ConfigurationBase(); }

    public Base[] new_array(int L) { return new ConfigurationBase[L]; }

    public boolean read(InStream io, Base obj) {
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        if (!readField(io,obj,i)) return false;
      }
      return true;
    }

    public boolean readField(InStream io, Base obj, int i) {
      // With 2 fields, index 5 becomes base field 5-2-1 = 2, and index 2 itself goes to case 2.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      ConfigurationBase _obj = (ConfigurationBase)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.name=v;
        break;
      }
      case 1: {
String v = null;
		v = (String) io.getString(false);
         _obj.type=v;
        break;
      }
      case 2: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        // Larger indices were handed to the base streamer above, so only a negative index ends up
        // here.
        if (i<0||i>2) {
          io.error("Reader for ConfigurationBase: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      ConfigurationBase _obj = (ConfigurationBase) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 // Each value is written together with its index and the default instance's value for the same
 // field.
 io.putString(_obj.name,i,__def.name,this); break; }
        case 1: {
 io.putString(_obj.type,i,__def.type,this); break; }
        case 2: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>2) {
            io.error("Writer for ConfigurationBase: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      ConfigurationBase obj = (ConfigurationBase) b;

      // Same reference, including both null, or equal strings count as matching; a single null
      // makes the object non-default.
      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      // The default instance's type is null, so an object whose type was filled in by initialise()
      // compares as non-default here.
      if (obj.type != __def.type) {
      if (obj.type == null) { return false; }
      if (__def.type == null) { return false; }
      if (!obj.type.equals(__def.type)) { return false; } }
      // With exactly one base streamer, the inherited fields decide the result too.
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      ConfigurationBase _obj = (ConfigurationBase) obj;

      // Neither field is an aggregate, so only the base streamer is checked.
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

}
