/*
 * Holds a single name and, when a Loader initialises it, registers itself in the loader's entities
 * under that name. The rest supports aos.apib streaming. The nested __SS streamer describes the
 * one name field, builds a default instance once, reads and writes fields by index, and compares
 * instances with that default. hashCode and equals both go through aos.apib.Util, and hashCode
 * makes sure the streamer is set up first.
 */
package aos.jack.sim.time;

public class TimeRelayInit implements
aos.apib.Base,
java.io.Serializable,
aos.jack.sim.time.TimeSyncManaged,
aos.jack.sim.run.Initialise

{
  /**
   * One streamer shared by all instances, created when the class loads; its constructor registers
   * it under the type name.
   */
  public static final __SS streamer = new __SS();
  public aos.apib.StreamerSupport  getStreamer() { return streamer; }

  public int hashCode()
  {
  // Ensures the streamer's default instance and base-class streamers exist before hashing.
  streamer.setup();
  return aos.apib.Util.hashCode(this);
 }
  public boolean equals(Object a)
  {
  if (!(a instanceof aos.apib.Base ))
  return false;
 return aos.apib.Util.equals(this, (aos.apib.Base) a);
 }

	public void initialise(aos.jack.sim.run.Loader loader) 
	{
		// Stores this object under its own name, so name must be set before initialise is called.
		loader.entities.put(this.name, this); // we have been loaded
	}

	public String          name()
	{
		return name;
	}
    	
	/**
	 * Name used as the key in the loader's entities.
	 */
	public String name;

	public TimeRelayInit(String name)
	{
		this.name = name;
	}

/**
 * Produces "TimeRelay: " followed by the streamer's rendering of the name field.
 */
public String toString() {
  String __data = "";
  __data += "TimeRelay: ";

  //
  __data+= streamer.stringify_value(name, this, ":name");
  //
  __data += "";
  return __data;
  }

/**
 *
 * This constructor is for the normally internal use
 * of the streaming I/O classes. You probably do not
 * want to use it yourself.
 **/
public TimeRelayInit() {
  // Sets up the streamer; the field initialiser hook runs only once StreamerSupport reports
  // initialized.
  streamer.setup();
  getStreamer();
  if (!aos.apib.StreamerSupport.initialized)
  return;
  __init__TimeRelayInit();
 }
void __init__TimeRelayInit() {
 }

/**
 *
 * Streamer support for <b>TimeRelayInit</b>
 **/
static class __SS extends aos.apib.StreamerSupport
{
/**
 * Default instance built once in setup; write and isDefault compare against it.
 */
TimeRelayInit itsdefault;

public aos.apib.Base
getDefaultInstance() { return itsdefault; }
private String[] fieldNames = {":name"};
private String[] displayNames = {":name"};
private boolean[] fieldTransient = {false} ;
private boolean[] fieldStatic = {false} ;
private boolean[] fieldHidden = {false} ;
private int[] fieldTypes = {8 };
private aos.apib.EnumInfo[] fieldEnumInfos = {null} ;
private String[] fieldComments = { null } ;
private aos.apib.StreamerSupport[][] allowedSubtypes= {null} ;
private String[] fieldSubtypes= {null} ;
/**
 * Hands the field metadata arrays to the base StreamerSupport and registers this streamer under
 * "TimeRelayInit".
 */
public __SS()
 {
 __type = "TimeRelayInit";
 __icon = null;
 __comment= null;

 __field_names = fieldNames;
 __display_names = displayNames;
 __field_types = fieldTypes;
 __field_static = fieldStatic;
 __field_hidden = fieldHidden;
 __field_transient = fieldTransient;
 __field_subtypes = fieldSubtypes;
 __field_comments=fieldComments;
 __enuminfos =fieldEnumInfos;
 __allowed =allowedSubtypes;

 register(__type, this);
  }
 public boolean isDummy() {
 return false;
 }
private boolean setup_done=false;
/**
 * setup_done is set before newInstance, so any setup call reached while the default is being
 * created returns at once instead of running again.
 */
protected void setup()
 {
 if (setup_done) return;
 setup_done = true;
 itsdefault = (TimeRelayInit) newInstance();
 setStreamedType(itsdefault.getClass());
 baseclasses = findBaseStreamer(itsdefault.getClass());
}


protected void init()
{
setup();
itsdefault.__init__TimeRelayInit();
}

public aos.apib.Base new_instance()
{ return new TimeRelayInit(); }
public aos.apib.Base[] new_array(int sz)
  { return new TimeRelayInit[sz]; }
/**
 * Starting from -1, reads each field index the stream yields and stops with false at the first
 * field that fails.
 */
public boolean read(aos.apib.InStream s, aos.apib.Base c)
{
 int idx = -1;
 while ( (idx = s.nextField(idx, this)) >= 0)
 if (!readField(s, c, idx)) return false;
return true;
}


/**
 * Index 0 is name and 1 the base classes. An index above the field count of 1 goes to the base
 * class streamer reduced by count plus one, so 2 becomes base field 0 and 3 becomes base field 1.
 * Negative indices reach the default branch and are rejected.
 */
public boolean readField(aos.apib.InStream s, aos.apib.Base c, int idx)
{
    if (idx > __field_names.length)
	return getBaseClassStreamer().readField(s, c, idx - __field_names.length - 1);
    TimeRelayInit x = (TimeRelayInit)c;
    switch (idx)
    {
      case 0: // name
       x.name =s. getString( false);
      break;
      case 1: // super
       s.readBaseClasses( c, this, 0);
      break;
default:
   if (idx < 0 || idx > 1)
    { s.error("Reader for TimeRelayInit: illegal field number:" + idx);  return false; }
  }
return true;
}

/**
 * Writes each field the stream asks for, passing the default instance's name alongside the actual
 * name.
 */
public boolean write(aos.apib.OutStream s, aos.apib.Base c)
  {
  int idx = -1;
  TimeRelayInit x = (TimeRelayInit) c;
  while ( (idx = s.nextField(idx,this)) >= 0)
  switch (idx)
  {
    case 0: // name
     s.putString( x.name,  idx, itsdefault.name, this);
    break;
    case 1: // super
  s.writeBaseClasses(c, this);
    break;
default:
   if (idx < 0 || idx > 1)
    { s.error("Writer for TimeRelayInit: illegal field number:" + idx);  return false; }
  }
return true;
}

public boolean isDefault(aos.apib.Base x)
{
TimeRelayInit z = (TimeRelayInit) x;
 // Null-safe match of name against the default: the same reference or equal strings pass, and a
 // null on only one side fails.
 if (z.name != itsdefault.name) {  if (z.name ==null) return false;  if (itsdefault.name == null) return false;  if (!z.name.equals(itsdefault.name)) return false; };
// When there is exactly one base class, its streamer decides the remaining fields.
if (baseclasses!= null && baseclasses.length == 1)
 return baseclasses[ 0].isDefault(x);
return true;
}

public void findNonApib(aos.apib.OutStream s, aos.apib.Base b)
{
  TimeRelayInit x = (TimeRelayInit) b;
// Forwards only to a single base class streamer; the name field itself adds nothing here.
if (baseclasses != null && baseclasses.length == 1)
baseclasses[0].findNonApib(s,b);
};
};

}
