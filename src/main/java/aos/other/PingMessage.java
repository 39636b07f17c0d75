/*
 * A control message carrying one name that answers a ping when processed at a portal. An empty
 * name yields an empty string, "@" the portal's own name, "*" the listing of known addressables,
 * and any other name itself if it is a registered addressable. The nested __SS streamer describes
 * the single name field, lazily builds a default instance, and reads, writes and compares that
 * field, handing higher field numbers to the base class streamer. Constructors call setup before
 * anything else, and postInit runs only once the streamer registry is initialized.
 */
package aos.other;

public
class PingMessage
    extends aos.other.ControlMessage
    implements aos.apib.Base, java.io.Serializable
{
      
public String name;

    /**
     * Built when the class initializes; its constructor registers it under the type name
     * "PingMessage".
     */
    static public final PingMessage.__SS streamer = new PingMessage.__SS();
    public     aos.apib.StreamerSupport getStreamer() { return streamer; }
    /**
     * Runs setup first, so the default instance and base streamers exist before Util hashes the
     * message.
     */
    public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
    public boolean equals(Object that) { if (!(that instanceof aos.apib.Base)) { return false; }
        else return aos.apib.Util.equals(this, (aos.apib.Base) that); }
    public String toString() { return
            "PingMsg/from="+this.msgfrom+
            "/ping="+this.name;  }

      
  public
   PingMessage ( String pfrom , String pto , String pname )
    {
 super( pfrom , pto );  
  streamer.setup();  this.name=pname;
    }

  
  /**
   * The null and empty checks come before the cast, so an empty name works with any Addressable,
   * while every other name needs a Portal or the cast throws.
   */
  public
   Object process ( aos.dci.Addressable that0 )
    {
  if ((this.name==null))    {
  System.err.println("Attempt to process an empty PingMessage");
  return null;   };  if ((this.name.length()==0))    {
  return"";   };  aos.dci.Portal that=(aos.dci.Portal)(that0) ;  if ((this.name.equals("@")))    {
  return    that.getName();   };  if ((this.name.equals("*")))    {
  // A name that is not registered gives null, the same result as a null name, so callers cannot
  // tell the two apart by the return value.
  return    aos.dci.Portal.knownAddressablesString();   };  if ((aos.dci.Portal.findAddressable(this.name)==null))    {
  return null;  }else {  return this.name;   }
    }

  /**
   * Used by new_instance, so setup may already be in progress when this runs.
   */
  public PingMessage() {
      streamer.setup();
      getStreamer();
      // postInit only runs once the streamers have been initialized
      if (!aos.apib.StreamerSupport.initialized) {
          return;
      }
      postInit();
  }
  void postInit ()  {}
  static class __SS extends aos.apib.StreamerSupport
  {
      PingMessage defaultInstance;
      public aos.apib.Base getDefaultInstance() { return defaultInstance; }

      
  /**
   * The field arrays below are parallel, with one entry per field, and only name is described.
   */
  private String[] fieldNames =
     {      ":name" };

  private String[] displayNames =
     {      ":name" };

  /**
   * Left all false, so name is neither transient, static nor hidden.
   */
  private boolean[] fieldTransient = new boolean[1];
  private boolean[] fieldStatic = new boolean[1];
  private boolean[] fieldHidden = new boolean[1];
  
  private int[] fieldTypes =
     {      8 };

  private aos.apib.EnumInfo[] enumInfos =
     {       null };

  private String[] fieldComments =
     {       null };

  private aos.apib.StreamerSupport[][] allowed =
     {       null };

   private String[] fieldSubtypes =
     {       null };

      public __SS() {
        this.__type = "PingMessage";
          this.__icon = null; // icon string
          this.__comment = null; // appears at top of struct definition
          this.__field_names = this.fieldNames;
          this.__display_names = this.displayNames;
          this.__field_types = this.fieldTypes;
          this.__field_static = this.fieldStatic;
          this.__field_hidden = this.fieldHidden;
          this.__field_transient = this.fieldTransient;
          this.__field_subtypes = this.fieldSubtypes;
          this.__field_comments = this.fieldComments;
          this.__enuminfos = enumInfos;  // enumeration descriptors, if any

          this.__allowed = allowed;  // allowed values
          aos.apib.StreamerSupport.register( this.__type, this ); }

      private boolean setupDone = false;
      /**
       * setupDone is set before newInstance, so if that builds a PingMessage, the constructor's
       * own setup call returns at once instead of recursing.
       */
      protected synchronized void setup() {
          if (setupDone) {
              return;
          }

          setupDone = true;
          defaultInstance = (PingMessage) newInstance();
          setStreamedType(defaultInstance.getClass());
          // Kept for isDefault and findNonApib, which delegate only when exactly one base streamer
          // is found.
          baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultInstance.getClass());
      }

      protected void init() {
          setup();
          defaultInstance.postInit();
      }

      public boolean isDummy() { return false; }
      public aos.apib.Base new_instance() { return new PingMessage(); }
      public aos.apib.Base[] new_array(int n) { return new PingMessage[n]; }
      /**
       * The stream picks each next field number starting from -1, and reading stops at the first
       * field that fails.
       */
      public boolean read(aos.apib.InStream s, aos.apib.Base O) {
          int fno = -1; // initialized field number
          while ( (fno=s.nextField(fno, this)) >= 0 )
          {
              if (!readField( s, O, fno )) { return false; }
          }
          
return true;
      }

      public boolean readField(aos.apib.InStream s, aos.apib.Base o, int fno) {
          // Numbers above 1 belong to base classes, shifted past this type's fields plus the base
          // class slot, so fno 2 becomes base field 0 and fno 3 base field 1.
          if (fno > __field_names.length) {
              // dispatch to base class
              return getBaseClassStreamer().readField( s, o, fno-__field_names.length-1 );
            }

          PingMessage O = (PingMessage) o;
          switch (fno) {
              case 0:
              {
                  O.name=((java.lang.String    ) s.getString(false))
;
                  break;
              }
              case 1:
              {
                  s.readBaseClasses(o, this, 0);
                  break;
              }
            default:
              {

                 // Numbers above 1 were dispatched earlier, so only a negative number fails here.
                 if (! (fno>= 0 && fno<= 1 ) ) {
                     s.error("Reader for PingMessage: illegal field number:" + fno);
                     return false;
                 }
              }
          }
          return true;
      }

      public boolean write(aos.apib.OutStream s, aos.apib.Base o) {
          PingMessage O = (PingMessage) o;
          int fno = -1; // field number
          while ((fno = s.nextField( fno, this)) >= 0) {
              switch (fno) {
                  case 0:
                          {
                              // The default name is passed along so the stream can compare it with
                              // the value being written.
                              s.putString(O.name, fno, defaultInstance.name,  this);
                          }
                      continue;
                  case 1:
                      // Slot 1 hands control to the base class streamers, matching readBaseClasses
                      // on the read side.
                      s.writeBaseClasses( o, this );
                      continue;
                default:
                  if (! (fno>=0 && fno<=1 ) ) {
                      s.error("Writer for PingMessage: illegal field number:" + fno);
                      return false;
                  }
              }
          }
          // here when all fields have been written
          return true;
      }

      public boolean isDefault(aos.apib.Base o) {
          PingMessage O = (PingMessage) o;
          // Two null names count as equal, and a null against a non-null name does not.
          if (! ((O.name == defaultInstance.name) || (O.name != null && defaultInstance.name != null && O.name.equals(defaultInstance.name ))))
            { return false; }
          if (baseclasses != null && baseclasses.length == 1) { return baseclasses[0].isDefault(o);
           }

return true;
      }

      /**
       * This type has no fields of its own for this pass, so only the single base streamer is
       * visited.
       */
      public void findNonApib(aos.apib.OutStream s, aos.apib.Base o) {
          PingMessage O = (PingMessage)o;
          if (baseclasses != null && baseclasses.length == 1) { baseclasses[0].findNonApib(s,o);
           }

return;
      }

  };  /* __SS */

};  /* PingMessage */
