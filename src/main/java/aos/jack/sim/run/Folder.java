/*
 * Groups other data objects under a name so the Loader can process them together. initialise()
 * hands each item in the items array to loader.process in array order, unless enabled is false or
 * there are no items. The nested static __SS streamer reads and writes the four fields name, note,
 * enabled and items by index, with index 4 for the base-class part. It compares them against its
 * default instance, in which only enabled is set to true.
 */
package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 Holds a list of other data objects.
 */
public class Folder implements Base, Serializable, Initialise
{

  /*
   * ID of this folder.
   */
  public String name;

  /*
   * text which describes the items in the folder.
   */
  public String note;

  /*
   * The list of items.
   */
  public Base items[];

  /*
   * Control whether sub-items are processed.
   */
  public boolean enabled;

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public int hashCode() {
    // Sets up the shared streamer before Util hashes this folder.
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Base)) return false;
    return Util.equals(this, (Base)obj);
  }


  //======================================

  public void initialise(Loader loader) {
    // A disabled folder skips all its items, and a null items array behaves like an empty one; a
    // disabled folder holding 3 items processes none.
    if (!enabled || items==null) return;
    // Items go to the loader one at a time in index order, and an element that is null is passed
    // on without any check.
    for (int i=0; i<items.length; i++) loader.process(items[i]);
  }

  public String toString() {
    // Shows only the name, as "Folder: " followed by the streamer's form of name; note and items
    // are left out.
    String res = "";
    res+="Folder: ";
    res+= streamer.stringify_value(name,this,":name");
    res+="";
    return res;
  }

  public Folder() {
    streamer.setup();
    getStreamer();
    // Without an initialized StreamerSupport the constructor stops here, so enabled stays false
    // until init() applies the default to __def.
    if (!StreamerSupport.initialized) return;
    __init__Folder();
  }

  void __init__Folder() {
    enabled = true;
  }

  static class __SS extends StreamerSupport {
    Folder __def;
    public Base getDefaultInstance() { return __def; }
    /**
     * Index order here is name, note, enabled, items, which differs from the order of the
     * declarations; the case numbers below follow this array.
     */
    private String fn[] = {":name",":note",":enabled",":items",};
    private String dn[] = {":name",":note",":enabled",":items",};
    private boolean ftr[] = new boolean[4];
    private boolean fst[] = new boolean[4];
    private boolean fhd[] = new boolean[4];
    private int ft[] = {8,11,5,10,};
    private EnumInfo fe[] = {null,null,null,null,};
    private String cm[] = {null,null,null,null,};
    private StreamerSupport al[][] = {null,null,null,null,};
    private String fsubt[] = {null,null,null,null,};


    public  __SS() {
      __type = "Folder";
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
      __def = (Folder) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
    }

    protected void init() { setup();
    // Applies enabled = true to __def in case it was built before StreamerSupport was initialized.
    __def.__init__Folder();
    }
                       
    public boolean isDummy() { return false; }

    public Base new_instance() { return new Folder(); }

    public Base[] new_array(int L) { return new Folder[L]; }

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
      // With 4 fields, index 7 becomes base field 7-4-1 = 2, and index 4 itself is read by case 4.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(io,obj,i-__field_names.length-1);

      Folder _obj = (Folder)obj;
      switch(i) {
      case 0: {
String v = null;
		v = (String) io.getString(false);
         _obj.name=v;
        break;
      }
      case 1: {
String v = null;
		v = (String) io.getString(true);
         _obj.note=v;
        break;
      }
      case 2: {
boolean v = false;
		v = (boolean) io.getBool();
         _obj.enabled=v;
        break;
      }
      case 3: {
Base v[];
		// The items array is read as an aggregate using StreamerSupport.streamer and this field's
		// entry in __allowed, which is null for items.
		v = (Base[]) io.getAggregate(StreamerSupport.streamer, __allowed[i]);
         _obj.items=v;
        break;
      }
      case 4: {
         io.readBaseClasses(_obj,this,0);
        break;
      }
      default:
        // Larger indices were handed to the base streamer earlier, so only a negative index
        // reaches this error.
        if (i<0||i>4) {
          io.error("Reader for Folder: illegal field number:"+i);
          return false;
        }
      }

      return true;
    }

    public boolean write(OutStream io, Base obj) {
      Folder _obj = (Folder) obj;
      int i=-1;
      while (true) {
        i = io.nextField(i,this);
        if (i<0) break;
        switch (i) {
        case 0: {
 io.putString(_obj.name,i,__def.name,this); break; }
        case 1: {
 io.putString(_obj.note,i,__def.note,this); break; }
        case 2: {
 io.putBool(_obj.enabled,i,__def.enabled,this); break; }
        case 3: {
 // The items array is written as an aggregate, with the default instance's array passed alongside
 // it.
 io.putAggregate(_obj.items,i,__def.items,this); break; }
        case 4: {
 io.writeBaseClasses(_obj,this); break; }
        default:
          if (i<0||i>4) {
            io.error("Writer for Folder: illegal field number:"+i);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base b) {

      Folder obj = (Folder) b;

      // Strings match when they are the same reference or equal; exactly one null means not
      // default.
      if (obj.name != __def.name) {
      if (obj.name == null) { return false; }
      if (__def.name == null) { return false; }
      if (!obj.name.equals(__def.name)) { return false; } }

      if (obj.note != __def.note) {
      if (obj.note == null) { return false; }
      if (__def.note == null) { return false; }
      if (!obj.note.equals(__def.note)) { return false; } }

      if (obj.enabled != __def.enabled) { return false; };

      // Arrays are not compared element by element. Two different arrays count as default only
      // when both are non-null and empty, so an items array with 2 entries is never default, and a
      // null default array makes any non-null items non-default.
      if (obj.items != __def.items) {
      if (obj.items == null) { return false; }
      if (__def.items == null) { return false; }
      if (obj.items.length!=0) { return false; }
      if (__def.items.length!=0) { return false; } }
      if (baseclasses!=null && baseclasses.length==1)
        return baseclasses[0].isDefault(obj);
      return true;
    }

    public void findNonApib(OutStream io, Base obj) {
      Folder _obj = (Folder) obj;
      // items is the only field passed to checkNonApibAgg; the base streamer is consulted after
      // it.
      checkNonApibAgg(io,_obj.items);
      if (baseclasses!=null && baseclasses.length==1)
        baseclasses[0].findNonApib(io,obj);
    }
  }

}
