/*
 * Settings record for a time console, with title, font, position, size, a long interval and four
 * flags, made streamable through aos.apib. One static __SS streamer registers itself under the
 * type name and builds a default instance the first time setup runs. Its parallel metadata arrays
 * are indexed by field number. read and write loop over the field numbers the stream supplies and
 * handle each one in a switch, with number 11 reserved for base-class data. write passes each
 * field's default along with its value, and isDefault compares every field against that default
 * instance.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class TimeConsoleInit implements aos.apib.Base, java.io.Serializable {

public static final __SS streamer = new __SS();

 public StreamerSupport getStreamer() { return streamer; }

 /**
  * Runs setup first so the streamer's default instance and base streamers exist before hashing.
  */
 public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
 public boolean equals( Object o) {
   if (!(o instanceof aos.apib.Base))
     return false;
   return aos.apib.Util.equals(this, (aos.apib.Base) o);
 }

 /**
  * Only the title goes into the string; every other field is left out.
  */
 public String toString() {
  String retval = "";
			retval += "";
			retval += streamer.stringify_value(title, this, ":title");
			retval += "";
  return retval;
 }


 public String title;
 public String font;
 public int x;
 public int y;
 public int width;
 public int height;
 public long interval;
 public boolean stopped_at_start;
 public boolean exit_on_close;
 public boolean allow_restart;
 public boolean enabled;

/**
 * Defaults are assigned only once StreamerSupport.initialized is true. Before that, the fields
 * keep Java's zero values: null, 0 and false.
 */
public TimeConsoleInit() {
  streamer.setup();
  getStreamer();
  if ( !StreamerSupport.initialized)
    return;
  __init__TimeConsoleInit();
}
void __init__TimeConsoleInit() {

 // x and y are not set here, so a new console sits at 0, 0 with size 200 by 90 and an interval of
 // 1000.
 title = "Time Control";
 font = "arial-bold-24";
 width = 200;
 height = 90;
 interval = 1000;
 stopped_at_start = false;
 exit_on_close = true;
 allow_restart = false;
 enabled = true;
}

static class __SS extends StreamerSupport {

  /**
   * Built once in setup and null before then. write, isDefault and init all read it, so setup must
   * run before any of them.
   */
  TimeConsoleInit __def;
  public aos.apib.Base getDefaultInstance() { return __def; }

  /**
   * These arrays are parallel: entry i describes field number i in readField and write, so all
   * eleven must keep the same order as the switch cases.
   */
  private String[] fieldNames = {
   ":title",
   ":font",
   ":x",
   ":y",
   ":width",
   ":height",
   ":interval",
   ":stopped_at_start",
   ":exit_on_close",
   ":allow_restart",
   ":enabled",
 };
 // default names
  private String[] displayNames = {
   ":title",
   ":font",
   ":x",
   ":y",
   ":width",
   ":height",
   ":interval",
   ":stopped_at_start",
   ":exit_on_close",
   ":allow_restart",
   ":enabled",
 };
 private boolean[] fieldTransient = {
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
 };
 private boolean[] fieldStatic = {
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
 };
 private boolean[] fieldHidden = {
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
   false,
 };
 private int[] fieldTypes = {
   8,
   8,
   3,
   3,
   3,
   3,
   4,
   5,
   5,
   5,
   5,
 };
 private aos.apib.EnumInfo[] enumInfos = {
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
   null, // enums
 };
 
 private String[] fieldComments = {
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
   null, // comments
 };

  private StreamerSupport[][] allowed = {
    null, // allowed classes 0
    null, // allowed classes 1
    null, // allowed classes 2
    null, // allowed classes 3
    null, // allowed classes 4
    null, // allowed classes 5
    null, // allowed classes 6
    null, // allowed classes 7
    null, // allowed classes 8
    null, // allowed classes 9
    null, // allowed classes 10
  };

  private String[] fieldSubtypes = {
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
  };
  
  /**
   * Runs while the static streamer field initializes and registers this streamer under its type
   * name at once. The default instance is not made here; setup creates it later.
   */
  public __SS()  {
  __type = "TimeConsoleInit";
  __icon = null;
  __comment = null;
   __field_names = fieldNames;
   __display_names = displayNames;
   __field_types = fieldTypes;
   __field_static = fieldStatic;
   __field_hidden = fieldHidden;
   __field_transient = fieldTransient;
   __field_subtypes = fieldSubtypes;
   __field_comments = fieldComments;
   __enuminfos = enumInfos;
   __allowed = allowed;
    register(__type, this);
  }

  private boolean setup_done = false;
  protected void setup() {
    if (setup_done)
      return;
    // The flag is set before newInstance, so any setup call reached while the default instance is
    // being built returns at once instead of recursing.
    setup_done = true;
    __def = (TimeConsoleInit) newInstance();
    setStreamedType(__def.getClass());
    baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
  }
  /**
   * Resets the shared default instance to the declared defaults, first creating it if setup has
   * not run yet.
   */
  protected void init() {
    setup();
    __def.__init__TimeConsoleInit();
  }

  public boolean isDummy() { return false; }
  public Base new_instance() { return new TimeConsoleInit(); }
  public Base[] new_array( int size) { return new TimeConsoleInit[ size]; }

