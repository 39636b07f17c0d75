/*
 * Extends BAPI_Filename with a user type, a previous type name and an auto-edit flag. Its
 * constructor runs the inherited constructor first, then, once streamers are initialized,
 * initDefaults2 parses a BAPI_FileRef default for user_type. Its own hasRefs hides the inherited
 * field of that name.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_NamedType extends BAPI_Filename implements Base,Serializable {
  public static final __SS streamer = new __SS();
  public Base user_type;
  public String prevType;
  public boolean hasRefs;
  public transient boolean allowAutoEdit;
  public StreamerSupport getStreamer() { return streamer; }

  public String toString() {
    String s="";
    s += "";
    s += ((StreamerSupport)streamer).stringify_value(name,this,":name");
    s += "";
    return s;
  }

  public BAPI_NamedType() {
    streamer.setup();
    getStreamer();
    // if the streamers are not initialized yet, skip the default values.
    if (!StreamerSupport.initialized) return;
    initDefaults2();
  }

  void initDefaults2(){
    user_type=aos.apib.JacobReader.read("<BAPI_FileRef :refType\t\t\"Type: \" :hasName\t\t:false :allowsReplace\t:true >");
    hasRefs=false;
    allowAutoEdit=true;
  }

}
