/*
 * Holds a whole team map as one multi-line text field and installs each of its lines as a role
 * assignment. install reads the text line by line, trims each line and skips blank ones. It splits
 * the rest on '#' and, for lines with exactly five parts, calls the inherited six-argument install
 * with the parts reordered. The nested streamer describes only the single table field, and the
 * constructor and hashCode call its setup first.
 */
package aos.simpleteam.teammap;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TeamMapTable extends TeamMapData
  implements Base, java.io.Serializable {
  
  /**
   * Shared streamer, registered under "TeamMapTable" when the class loads.
   */
  static public final TeamMapTable.__SS streamer = new TeamMapTable.__SS();
  public StreamerSupport getStreamer() { return streamer; }
  
  
  // data

  public String table;

  // methods
  public int hashCode()  {
    streamer.setup();
    return aos.apib.Util.hashCode(this);
  }

  public boolean equals(Object other) {
    if (!(other instanceof Base)) return false;
    return aos.apib.Util.equals(this, (Base)other);
  }

public  void install (Hashtable table) throws Exception 
{
    // Each non-empty line holds five '#'-separated fields.
    // -----------------------------

    BufferedReader reader = new BufferedReader
      (new StringReader(this.table));
    // A null table makes the StringReader constructor throw NullPointerException before any line
    // is read.
    String line;
    while ((line = reader.readLine()) != null) {
      // Trimming makes lines of only spaces count as empty and drops surrounding spaces from the
      // first and last field.
      line = line.trim();
      if (line.length() == 0) continue;
      // StringTokenizer merges runs of '#' and ignores leading or trailing ones, so "a##b" yields
      // two tokens and an empty field cannot be expressed.
      StringTokenizer st = new StringTokenizer(line, "#");

      // A line with the wrong count is reported on standard error and skipped; later lines are
      // still installed and no exception is thrown.
      if (st.countTokens() != 5) {
        System.err.println("Error in team map");
        System.err.println("Expected 'TN#RN#RI#RT#TN' got");
        System.err.println(line);
      } else {
        String teamname = st.nextToken();
        String rolename = st.nextToken();
        String roleindex = st.nextToken();
        String roletype = st.nextToken();
        // Line order is team, role name, index, role type, filler, but install takes team, role
        // type, index, role name, filler. So "Red#pilot#2#crew#x" installs team Red, type crew,
        // index "2", role pilot, filler x.
        install(table, teamname, roletype, roleindex, rolename, st.nextToken());
      }
    }
  }


  
  /**
    Constructor.
  */
  public TeamMapTable()  {
    streamer.setup();   // ensure that streamer is initialized
    getStreamer();
    // Without initialized streaming support the onStreamerInit hook is skipped.
    if (!StreamerSupport.initialized) return;
    onStreamerInit();
  }
  
  void onStreamerInit() {
  }
  

   
  /**
    Type information.
  */
  static class __SS extends StreamerSupport {
    TeamMapTable defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    
    private String[] fieldNames = {
      ":table"
    };
    
    
    private String[] displayNames = {
      ":table"
    };
    
    private boolean[] fieldTransient = 
        new boolean[] { false };
    
    private boolean[] fieldStatic = 
        new boolean[] { false };
    private boolean[] fieldHidden = 
        new boolean[] { false };
    
    private int[] fieldTypes = {
      11
    };
    
    private EnumInfo[] enumInfos = {
      (EnumInfo) null 
    };
    
    private String[] fieldComments = {
      (String) null 
    };
    
    private StreamerSupport[][] allowed = {
      (StreamerSupport[]) null 
    };
    
    private String[] fieldSubtypes = {
      (String) null 
    };
    
    
    
    public __SS() {    
      __type = "TeamMapTable";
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
     * setupDone is set before the default instance is built, so a nested setup call returns at
     * once.
     */
    protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance =  (TeamMapTable)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }
    
    protected void init() {
      setup();
      defaultInstance.onStreamerInit();
    }
    
    
    public boolean isDummy() { return false; }
  
    public Base new_instance() {
      return new TeamMapTable();
    }
  
    public Base[] new_array(int len) {
      return new TeamMapTable[len];
    }

    public boolean read(InStream in, Base bt) {
      int f = -1;
      while  ((f = in.nextField(f, this)) >= 0) {
        if (!readField(in, bt, f)) return false;
      }
      return true;
    }
  
    /**
     * Field 0 is the table text and 1 the base class section. Numbers above 1 are shifted down by
     * two for the base class streamer, so f = 3 becomes base field 1.
     */
    public boolean readField(InStream in, Base bt, int f) {
      if( f > __field_names.length )  // field belongs to a base class
          return( getBaseClassStreamer().readField( in, bt, f -
               __field_names.length - 1 ) );
  
      TeamMapTable t = (TeamMapTable)bt;
      switch(f) {
      case 0:
        t.table = in.getString(true);
        break;
      case 1: 
        in.readBaseClasses(bt, this, 0);
        break;
      default:
        // Only negative numbers get here, since numbers above 1 were forwarded.
        if (f<0 || f>1) {
          in.error("Reader for TeamMapTable: illegal field number:"+f);
          return false;
        }
      }
      return true;
    }

    public boolean write(OutStream out, Base bt) {
      TeamMapTable t = (TeamMapTable)bt;
      for (int f = -1;(f = out.nextField(f, this)) >= 0;) 
        switch (f) {
        case 0:
          out.putString(t.table, f, defaultInstance.table, this);
          break;
        case 1:
          out.writeBaseClasses(bt, this);
          break;
        default:
          if (f<0 || f>1) {
            out.error("Writer for TeamMapTable: illegal field number:"+f);
            return false;
          }
        }
      return true;
    }
    
    
    /**
     * The text counts as default if it is the same reference as the default's or equal to it; a
     * null on only one side is not default.
     */
    public boolean isDefault(Base bt) {
      TeamMapTable t = (TeamMapTable)bt;
      if (t.table != defaultInstance.table) {
        if (t.table == null) return false;
        if (defaultInstance.table == null) return false;
        if (!t.table.equals(defaultInstance.table)) return false;
      }
      if( baseclasses != null && baseclasses.length == 1 )
      return baseclasses[0].isDefault( bt );
      return true;
    }
    
    /**
     * Nothing of this class is checked; the call only reaches a base class streamer when there is
     * exactly one.
     */
    public void findNonApib(OutStream out, Base bt) {
      TeamMapTable t = (TeamMapTable)bt;
      if( baseclasses != null && baseclasses.length == 1 )
      baseclasses[0].findNonApib(out, bt);
    }
  }  // streamer
}  // class TeamMapTable
