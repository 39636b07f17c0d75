/*
 * Delivers a list of portal names and descriptions to a receiving portal, which registers an
 * address for each one except itself. process always returns null; its effect is the addAddress
 * calls on the receiving portal. The streamer treats the array as one aggregate field of
 * PortalInfo elements, written and read through PortalInfo's own streamer. Field 1 stands for the
 * inherited message fields, and higher field numbers go to the base streamer.
 */
package aos.other;

public
class PortalInfoTable
    extends aos.other.ControlMessage
    implements aos.apib.Base, java.io.Serializable
{
      
/**
 * Entries to register; a null or empty array makes process do nothing.
 */
public PortalInfo table[];

    static public final PortalInfoTable.__SS streamer = new PortalInfoTable.__SS();
    public     aos.apib.StreamerSupport getStreamer() { return streamer; }
    public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
    public boolean equals(Object that) { if (!(that instanceof aos.apib.Base)) { return false; }
        else return aos.apib.Util.equals(this, (aos.apib.Base) that); }

      
  public
   PortalInfoTable ( String pfrom , String pto , PortalInfo ptable [ ] )
    {
 super( pfrom , pto );  
  // The array reference is stored as given, so later changes to the caller's array are seen by
  // this message.
  streamer.setup();  this.table= ptable;
    }

  
  public
   Object process ( aos.dci.Addressable that0 )
    {
  if ((this.table==null || this.table.length==0))    {
  // The receiver is cast to a portal only once there is at least one entry.
  return null;   };  aos.dci.Portal that=(aos.dci.Portal)(that0) ;  for( int i = 0 ;
i < this.table . length;
i++ ) {  if ((aos.dci.Portal.debugLevel & 2) != 0)    {
  // Logging happens only when bit value 2 is set in the portal's debug level, and it covers every
  // entry, including the portal's own.
  aos.dci.Portal.printLog(that.getName()+": got portal info: "+
this.table [i] .name+"=>"+this.table [i] .desc);   };  if ((!this.table [i] .name.equals(that.getName())))    {
  // Reached only when the entry's name differs from the receiving portal's name, so a portal never
  // adds an address for itself; the description is first turned into an address by the portal.
  that.addAddress(this.table [i] .name,that.createAddress(this.table [i] .desc)) ; }   };  return null ;
    }

  public PortalInfoTable() {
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
      PortalInfoTable defaultInstance;
      public aos.apib.Base getDefaultInstance() { return defaultInstance; }

      
  private String[] fieldNames =
     {      ":table" };

  private String[] displayNames =
     {      ":table" };

  private boolean[] fieldTransient = new boolean[1];
  private boolean[] fieldStatic = new boolean[1];
  private boolean[] fieldHidden = new boolean[1];
  
  private int[] fieldTypes =
     {      10 };

  private aos.apib.EnumInfo[] enumInfos =
     {       null };

  private String[] fieldComments =
     {       null };

  private aos.apib.StreamerSupport[][] allowed =
     {       null };

   /**
    * Names the element type of the table field, which must match the PortalInfo streamer used when
    * reading it.
    */
   private String[] fieldSubtypes =
     { "PortalInfo" };

      public __SS() {
        this.__type = "PortalInfoTable";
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

          setupDone = true;
          defaultInstance = (PortalInfoTable) newInstance();
          setStreamedType(defaultInstance.getClass());
          baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultInstance.getClass());
      }

      protected void init() {
          setup();
          defaultInstance.postInit();
      }

      public boolean isDummy() { return false; }
      public aos.apib.Base new_instance() { return new PortalInfoTable(); }
      public aos.apib.Base[] new_array(int n) { return new PortalInfoTable[n]; }
      public boolean read(aos.apib.InStream s, aos.apib.Base O) {
          int fno = -1; // initialized field number
          while ( (fno=s.nextField(fno, this)) >= 0 )
          {
              if (!readField( s, O, fno )) { return false; }
          }
          
return true;
      }

      public boolean readField(aos.apib.InStream s, aos.apib.Base o, int fno) {
          // fno 0 is the table, 1 reads the base classes, and above 1 goes to the base streamer
          // shifted down by 2; for example, fno 2 becomes base field 0.
          if (fno > __field_names.length) {
              // dispatch to base class
              return getBaseClassStreamer().readField( s, o, fno-__field_names.length-1 );
            }

          PortalInfoTable O = (PortalInfoTable) o;
          switch (fno) {
              case 0:
              {
                  // The aggregate is read through PortalInfo's streamer, together with the allowed
                  // entry for field 0, which is null here.
                  O.table=((aos.other.PortalInfo   [ ] ) s.getAggregate(PortalInfo   .streamer, __allowed[0]))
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

                 if (! (fno>= 0 && fno<= 1 ) ) {
                     s.error("Reader for PortalInfoTable: illegal field number:" + fno);
                     return false;
                 }
              }
          }
          return true;
      }

      public boolean write(aos.apib.OutStream s, aos.apib.Base o) {
          PortalInfoTable O = (PortalInfoTable) o;
          int fno = -1; // field number
          while ((fno = s.nextField( fno, this)) >= 0) {
              switch (fno) {
                  case 0:
                          {
                              // The default instance's table is passed along so the stream can
                              // compare the current table with it.
                              s.putAggregate(O.table, fno, defaultInstance.table,  this);
                          }
                      continue;
                  case 1:
                      s.writeBaseClasses( o, this );
                      continue;
                default:
                  if (! (fno>=0 && fno<=1 ) ) {
                      s.error("Writer for PortalInfoTable: illegal field number:" + fno);
                      return false;
                  }
              }
          }
          // here when all fields have been written
          return true;
      }

      public boolean isDefault(aos.apib.Base o) {
          PortalInfoTable O = (PortalInfoTable) o;
          // The table counts as default only if it is the same reference as the default's or both
          // arrays are empty; a non-empty table never counts as default, even when its entries
          // match.
          if (! ((O.table == defaultInstance.table) || (O.table != null && defaultInstance.table != null && O.table.length==0 && defaultInstance.table.length==0 ))  )
          { return false; }
          if (baseclasses != null && baseclasses.length == 1) { return baseclasses[0].isDefault(o);
           }

return true;
      }

      public void findNonApib(aos.apib.OutStream s, aos.apib.Base o) {
          PortalInfoTable O = (PortalInfoTable)o;
          // The table's elements are checked before the base streamer is asked.
          checkNonApibAgg( s, O.table);
          if (baseclasses != null && baseclasses.length == 1) { baseclasses[0].findNonApib(s,o);
           }

return;
      }

  };  /* __SS */

};  /* PortalInfoTable */
