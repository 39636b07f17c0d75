/*
 * A run-file item that holds the simulated start time of every run in start_time, and formats
 * simulated times as text. initialise copies the item and its start_time into Loader's static
 * fields. The nested __SS streamer registers the type as "TimeInit" and maps field index 0 to
 * start_time and index 1 to the base classes. Reading passes higher indices on to the base class
 * streamer.
 */
package aos.jack.sim.run;

/**
 * Run-file item that sets the simulated time every run starts from
 * (Loader.start_time), and formats simulated times for the logs and the
 * time console.
 */
public class TimeInit implements
aos.apib.Base,
java.io.Serializable,
aos.jack.sim.run.Initialise

{
  public static final __SS streamer = new __SS();
  public aos.apib.StreamerSupport  getStreamer() { return streamer; }

  public int hashCode()
  {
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
		// These are plain static assignments, so when more than one TimeInit is initialised, the
		// last one wins.
		Loader.time_init = this;
		Loader.start_time = start_time;
	}

	/**
	 * Simulated time, in ms, at which each run starts.
	 */
	public long start_time;

	/**
	 * Formats a time as [days d ]hh:mm:ss.mmm from 0, or, from a year on,
	 * as the UTC date and time it stands for; a negative time is shown as
	 * the plain number.
	 */
	public static String toString(long time)
	{
		// Times from 0 up to just under 365 days are split into fields. Anything later is printed
		// as a UTC calendar date counted from the Java epoch.
		if (time < 0) return Long.toString(time);
		if (time >= 365L * 86400000) {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			return f.format(new java.util.Date(time));
		}
		// For example, 90061001 ms gives d = 1, h = 25 % 24 = 1, m = 1501 % 60 = 1, s = 90061 % 60
		// = 1 and ms = 1, which prints as "1d 01:01:01.001".
		long ms = time % 1000, s = time / 1000 % 60, m = time / 60000 % 60,
		  h = time / 3600000 % 24, d = time / 86400000;
		// Milliseconds are padded to three digits: 5 becomes "005" and 42 becomes "042".
		return (d > 0 ? d + "d " : "") + two(h) + ":" + two(m) + ":" + two(s) + "."
		  + (ms < 100 ? (ms < 10 ? "00" : "0") : "") + ms;
	}

	static String two(long n)
	{
		// Pads only below 10; larger values are printed as they are.
		return n < 10 ? "0" + n : Long.toString(n);
	}

public String toString() {
  String __data = "";
  __data += "TimeInit: ";
  __data+= streamer.stringify_value(start_time, this, ":start_time");
  return __data;
  }

public TimeInit() {
  streamer.setup();
  getStreamer();
  // While the streaming is not yet initialised, the field initialiser is skipped. The streamer's
  // init later runs it on the default instance.
  if (!aos.apib.StreamerSupport.initialized)
  return;
  __init__TimeInit();
 }
void __init__TimeInit() {
 }

/**
 *
 * Streamer support for <b>TimeInit</b>
 **/
static class __SS extends aos.apib.StreamerSupport
{
TimeInit itsdefault;

public aos.apib.Base
getDefaultInstance() { return itsdefault; }
private String[] fieldNames = {":start_time"};
private String[] displayNames = {":start_time"};
private boolean[] fieldTransient = {false} ;
private boolean[] fieldStatic = {false} ;
private boolean[] fieldHidden = {false} ;
private int[] fieldTypes = {4 };
private aos.apib.EnumInfo[] fieldEnumInfos = {null} ;
private String[] fieldComments = { null } ;
private aos.apib.StreamerSupport[][] allowedSubtypes= {null} ;
private String[] fieldSubtypes= {null} ;
public __SS()
 {
 __type = "TimeInit";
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
protected void setup()
 {
 if (setup_done) return;
 setup_done = true;
 itsdefault = (TimeInit) newInstance();
 setStreamedType(itsdefault.getClass());
 baseclasses = findBaseStreamer(itsdefault.getClass());
}

protected void init()
{
setup();
itsdefault.__init__TimeInit();
}

public aos.apib.Base new_instance()
{ return new TimeInit(); }
public aos.apib.Base[] new_array(int sz)
  { return new TimeInit[sz]; }
public boolean read(aos.apib.InStream s, aos.apib.Base c)
{
 int idx = -1;
 while ( (idx = s.nextField(idx, this)) >= 0)
 if (!readField(s, c, idx)) return false;
return true;
}

public boolean readField(aos.apib.InStream s, aos.apib.Base c, int idx)
{
    // Here __field_names.length is 1, so index 2 maps to base field 0 and index 3 to base field 1.
    // Only a negative index reaches the default branch.
    if (idx > __field_names.length)
	return getBaseClassStreamer().readField(s, c, idx - __field_names.length - 1);
    TimeInit x = (TimeInit)c;
    switch (idx)
    {
      case 0: // start_time
       x.start_time = s.getLong();
      break;
      case 1: // super
       s.readBaseClasses( c, this, 0);
      break;
default:
   if (idx < 0 || idx > 1)
    { s.error("Reader for TimeInit: illegal field number:" + idx);  return false; }
  }
return true;
}

public boolean write(aos.apib.OutStream s, aos.apib.Base c)
  {
  int idx = -1;
  TimeInit x = (TimeInit) c;
  while ( (idx = s.nextField(idx,this)) >= 0)
  switch (idx)
  {
    case 0: // start_time
     // The default instance's start_time is passed along with the value being written.
     s.putLong( x.start_time,  idx, itsdefault.start_time, this);
    break;
    case 1: // super
  s.writeBaseClasses(c, this);
    break;
default:
   // Writing has no base class forwarding, so any index above 1 is rejected here.
   if (idx < 0 || idx > 1)
    { s.error("Writer for TimeInit: illegal field number:" + idx);  return false; }
  }
return true;
}

public boolean isDefault(aos.apib.Base x)
{
TimeInit z = (TimeInit) x;
 // An item is default only if its start_time matches the default instance's and its single base
 // streamer, if there is one, agrees.
 if (z.start_time != itsdefault.start_time) return false;
if (baseclasses!= null && baseclasses.length == 1)
 return baseclasses[ 0].isDefault(x);
return true;
}

public void findNonApib(aos.apib.OutStream s, aos.apib.Base b)
{
if (baseclasses != null && baseclasses.length == 1)
baseclasses[0].findNonApib(s,b);
};
};

}
