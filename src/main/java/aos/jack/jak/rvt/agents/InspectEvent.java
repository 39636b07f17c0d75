/*
 * Carries an inspection request (portal, id, cls, data) and a result slot as a message event, and
 * makes it streamable. post uses the receiving event as a template: it builds a fresh
 * InspectEvent, initialises it from the template and fills in the request, leaving the template
 * itself untouched. The nested streamer describes seven stream entries (the five fields plus two
 * static name/type lists) and reads, writes and compares instances by field index against one
 * lazily built default instance. Every constructor call runs the streamer's setup, so the default
 * instance and base-class streamers are ready before any streaming or hashing.
 */
package aos.jack.jak.rvt.agents;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class InspectEvent extends aos.jack.jak.event.MessageEvent implements Base, Serializable
{
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    /**
     * setup runs before hashing so the streamer is prepared when Util walks the fields.
     */
    public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
    /**
     * Any object that is not a Base is unequal; otherwise the comparison is left to Util.
     */
    public boolean equals(Object o) { if (!(o instanceof aos.apib.Base)) return false; return aos.apib.Util.equals(this, (aos.apib.Base)o); }

    /**
     * Order matches getVariable: index 0 is portal through index 4 is result.
     */
    static final String[] fieldNames = { "portal","id","cls","data","result" };
    static final String[] fieldTypes = { "String","long","String","Base","Base" };
   /**
    * Called to post an inspection request event where:<br>
    * <code>portal</code> is a name to identify the destination or source.<br>
    * <code>id</code> is a key to identify the requested information.<BR><code>cls</code> is the name of the type/instance requested to be inspected.<BR><code>data</code> is passed along with the request.  Any result is returned in <code>result</code>, which starts out empty.  The return value after posting is the event used to hold the response and parameters.
    */
    public InspectEvent post(String portal, long id, String cls, aos.apib.Base data)
    {
      // A new event is built for each post, so repeated posts from one template never share a
      // result.
      InspectEvent e = new InspectEvent();
      e.init(this);
      // result is reset to null, so a reply fills it in on the returned event, not on the
      // template.
      return e.populate(portal, id, cls, data);
    }
    private InspectEvent populate(String portal, long id, String cls, aos.apib.Base data) {
      this.portal = portal;
      this.id = id;
      this.cls = cls;
      this.data = data;
      this.result = null;
      return this;
    }
    /**
    * Return a string describing this event.
    */
    public String stateInfo() 
    { 
      return "aos/jack/jak/rvt/agents/InspectEvent.event [" + 
        super.stateInfo() + 
        "]";
    }
    /**
    * Return the names of the parameters/fields/variables in this Event.
    */
    public String[] variableNames() { return fieldNames; }
    /**
    * Return the types of the parameters/fields/variables in this Event.
    */
    public String[] variableTypes() { return fieldTypes; }
    /**
    * Return the value of variable number <i>ix</i> in an array - first variable is <i>0</i>.
    */
    public Object getVariable(int ix)
    {
      // Indices follow fieldNames; anything outside 0..4 throws instead of returning null.
      switch(ix) {
        case 0: return aos.util.ToObject.box(portal);
        case 1: return aos.util.ToObject.box(id);
        case 2: return aos.util.ToObject.box(cls);
        case 3: return aos.util.ToObject.box(data);
        case 4: return aos.util.ToObject.box(result);
        default: throw new IndexOutOfBoundsException("Event " + this + " does not have variable number " + ix);
      }
    }

  /**
   * The parameter portal.
   */
  public String portal;

  /**
   * The parameter id.
   */
  public long id;

  /**
   * The parameter cls.
   */
  public String cls;

  /**
   * The parameter data.
   */
  public aos.apib.Base data;

  /**
   * The parameter result.
   */
  public aos.apib.Base result;
  public InspectEvent()
  {
    super();
    // Runs setup on every construction; the setup flag makes every call after the first return at
    // once.
    streamer.setup();
    getStreamer();
    // onInit is skipped while StreamerSupport is not yet initialised.
    if (!aos.apib.StreamerSupport.initialized) return;
    onInit();
  }
  void onInit() { ; }

  static class __SS extends StreamerSupport
  {
    InspectEvent defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * Seven entries: the five event fields, then the two static variable name and type lists.
     */
    private String[] streamFieldNames = { ":portal", ":id", ":cls", ":data", ":result", ":__eventVariableNames", ":__eventVariableTypes" };
    private String[] displayNames = { ":portal", ":id", ":cls", ":data", ":result", ":__eventVariableNames", ":__eventVariableTypes" };
    private boolean[] transientFlags = { false, false, false, false, false, false, false };
    /**
     * Only the last two entries are static, so readField and write have no case for indices 5 and
     * 6.
     */
    private boolean[] staticFlags = { false, false, false, false, false, true, true };
    private boolean[] hiddenFlags = { false, false, false, false, false, false, false };
    private int[] fieldTypeCodes = { 11, 4, 11, 9, 9, 14, 14 };
    private EnumInfo[] enumInfos = { null, null, null, null, null, null, null };
    private String[] fieldComments = { null, null, null, null, null, null, null };
    private StreamerSupport[][] allowedStreamers= { null, null, null, null, null, null, null };
    private String[] subtypeNames = { null, null, null, "aos.apib.Base", "aos.apib.Base", "java.lang.String[]", "java.lang.String[]" };
    public __SS()
    {
      __type = "InspectEvent";
      __icon = null;
      __comment = "Auto generated by the JACK Agents Compiler";
      __field_names = streamFieldNames;
      __display_names = displayNames;
      __field_types = fieldTypeCodes;
      __field_static = staticFlags;
      __field_hidden = hiddenFlags;
      __field_transient = transientFlags;
      __field_subtypes = subtypeNames;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowedStreamers;
      register(__type, this);
    }
    private boolean setupDone =  false;
    protected void setup()
    {
      if (setupDone) return;
      // The flag is set before newInstance because building the default InspectEvent runs its
      // constructor, which calls setup again; setting it first makes that nested call return.
      setupDone = true;
      defaultInstance = (InspectEvent)newInstance();
      setStreamedType(defaultInstance.getClass());
      // baseclasses is used later by isDefault and findNonApib only when it holds exactly one
      // streamer.
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }
    protected void init()
    { 
      setup();
      defaultInstance.onInit();
    }
    public boolean isDummy(){ return false; }
    public Base new_instance() { return new InspectEvent(); }
    public Base[] new_array(int size) { return new InspectEvent[size]; }
    public boolean read(InStream str, Base x)
    {
      int i = -1;
      // nextField starts from -1 and yields field indices until it returns a negative value; the
      // first failed field stops reading with false.
      while ((i = str.nextField(i, this)) >= 0) 
        if (!readField(str, x, i)) return false;
      return true;
    }
    public boolean readField(InStream str, Base x, int i)
    {
      // Indices past 7 belong to the base class, shifted down by 8: for example i = 9 reads base
      // field 1. i = 7 equals the length, so it falls through to case 7 here.
      if (i > __field_names.length) return getBaseClassStreamer().readField(str, x, i-__field_names.length-1);
      InspectEvent obj = (InspectEvent)x;
      switch(i)
      {
        case 0:
          obj.portal = str.getString(true);
          break;
        case 1:
          obj.id = str.getLong();
          break;
        case 2:
          obj.cls = str.getString(true);
          break;
        case 3:
          obj.data = str.getObject(__allowed[3]);
          break;
        case 4:
          obj.result = str.getObject(__allowed[4]);
          break;
        case 7:
          str.readBaseClasses(x, this, 0);
          break;
        default:
          // Indices 5 and 6 (the static lists) are accepted and ignored; only negatives or values
          // above 7 are errors.
          if (i < 0 || i > 7){
            str.error("Reader for " + "InspectEvent" + ": illegal field number:" + i);
            return false;
          }
      }
      return true;
    }
    public boolean write(OutStream str, Base x)
    {
      InspectEvent obj = (InspectEvent)x;
      int i = -1;
      while ((i = str.nextField(i, this)) >= 0) 
        switch(i)
        {
          case 0:
            // Each put also receives the default instance's value for that field.
            str.putString(obj.portal, i, defaultInstance.portal, this);
            break;
          case 1:
            str.putLong(obj.id, i, defaultInstance.id, this);
            break;
          case 2:
            str.putString(obj.cls, i, defaultInstance.cls, this);
            break;
          case 3:
            str.putObject(obj.data, i, defaultInstance.data, this);
            break;
          case 4:
            str.putObject(obj.result, i, defaultInstance.result, this);
            break;
          case 7:
            str.writeBaseClasses(x, this);
            break;
          default:
            // As in readField, indices 5 and 6 pass silently and only out-of-range indices fail.
            if (i < 0 || i > 7){
              str.error("Writer for " + "InspectEvent" + ": illegal field number:" + i);
              return false;
            }
        }
      return true;
    }
    public boolean isDefault(Base x)
    {
      InspectEvent obj = (InspectEvent)x;
      // Strings count as default when both are the same reference or both non-null and equal;
      // exactly one null means not default.
      if (obj.portal!=defaultInstance.portal) { if (obj.portal==null) return false; if (defaultInstance.portal==null) return false; if (!obj.portal.equals(defaultInstance.portal)) return false; }
      if (obj.id!=defaultInstance.id) return false;
      if (obj.cls!=defaultInstance.cls) { if (obj.cls==null) return false; if (defaultInstance.cls==null) return false; if (!obj.cls.equals(defaultInstance.cls)) return false; }
      // data and result are compared by reference only, so an equal but distinct Base object is
      // not default.
      if (obj.data!=defaultInstance.data) return false;
      if (obj.result!=defaultInstance.result) return false;
      // A single base streamer must also report default for the inherited part; with none or
      // several, the own fields decide.
      if (this.baseclasses != null && this.baseclasses.length == 1)
        return this.baseclasses[0].isDefault(x);
      return true;
    }
    public void findNonApib(OutStream str, Base x)
    {
      InspectEvent obj = (InspectEvent)x;
      // Only the two Base-typed fields can hold nested objects, so only they are checked, followed
      // by the one base streamer if present.
      checkNonApibObj(str, obj.data);
      checkNonApibObj(str, obj.result);
      if (this.baseclasses != null && this.baseclasses.length == 1)
        this.baseclasses[0].findNonApib(str, x);
    }
  }
}
