/*
 * Asks the receiving side to connect back to the sender; the message carries no fields of its own
 * beyond the sender and receiver passed to the base message. No process method appears here, so
 * its handling comes from the base class. The streamer has empty field tables, so field number 0
 * stands for the inherited fields, and every higher number is passed on to the base class's
 * streamer.
 */
package aos.other;

public
class ReverseConnectMessage
    extends aos.other.ControlMessage
    implements aos.apib.Base, java.io.Serializable
{

    /**
     * Shared by every instance and set up by both constructors before use.
     */
    static public final ReverseConnectMessage.__SS streamer = new ReverseConnectMessage.__SS();
    public     aos.apib.StreamerSupport getStreamer() { return streamer; }
    public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
    public boolean equals(Object that) { if (!(that instanceof aos.apib.Base)) { return false; }
        else return aos.apib.Util.equals(this, (aos.apib.Base) that); }

      
  public
   ReverseConnectMessage ( String pfrom , String pto )
    {
 super( pfrom , pto );  
  // Only the sender and receiver are recorded, through the base class; then the streamer is set
  // up.
  streamer.setup();
    }

  /**
   * postInit waits until the streamers are initialized; init then applies it to the default
   * instance.
   */
  public ReverseConnectMessage() {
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
      ReverseConnectMessage defaultInstance;
      public aos.apib.Base getDefaultInstance() { return defaultInstance; }

      
  /**
   * Every per-field table is empty and all have the same length, zero, so field numbering starts
   * directly at the base-class slot.
   */
  private String[] fieldNames =
     {      };

  private String[] displayNames =
     {      };

  private boolean[] fieldTransient = new boolean[0];
  private boolean[] fieldStatic = new boolean[0];
  private boolean[] fieldHidden = new boolean[0];
  
  private int[] fieldTypes =
     {      };

  private aos.apib.EnumInfo[] enumInfos =
     {       };

  private String[] fieldComments =
     {       };

  private aos.apib.StreamerSupport[][] allowed =
     {       };

   private String[] fieldSubtypes =
     {       };

      public __SS() {
        this.__type = "ReverseConnectMessage";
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
      protected void setup() {
          if (setupDone) {
              return;
          }

          // The flag is set before newInstance, so a constructor's call back into setup during
          // construction returns early.
          setupDone = true;
          defaultInstance = (ReverseConnectMessage) newInstance();
          setStreamedType(defaultInstance.getClass());
          baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultInstance.getClass());
      }

      protected void init() {
          setup();
          defaultInstance.postInit();
      }

      public boolean isDummy() { return false; }
      public aos.apib.Base new_instance() { return new ReverseConnectMessage(); }
      public aos.apib.Base[] new_array(int n) { return new ReverseConnectMessage[n]; }
      public boolean read(aos.apib.InStream s, aos.apib.Base O) {
          int fno = -1; // initialized field number
          while ( (fno=s.nextField(fno, this)) >= 0 )
          {
              if (!readField( s, O, fno )) { return false; }
          }
          
return true;
      }

      public boolean readField(aos.apib.InStream s, aos.apib.Base o, int fno) {
          // With no own fields, any fno of 1 or more goes to the base streamer shifted down by 1;
          // for example, fno 1 becomes base field 0.
          if (fno > __field_names.length) {
              // dispatch to base class
              return getBaseClassStreamer().readField( s, o, fno-__field_names.length-1 );
            }

          ReverseConnectMessage O = (ReverseConnectMessage) o;
          switch (fno) {
              case 0:
              {
                  // Field 0 reads the inherited message fields.
                  s.readBaseClasses(o, this, 0);
                  break;
              }
            default:
              {

                 // Only a negative fno reaches this check and is reported as illegal.
                 if (! (fno>= 0 && fno<= 0 ) ) {
                     s.error("Reader for ReverseConnectMessage: illegal field number:" + fno);
                     return false;
                 }
              }
          }
          return true;
      }

      public boolean write(aos.apib.OutStream s, aos.apib.Base o) {
          ReverseConnectMessage O = (ReverseConnectMessage) o;
          int fno = -1; // field number
          // The only field number written here is 0, for the base classes; the stream decides
          // whether it is visited.
          while ((fno = s.nextField( fno, this)) >= 0) {
              switch (fno) {
                  case 0:
                      s.writeBaseClasses( o, this );
                      continue;
                default:
                  if (! (fno>=0 && fno<=0 ) ) {
                      s.error("Writer for ReverseConnectMessage: illegal field number:" + fno);
                      return false;
                  }
              }
          }
          // here when all fields have been written
          return true;
      }

      public boolean isDefault(aos.apib.Base o) {
          ReverseConnectMessage O = (ReverseConnectMessage) o;
          // With no own fields, the result is that of the single base streamer, or true if there
          // is none.
          if (baseclasses != null && baseclasses.length == 1) { return baseclasses[0].isDefault(o);
           }

return true;
      }

      public void findNonApib(aos.apib.OutStream s, aos.apib.Base o) {
          ReverseConnectMessage O = (ReverseConnectMessage)o;
          // There are no own fields to check, so the work passes to the single base streamer, if
          // present.
          if (baseclasses != null && baseclasses.length == 1) { baseclasses[0].findNonApib(s,o);
           }

return;
      }

  };  /* __SS */

};   /* ReverseConnectMessage */
