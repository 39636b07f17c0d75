/*
 * Represents one role assignment (a team, a role type, a role name, an int index and a filler
 * value) and lets the apib streaming layer read, write and compare it. The nested streamer
 * describes the five fields through parallel metadata arrays and builds one default instance. It
 * maps stream field numbers to fields in the order team, roletype, role, index, filler. install
 * passes the five values to the inherited six-argument install, with the index as text. hashCode
 * and the constructor call the shared streamer's setup before anything else.
 */
package aos.simpleteam.teammap;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.util.Hashtable;

/**
   A single team map entry, holding
   (1) the name of the team that is filling a role
   (2) the type of the role
   (3) the name of the role
   (4) the index of the role
   (5) a filler value
*/
public class TeamMapEntry extends TeamMapData
  implements Base, java.io.Serializable {
  
  /**
   * One streamer is shared by every instance; its constructor registers it under the type name
   * when the class loads.
   */
  static public final TeamMapEntry.__SS streamer = new TeamMapEntry.__SS();
  public StreamerSupport getStreamer() { return streamer; }
  
  
  // data

  /**
     Name of the team.
  */
  public String team;

  /**
     Type of the role.
  */
  public String roletype;

  /**
     Index of the role.
  */
  public int index;

  /**
     Name of the role.
  */
  public String role;

  /**
     Filler value.
  */
  public String filler;

  // methods
  public int hashCode()  {
    // Runs setup first, which builds the default instance and looks up base class streamers,
    // before the generic hash is computed.
    streamer.setup();
    return aos.apib.Util.hashCode(this);
  }

  public boolean equals(Object other) {
    if (!(other instanceof Base)) return false;
    return aos.apib.Util.equals(this, (Base)other);
  }

 public void install (Hashtable table) throws Exception
 {
	// Arguments go as team, roletype, index, role, filler, with the int index given as its decimal
	// text, so 3 becomes "3".
	install (table, team, roletype, String.valueOf(index),role, filler);
 }
  
  
  
  /**
    Constructor.
  */
  public TeamMapEntry()  {
    streamer.setup();   // ensure that streamer is initialized
    getStreamer();
    // When streaming support is not yet initialized, the constructor stops after setup and skips
    // the onStreamerInit hook.
    if (!StreamerSupport.initialized) return;
    onStreamerInit();
  }
  
  void onStreamerInit() {
  }
  

   
  /**
    Type information.
  */
  static class __SS extends StreamerSupport {
    TeamMapEntry defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    
    /**
     * Position in these parallel arrays is the stream field number, so 2 is role and 3 is index
     * even though the class declares index before role. Every array here must keep the same length
     * and order as the readField and write switches.
     */
    private String[] fieldNames = {
      ":team",
	  ":roletype",
      ":role",
      ":index",
      ":filler"
    };
    
    
    private String[] displayNames = {
      ":team",
	  ":roletype",
      ":role",
      ":index",
      ":filler"
    };
    
    private boolean[] fieldTransient = 
        new boolean[] { false, false, false, false, false};
    
    private boolean[] fieldStatic = 
        new boolean[] { false, false, false, false, false};
    private boolean[] fieldHidden = 
        new boolean[] { false, false, false, false, false};
    
    /**
     * Per-field type codes; the int index carries a different code from the four string fields.
     */
    private int[] fieldTypes = {
      8,
	  8,
      8,
      3,
      8,
    };
    
    private EnumInfo[] enumInfos = {
      (EnumInfo) null,
	  (EnumInfo) null,
      (EnumInfo) null,
      (EnumInfo) null,
      (EnumInfo) null,
    };
    
    private String[] fieldComments = {
      (String) null,
	  (String) null,
      (String) null,
      (String) null,
      (String) null,
    };
    
    private StreamerSupport[][] allowed = {
      (StreamerSupport[]) null,
	  (StreamerSupport[]) null,
      (StreamerSupport[]) null,
      (StreamerSupport[]) null,
      (StreamerSupport[]) null,
    };
    
    private String[] fieldSubtypes = {
      (String) null,
	  (String) null,
      (String) null,
      (String) null,
      (String) null,
    };
    
    
    
    public __SS() {    
      __type = "TeamMapEntry";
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
    
    private boolean setupDone = false;
    
    /**
     * setupDone is set before the default instance is built, so any setup call reached during that
     * build returns at once instead of recursing.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance =  (TeamMapEntry)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }
    
    protected void init() {
      setup();
      defaultInstance.onStreamerInit();
    }
    
    
    public boolean isDummy() { return false; }
  
    public Base new_instance() {
      return new TeamMapEntry();
    }
  
    public Base[] new_array(int len) {
      return new TeamMapEntry[len];
    }

    public boolean read(InStream in, Base bt) {
      int f = -1;
      while  ((f = in.nextField(f, this)) >= 0) {
        if (!readField(in, bt, f)) return false;
      }
      return true;
    }
  
    /**
     * Numbers 0 to 4 are this class's own fields and 5 reads the base class section. Anything
     * higher is shifted down by six for the base class streamer, so f = 7 becomes base field 1.
     */
    public boolean readField(InStream in, Base bt, int f) {
      if( f > __field_names.length )  // field belongs to a base class
          return( getBaseClassStreamer().readField( in, bt, f -
               __field_names.length - 1 ) );
  
      TeamMapEntry t = (TeamMapEntry)bt;
      switch(f) {
      case 0:
        t.team = in.getString(false);
        break;
      case 1:
        t.roletype = in.getString(false);
        break;
      case 2:
        t.role = in.getString(false);
        break;
      case 3:
        t.index = in.getInt();
        break;
      case 4:
        t.filler = in.getString(false);
        break;
      case 5: 
        in.readBaseClasses(bt, this, 0);
        break;
      default:
        // Only a negative number reaches this branch, since 0 to 5 have cases and larger numbers
        // were forwarded above.
        if (f<0 || f>5) {
          in.error("Reader for TeamMapEntry: illegal field number:"+f);
          return false;
        }
      }
      return true;
    }

    public boolean write(OutStream out, Base bt) {
      TeamMapEntry t = (TeamMapEntry)bt;
      // nextField chooses which field numbers to emit; each value is handed over with the default
      // instance's value for the same field.
      for (int f = -1;(f = out.nextField(f, this)) >= 0;) 
        switch (f) {
        case 0:
          out.putString(t.team, f, defaultInstance.team, this);
          break;
          
        case 1:
          out.putString(t.roletype, f, defaultInstance.roletype, this);
          break;
        case 2:
          out.putString(t.role, f, defaultInstance.role, this);
          break;
        case 3:
          out.putInt(t.index, f, defaultInstance.index, this);
          break;
        case 4:
          out.putString(t.filler, f, defaultInstance.filler, this);
          break;
        case 5:
          out.writeBaseClasses(bt, this);
          break;
        default:
          if (f<0 || f>5) {
            out.error("Writer for TeamMapEntry: illegal field number:"+f);
            return false;
          }
        }
      return true;
    }
    
    
    /**
     * A string field is default when it is the same reference as the default's, or both are
     * non-null and equal, so a null against a non-null default is not default. The index is
     * compared directly, and with exactly one base class streamer that streamer decides the rest.
     */
    public boolean isDefault(Base bt) {
      TeamMapEntry t = (TeamMapEntry)bt;
      if (t.team != defaultInstance.team) {
        if (t.team == null) return false;
        if (defaultInstance.team == null) return false;
        if (!t.team.equals(defaultInstance.team)) return false;
      }
      if (t.roletype != defaultInstance.roletype) {
        if (t.roletype == null) return false;
        if (defaultInstance.roletype == null) return false;
        if (!t.roletype.equals(defaultInstance.roletype)) return false;
      }
      if (t.role != defaultInstance.role) {
        if (t.role == null) return false;
        if (defaultInstance.role == null) return false;
        if (!t.role.equals(defaultInstance.role)) return false;
      }
      if (t.index != defaultInstance.index) return false;
      if (t.filler != defaultInstance.filler) {
        if (t.filler == null) return false;
        if (defaultInstance.filler == null) return false;
        if (!t.filler.equals(defaultInstance.filler)) return false;
      }
      if( baseclasses != null && baseclasses.length == 1 )
      return baseclasses[0].isDefault( bt );
      return true;
    }
    
    /**
     * No own fields are checked here; the call is only passed on when there is exactly one base
     * class streamer.
     */
    public void findNonApib(OutStream out, Base bt) {
      TeamMapEntry t = (TeamMapEntry)bt;
      if( baseclasses != null && baseclasses.length == 1 )
      baseclasses[0].findNonApib(out, bt);
    }
  }  // streamer
}  // class TeamMapEntry
