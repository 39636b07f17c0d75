/*
 * A run-file item with no fields, whose only job is to be readable and writable by the aos.apib
 * streaming. Its nested __SS streamer registers the type under "ScreenUpdaterInit" with empty
 * field tables. Field index 0 stands for the base classes; when reading, higher indices go to the
 * base class streamer.
 */
package aos.jack.sim.run;

/**
 * Run-file item for a screen updater. The type is known to the run-file
 * dictionary so that run files naming it can be read; the item has no
 * fields and starts nothing.
 */
public class ScreenUpdaterInit implements
aos.apib.Base,
java.io.Serializable

{
  public static final __SS streamer = new __SS();
  public aos.apib.StreamerSupport  getStreamer() { return streamer; }

  public int hashCode()
  {
  // Runs the streamer's one-time setup before hashing with the streaming utility.
  streamer.setup();
  return aos.apib.Util.hashCode(this);
 }
  public boolean equals(Object a)
  {
  if (!(a instanceof aos.apib.Base ))
  return false;
 return aos.apib.Util.equals(this, (aos.apib.Base) a);
 }

public String toString() {
  return "ScreenUpdater";
  }

public ScreenUpdaterInit() {
  streamer.setup();
  getStreamer();
 }

/**
 *
 * Streamer support for <b>ScreenUpdaterInit</b>
 **/
static class __SS extends aos.apib.StreamerSupport
{
ScreenUpdaterInit itsdefault;

public aos.apib.Base
getDefaultInstance() { return itsdefault; }
private String[] fieldNames = {};
private boolean[] fieldFlags = {} ;
private int[] fieldTypes = {};
private aos.apib.EnumInfo[] fieldEnumInfos = {} ;
private String[] fieldComments = {} ;
private aos.apib.StreamerSupport[][] allowedSubtypes= {} ;
public __SS()
 {
 __type = "ScreenUpdaterInit";
 __icon = null;
 __comment= null;

 __field_names = fieldNames;
 __display_names = fieldNames;
 __field_types = fieldTypes;
 __field_static = fieldFlags;
 __field_hidden = fieldFlags;
 __field_transient = fieldFlags;
 __field_subtypes = fieldNames;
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
 // The flag is set before the default instance is made. If newInstance constructs an item, that
 // item's constructor call to setup returns at once instead of recursing.
 setup_done = true;
 itsdefault = (ScreenUpdaterInit) newInstance();
 setStreamedType(itsdefault.getClass());
 baseclasses = findBaseStreamer(itsdefault.getClass());
}

protected void init()
{
setup();
}

public aos.apib.Base new_instance()
{ return new ScreenUpdaterInit(); }
public aos.apib.Base[] new_array(int sz)
  { return new ScreenUpdaterInit[sz]; }
public boolean read(aos.apib.InStream s, aos.apib.Base c)
{
 int idx = -1;
 while ( (idx = s.nextField(idx, this)) >= 0)
 if (!readField(s, c, idx)) return false;
return true;
}

public boolean readField(aos.apib.InStream s, aos.apib.Base c, int idx)
{
    // Index 1 becomes base field 0 and so on; index 0 reads the base classes, and a negative index
    // is an error.
    if (idx > 0)
	return getBaseClassStreamer().readField(s, c, idx - 1);
    if (idx < 0)
    { s.error("Reader for ScreenUpdaterInit: illegal field number:" + idx);  return false; }
    s.readBaseClasses( c, this, 0);
return true;
}

public boolean write(aos.apib.OutStream s, aos.apib.Base c)
  {
  int idx = -1;
  while ( (idx = s.nextField(idx,this)) >= 0)
  if (idx == 0) s.writeBaseClasses(c, this);
  else { s.error("Writer for ScreenUpdaterInit: illegal field number:" + idx);  return false; }
return true;
}

public boolean isDefault(aos.apib.Base x)
{
// With exactly one base streamer, that streamer decides; otherwise an item is always default.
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
