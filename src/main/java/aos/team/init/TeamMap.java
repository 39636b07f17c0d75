/*
 * Holds the top-level array of team-map entries, installs them into a shared Hashtable, and
 * streams itself under the type name "TeamMap" with a single array field. Reading and writing walk
 * field numbers supplied by the streams, with 0 for entries and 1 for the base class. The nested
 * streamer builds its default instance lazily in setup, which the constructor and hashCode call
 * first so the instance exists before it is used.
 */
package aos.team.init;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;

public class TeamMap extends TeamMapData implements Base, Serializable {

  /* ---------------- Spec ---------------- */

  public static final TeamMap.__SS streamer = new TeamMap.__SS();

  /**
   * Entries are installed and streamed in array order.
   */
  public TeamMapEntry[] entries;

  @Override
  public StreamerSupport getStreamer() { return streamer; }

  @Override
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }

  @Override
  public boolean equals(Object obj) {
    // Returns false for non-Base objects and null; Base objects are compared by Util.equals.
    if ( !(obj instanceof Base) ) return false;
    return Util.equals(this,(Base)obj);
  }

  // Installs every entry into the given table
  public void install(Hashtable h) throws Exception {
    // A null entries array installs nothing.
    if ( entries == null ) return;
    for(int i=0; i<entries.length; i++)
        entries[i].install(h);
  }

  /* ---------------- Streamer ---------------- */

  public TeamMap() {
    // afterCreate runs only once StreamerSupport is initialized, and always after setup.
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    afterCreate();
  }

  void afterCreate() {}

  /**
   * Registers itself under "TeamMap" on construction; its one-slot metadata arrays describe the
   * entries field.
   */
  static class __SS extends StreamerSupport {
    TeamMap defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
private String[] fieldNames = {
       ":entries",
    };
  private String[] displayNames = {
       ":entries",
    };
  private boolean[] _fieldTransient = new boolean[1];
  private boolean[] _fieldStatic = new boolean[1];
  private boolean[] _fieldHidden = new boolean[1];
  private int[] _fieldTypes = {
       10,
    };
  private EnumInfo[] _enuminfos = {
       null,
    };
  private String[] _fieldComments = { null, };
  private StreamerSupport[][] _allowed = {null,};
  private String[] _fieldSubtypes = {
       "TeamMapEntry",
    };

    public __SS() {
      __type = "TeamMap";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = _fieldTypes;
      __field_static = _fieldStatic;
      __field_hidden = _fieldHidden;
      __field_transient = _fieldTransient;
      __field_subtypes = _fieldSubtypes;
      __field_comments = _fieldComments;
      __enuminfos = _enuminfos;
      __allowed = _allowed;
      register(__type,this);
    }

    private boolean setupDone = false;
    protected void setup() {
      if(setupDone)
          return;
      // Marking setup done before newInstance keeps a constructor-triggered setup call from
      // building a second default instance.
      setupDone = true;
      defaultInstance = (TeamMap) newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() {
      setup();
      defaultInstance.afterCreate();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new TeamMap(); }
    public Base[] new_array(int size) { return new TeamMap[size]; }

    /* TeamMap -- readFields */
    public boolean read(InStream ars, Base _obj) {
      int _field = -1;
      // Each field number comes from the input stream, starting after -1; a failed field makes
      // read return false immediately.
      while ((_field = ars.nextField(_field, this)) >= 0) {
        if (!readField(ars, _obj, _field)) return false;
      }
      return true;
    }


    public boolean readField(InStream ars, Base base, int _field) {
      // Field numbers above 1 go to the base streamer, rebased by subtracting 2, so field 3
      // becomes base field 1.
      if(_field > __field_names.length)
          return getBaseClassStreamer().readField(ars,base,_field-__field_names.length-1);
      TeamMap _obj = (TeamMap)base;
      switch (_field) {
      case 0:
        // TeamMapEntry's streamer is passed so the aggregate's elements are built as TeamMapEntry
        // objects.
        _obj.entries = (TeamMapEntry[]) ars.getAggregate(TeamMapEntry.streamer,__allowed[0]);
        break;
      case 1: // Super class
        ars.readBaseClasses(_obj,this,0);
        break;
      default:
        // Any number outside 0 and 1 is reported to the stream and the read fails.
        if(_field < 0 || _field > 1) {
          ars.error("Reader for TeamMap: illegal field number:" + _field);
          return false;
        }
        break;
      }
      return true;
    }

    /* TeamMap -- writeFields */
    public boolean write(OutStream aws, Base _base) {
      TeamMap _obj = (TeamMap) _base;
      int _field = -1;
      while ((_field = aws.nextField(_field,this)) >= 0) {
        switch (_field) {
        case 0:
          // The default instance's entries are passed so the output stream can compare them with
          // this object's entries.
          aws.putAggregate(_obj.entries,_field,defaultInstance.entries,this);
          break;
        case 1: // Super class
          aws.writeBaseClasses(_base,this);
          break;
        default:
          if(_field < 0 || _field > 1) {
            // An illegal field number is reported and write returns false.
            aws.error("Writer for TeamMap: illegal field number:" + _field);
            return false;
          }
          break;
        }
      }
      return true;
    }

    /* TeamMap -- poss default */
    public boolean isDefault(Base _base) {
      TeamMap _obj = (TeamMap) _base;
        // Distinct arrays count as default only if both are non-null and empty; for example, null
        // against an empty default is not default.
        if(_obj.entries != defaultInstance.entries) {
          if(_obj.entries == null) return false;
          if(defaultInstance.entries == null) return false;
          if(_obj.entries.length != 0)
            return false;
          if(defaultInstance.entries.length != 0)
            return false;
        }
      // Check base class
      if(baseclasses != null && baseclasses.length == 1) {
        // With exactly one base streamer, the result also depends on the base-class fields being
        // default.
        return baseclasses[0].isDefault(_base);
      }
      return true; // DEFAULT!!!
    }

    /* TeamMap -- find non-apib things */
    public void findNonApib(OutStream aos, Base _base) {
        TeamMap _obj = (TeamMap) _base;
        // Only the entries array is checked here, before any base-class check.
        checkNonApibAgg(aos,_obj.entries);
      // Check base class
      if(baseclasses != null && baseclasses.length == 1) {
        baseclasses[0].findNonApib(aos,_base);
      }
    }
  }

}