  /**
   * A negative number from nextField ends the loop normally. The first field that readField
   * rejects makes the whole read return false.
   */
  public boolean read(InStream in, Base o) {
    int field = -1;
    while ( (field = in.nextField( field, this )) >= 0) {
      if (!readField( in, o, field))
        return false;
    }
    return true;
  }

  public boolean readField(InStream in, Base o, int field) {
    // Numbers past this class's own fields go to the base streamer with an offset. With 11 names,
    // field 12 becomes base field 12 - 11 - 1 = 0. Field 11 is not greater than the length, so it
    // reaches case 11.
    if (field > __field_names.length) {
      return getBaseClassStreamer().readField( in, o, field-__field_names.length-1);
    }

    TimeConsoleInit me = (TimeConsoleInit) o;
    switch (field) {


    case 0: // :title
        me.title = in.getString( false);

      break;

    case 1: // :font
        me.font = in.getString( false);

      break;

    case 2: // :x
        me.x = in.getInt();

      break;

    case 3: // :y
        me.y = in.getInt();

      break;

    case 4: // :width
        me.width = in.getInt();

      break;

    case 5: // :height
        me.height = in.getInt();

      break;

    case 6: // :interval
        me.interval = in.getLong();

      break;

    case 7: // :stopped_at_start
        me.stopped_at_start = in.getBool();

      break;

    case 8: // :exit_on_close
        me.exit_on_close = in.getBool();

      break;

    case 9: // :allow_restart
        me.allow_restart = in.getBool();

      break;

    case 10: // :enabled
        me.enabled = in.getBool();

      break;

    case 11: // base classes
        in.readBaseClasses( o, this, 0);
      break;

  // Only negative numbers can get here, since numbers above 11 went to the base streamer earlier.
  // The error is reported on the stream and the read fails.
  default:
  if (field < 0 || field > 11) {
    in.error( "Reader for TimeConsoleInit: illegal field number:"+field);
    return false;
  }

      break;
    }
    return true;
  }

  /**
   * Unlike readField, write has no redirection to a base streamer: any number above 11 lands in
   * the default branch and fails. Each put receives the matching default from __def along with the
   * value.
   */
  public boolean write(OutStream out, Base o) {
    TimeConsoleInit me = (TimeConsoleInit) o;
    int field = -1;
    while ((field = out.nextField( field, this)) >= 0) {
    switch (field) {

    case 0: // :title
        out.putString( me.title, field, __def.title, this);

      break;

    case 1: // :font
        out.putString( me.font, field, __def.font, this);

      break;

    case 2: // :x
        out.putInt( me.x, field, __def.x, this);

      break;

    case 3: // :y
        out.putInt( me.y, field, __def.y, this);

      break;

    case 4: // :width
        out.putInt( me.width, field, __def.width, this);

      break;

    case 5: // :height
        out.putInt( me.height, field, __def.height, this);

      break;

    case 6: // :interval
        out.putLong( me.interval, field, __def.interval, this);

      break;

    case 7: // :stopped_at_start
        out.putBool( me.stopped_at_start, field, __def.stopped_at_start, this);

      break;

    case 8: // :exit_on_close
        out.putBool( me.exit_on_close, field, __def.exit_on_close, this);

      break;

    case 9: // :allow_restart
        out.putBool( me.allow_restart, field, __def.allow_restart, this);

      break;

    case 10: // :enabled
        out.putBool( me.enabled, field, __def.enabled, this);

      break;

    case 11: // base classes
        out.writeBaseClasses( o, this);
      break;

  default:
  if (field < 0 || field > 11) {
    out.error( "Writer for TimeConsoleInit: illegal field number:"+field);
    return false;
  }

      break;
    }
    } // end while
    return true;
  }

  public boolean isDefault( Base o) {
    TimeConsoleInit me = (TimeConsoleInit) o;

		// Reference equality is checked first, then equals, so a distinct but equal title still
		// counts as default. A null on only one side means not default.
		if (me.title != __def.title) { // String
			if (me.title == null) return false;
			if (__def.title == null) return false;
			if (!me.title.equals(__def.title))
				return false;
		}

		if (me.font != __def.font) { // String
			if (me.font == null) return false;
			if (__def.font == null) return false;
			if (!me.font.equals(__def.font))
				return false;
		}

			if (me.x != __def.x) // int
				return false;

			if (me.y != __def.y) // int
				return false;

			if (me.width != __def.width) // int
				return false;

			if (me.height != __def.height) // int
				return false;

			if (me.interval != __def.interval) // long
				return false;

		if (me.stopped_at_start != __def.stopped_at_start) // boolean
			return false;

		if (me.exit_on_close != __def.exit_on_close) // boolean
			return false;

		if (me.allow_restart != __def.allow_restart) // boolean
			return false;

		if (me.enabled != __def.enabled) // boolean
			return false;
    // base
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[ 0].isDefault( o);
    // With no single base streamer, matching all eleven own fields is enough to count as default.
    return true;
  }

  /**
   * Holds no fields of its own to scan, so it only forwards to a base streamer, and only when
   * there is exactly one.
   */
  public void findNonApib(OutStream out, Base o) {
    TimeConsoleInit me = (TimeConsoleInit) o;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[ 0].findNonApib( out, o);
  }
}

} // end of TimeConsoleInit
