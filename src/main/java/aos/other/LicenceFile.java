/*
 * Holds a licence record and the streamer that reads, writes and compares it field by field. A
 * single static Streamer keeps parallel metadata arrays whose index is the field number, plus a
 * default instance made during setup(). read() and write() walk field numbers from the stream and
 * dispatch to readField() or a switch. isDefault() compares against that default instance. setup()
 * must run before the default instance is used, so the constructor and hashCode() call it first.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;


public class LicenceFile implements aos.apib.Base,java.io.Serializable {
    /**
     * Shared by every LicenceFile; its default instance supplies the comparison values used by
     * write() and isDefault().
     */
    public static final Streamer streamer = new Streamer();
    public StreamerSupport getStreamer() { return streamer; }

  public java.lang.String licencee;
  public java.lang.String password;
  public java.lang.String serialNo;
  public long primary;
  public long secondary;
  public Licence[] licences;
  /** Working values of the licence check; they are not streamed. */
  public long mask;
  public String token;
  public String expiryDate;
  /**
   * setup() runs first so the streamer's metadata and default instance exist before the shared
   * hashing helper reads them.
   */
  public int hashCode() { streamer.setup();  return aos.apib.Util.hashCode(this); }
  public boolean equals(Object t) {
    if(!(t instanceof Base)) return false;
    return aos.apib.Util.equals(this,(Base)t);
  }
  public LicenceFile() {
    streamer.setup();
    StreamerSupport s = getStreamer();
    // postInit() runs only once the streamer framework reports it is initialized.
    if (!StreamerSupport.initialized) return;
    postInit();
  }
  /**
  * Called by the streamer when an instance is created and
  * initialization is complete.
  * The method is not called if initialization is not completed.
  */
  void postInit() {}

  static class Streamer extends StreamerSupport {
    LicenceFile instance;
    public Base getDefaultInstance() { return instance; }

    /**
     * All these arrays run parallel: index i describes field number i in readField() and write(),
     * so a new field must be added at the same position in each.
     */
    private String[] fieldNames = { ":licencee", ":password", ":serialno", ":primary", ":secondary", ":licences", };
    private String[] displayNames = { ":licencee", ":password", ":serialno", ":primary", ":secondary", ":licences", };
    private boolean[] transientFlags = { false,false,false,false,false,false, };
    private boolean[] staticFlags = { false,false,false,false,false,false, };
    private boolean[] hiddenFlags = { false,false,false,false,false,false, };
    private int[] fieldTypes = { 8,8,8,4,4,10, };
    private aos.apib.EnumInfo[] enumInfos = { null,null,null,null,null,null, };
    private String[] fieldComments = { null,null,null,null,null,null, };
    private aos.apib.StreamerSupport[][] allowed =  { null,null,null,null,null,null, };
    private String[] fieldSubtypes =  { null,null,null,null,null,"Licence", };
    public Streamer()  {
      __type = "LicenceFile";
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
      register(__type,this);
    }
    /**
     * Set before newInstance() is called: if that call builds a LicenceFile, its constructor's own
     * setup() call returns here at once instead of recursing.
     */
    private boolean setupDone = false;
    protected void setup() {
      if(setupDone) return;
      setupDone = true;
      instance = (LicenceFile)newInstance();
      setStreamedType(instance.getClass());
      baseclasses = findBaseStreamer(instance.getClass());
    }
    /**
     * Unlike the constructor, this path calls postInit() on the default instance without checking
     * the initialized flag.
     */
    protected void init()  {
      setup();
      instance.postInit();
    }
    // ========================================================
    public boolean isDummy() { return false; }
    public Base new_instance() { return new LicenceFile(); }
    public Base[] new_array(int n) { return new LicenceFile[n]; }
    // ========================================================
    public boolean read(InStream s,Base B)  {
      // Starts at -1 so the first nextField() call yields the first field; a negative result ends
      // the record and returns true, while the first failing field stops the loop with false.
      int f = -1;
      for(;;)  {
        if((f = s.nextField(f,this)) < 0)  return true;
        if(!readField(s,B,f)) return false;
      }
    }
    // ========================================================
    public boolean readField(InStream s,Base B,int f) {
      // Numbers above 6 belong to the base class, shifted past this class's six fields and the
      // base-class slot 6; for example f=9 becomes base field 2.
      if(f > __field_names.length) return getBaseClassStreamer().readField(s,B,f-__field_names.length-1);
      LicenceFile t = (LicenceFile)B;
      switch(f)  {
        case 0:
          t.licencee = (java.lang.String)s.getString(false);
          break;
        case 1:
          t.password = (java.lang.String)s.getString(false);
          break;
        case 2:
          t.serialNo = (java.lang.String)s.getString(false);
          break;
        case 3:
          t.primary = (long)s.getLong();
          break;
        case 4:
          t.secondary = (long)s.getLong();
          break;
        case 5:
          t.licences = (Licence[])s.getAggregate(Licence.STREAMER,__allowed[5]);
          break;
        // Slot 6, one past the last field name, marks the nested base-class data.
        case 6: /* BaseClasses */
          s.readBaseClasses(B,this,0);
          break;
        default:
          if(f < 0 || f > 6) {
            s.error("Reader for LicenceFile: illegal field number:"+f);
            return false;
          }
      }  // end switch
      return true;
    }
    // ========================================================
    public boolean write(OutStream s,Base B) {
      LicenceFile t = (LicenceFile)B;
      // Each put call also receives the default instance's value for the same field.
      for(int f = -1;(f = s.nextField(f,this)) >= 0;)  {
        switch(f) {
        case 0: s.putString(t.licencee,f,instance.licencee,this);break;
        case 1: s.putString(t.password,f,instance.password,this);break;
        case 2: s.putString(t.serialNo,f,instance.serialNo,this);break;
        case 3: s.putLong(t.primary,f,instance.primary,this);break;
        case 4: s.putLong(t.secondary,f,instance.secondary,this);break;

        case 5: s.putAggregate(t.licences,f,instance.licences,this);
          break;
        case 6: /* BaseClasses */
          s.writeBaseClasses(B,this);
          break;
        default:
          if(f < 0 || f > 6) {
            s.error("Writer for LicenceFile: illegal field number:"+f);
            return false;
          }
        }  // end switch
      }
      return true;
    }
    // ========================================================
    public boolean isDefault(Base t) {
      LicenceFile B = (LicenceFile) t;
  
      // Strings count as default when they are the same reference, both null, or equal by
      // equals(); exactly one null gives false.
      if(B.licencee != instance.licencee)  {
        if(B.licencee == null) return false;
        if(instance.licencee == null) return false;
        if(!B.licencee.equals(instance.licencee)) return false;
      }
      if(B.password != instance.password)  {
        if(B.password == null) return false;
        if(instance.password == null) return false;
        if(!B.password.equals(instance.password)) return false;
      }
      if(B.serialNo != instance.serialNo)  {
        if(B.serialNo == null) return false;
        if(instance.serialNo == null) return false;
        if(!B.serialNo.equals(instance.serialNo)) return false;
      }
      if(B.primary != instance.primary) return false;
      if(B.secondary != instance.secondary) return false;
      // Arrays match only if they are the same reference or both non-null and empty; two distinct
      // arrays with equal elements, such as two one-element arrays, still return false.
      if(B.licences != instance.licences) {
        if(B.licences == null) return false;
        if(instance.licences == null) return false;
        if(B.licences.length != 0) return false;
        if(instance.licences.length != 0) return false;
      }
      // When there is exactly one base-class streamer, its answer becomes the result.
      if(baseclasses != null && baseclasses.length == 1) {
        return baseclasses[0].isDefault(t); 
      }
      return true;
    }
    public void findNonApib(OutStream out,Base B) {
      LicenceFile t = (LicenceFile) B;
      // Only the licences aggregate is checked here, then the single base-class streamer, if any,
      // checks the rest.
      checkNonApibAgg(out,t.licences);
      if(baseclasses != null && baseclasses.length == 1) {
        baseclasses[0].findNonApib(out,B);
      }
    }
  }  // end Streamer
}  // end LicenceFile
