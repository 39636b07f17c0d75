/*
 * Carries one monitor's description for the apib streaming layer: its numeric id, the runtime type
 * name of the watched object, and an optional extra Base value. The nested streamer is created
 * when the class loads and registers itself under the name "ClassDesc". It holds parallel
 * per-field metadata arrays and, after setup, a default instance. Reading and writing ask the
 * stream for field numbers in turn and dispatch each through a switch. The default instance is
 * passed beside each written value, and isDefault compares against it. Numbers past the own fields
 * go to a base-class streamer.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

public class ClassDesc implements aos.apib.Base,java.io.Serializable {

   public static final __SS streamer = new __SS();
   public long id;
   public String type;
   public Base other;

   public StreamerSupport getStreamer() { return streamer; }

   /**
    * Runs setup first so the streamer's default instance and base-class list exist before Util
    * computes the hash; equals also goes through Util, and any non-Base argument is unequal.
    */
   public int hashCode() {
       streamer.setup();
       return Util.hashCode(this);
   }

   public boolean equals(Object o) {
       if ( !(o instanceof Base))
           return false;
       return Util.equals(this,(Base)o);
   }

   /**
    * Field initialization is skipped until StreamerSupport reports itself initialized; initFields
    * has nothing to set for this type anyway.
    */
   public ClassDesc() {
       streamer.setup();
       getStreamer();
       if (!StreamerSupport.initialized) 
           return;

       initFields();
   }

   void initFields()  {
   }


   static class __SS extends aos.apib.StreamerSupport {
       ClassDesc defaultInstance;
       public Base getDefaultInstance() { return defaultInstance; }

       /**
        * These metadata arrays are parallel: index 0 is id, 1 is type and 2 is other, the same
        * numbers the read and write switches use.
        */
       private String[] fieldNames = {
                                ":id"
                                ,":type"
                                ,":other"};

       private String[] displayNames = {
                                ":id"
                                ,":type"
                                ,":other"};

       private boolean[] transientFlags = new boolean[3];
       private boolean[] staticFlags = new boolean[3];
       private boolean[] hiddenFlags = new boolean[3];
       private int[] fieldTypes = {
             4
             ,8
             ,9};
       private aos.apib.EnumInfo[] enumInfos = {null
           ,null
           ,null};
       private String[] fieldComments = {null
           ,null
           ,null};

       private StreamerSupport[][] allowed = {null
            ,null
            ,null};
       private String[] fieldSubtypes = {null
           ,null
           ,"aos.apib.Base"};

       public __SS() {
          __type = "ClassDesc";
          __icon = null;
          __comment = null;
          __field_names = fieldNames;
          __display_names = displayNames;
          __field_types = fieldTypes;
          __field_static = staticFlags;
          __field_hidden = hiddenFlags;
          __field_transient = transientFlags;
          __field_subtypes = fieldSubtypes;
          __field_comments = fieldComments;
          __enuminfos = enumInfos;
          __allowed = allowed;
          register(__type,this);
       }

       private boolean setupDone = false;
       /**
        * setupDone is set before newInstance is called, so a constructor that reenters setup
        * during that call returns at once instead of recursing.
        */
       protected void setup() {
           if(setupDone) return;
           setupDone = true;
           defaultInstance = (ClassDesc)newInstance();
           setStreamedType(defaultInstance.getClass());
           baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
       }

       protected void init() {
           setup();
           defaultInstance.initFields();
       }

       public boolean isDummy() {
           return false;
       }

       public Base new_instance() {
           return new ClassDesc();
       }

       public Base[] new_array(int n) {
           return new ClassDesc[n];
       }

     /**
      * The stream hands out field numbers starting after -1 until it returns a negative one; the
      * first field that fails makes the whole read return false.
      */
     public boolean read(aos.apib.InStream s,aos.apib.Base o) {
         int field_num = -1;
         for(;;) {
             field_num = s.nextField(field_num,this);
             if(field_num < 0) break;
             if(!readField(s,o,field_num)) return false;
         }
         return true;
     }

   public boolean readField(aos.apib.InStream __in,
             aos.apib.Base o, int field_num) {
      // Numbers above the field count belong to a base class and are rebased: with three fields, 5
      // becomes 5-3-1 = 1 for the base streamer.
      if (field_num > __field_names.length) return getBaseClassStreamer().readField(__in,o,field_num-__field_names.length-1);
      ClassDesc s = (ClassDesc) o;
       switch(field_num) {

          case 0:
            s.id = __in.getLong();
            break;

          case 1:
            s.type = __in.getString(false);
            break;

          case 2:
            s.other = __in.getObject(__allowed[2]);
            break;
          // Number 3, equal to the field count, marks embedded base-class data rather than a field
          // of this type.
          case 3:
              __in.readBaseClasses(o,this,0);
            break;
          // Since 0 to 3 have cases and larger numbers returned above, only a negative number
          // reaches the error here.
          default:
              if (field_num >= 0 && field_num <= __field_names.length) break;
              __in.error("Reader for "+"ClassDesc"+": illegal field number:"
                         +field_num);
              return false;

       }
       return true;
   }

   public boolean write(aos.apib.OutStream __out,aos.apib.Base o) {
      ClassDesc s = (ClassDesc) o;

       // Each field is written with the default instance's value beside it; numbers above 3 match
       // no case and fail the range check, so they end the write with false.
       for (int field_num = -1;;) {
             field_num = __out.nextField(field_num,this);
             if (field_num < 0) break;
             switch(field_num) {

               case 0:
                 __out.putLong(s.id,field_num,defaultInstance.id,this);
                 break;

               case 1:
                 __out.putString(s.type,field_num,defaultInstance.type,this);
                 break;

               case 2:
                 __out.putObject(s.other,field_num,defaultInstance.other,this);
                 break;
               case 3:
                   __out.writeBaseClasses(o,this);
                 break;
               default:
                 if (field_num >= 0 && field_num <= __field_names.length) break;
                 __out.error("Writer for "+"ClassDesc"+": illegal field number:"+field_num);
                 return false;
             }
       }
       return true;
   }

   /**
    * id is compared by value, type by equals with null on either side counting as different, and
    * other only by identity; when exactly one base streamer exists its answer decides.
    */
   public boolean isDefault(Base o) {
       ClassDesc s = (ClassDesc) o;
       if(!(s.id == defaultInstance.id)) return false;
       if (s.type != defaultInstance.type) {
                if (s.type == null || defaultInstance.type == null) return false;
                if (!s.type.equals(defaultInstance.type)) return false;
       }
       if(!(s.other == defaultInstance.other)) return false;
       if ((baseclasses != null) && (baseclasses.length == 1)) return baseclasses[0].isDefault(o);
       return true;
   }

   /**
    * Only other can hold an object outside the apib types, so it alone is checked here.
    */
   public void findNonApib(aos.apib.OutStream __out,aos.apib.Base o) {
       ClassDesc s = (ClassDesc) o;
       checkNonApibObj(__out, s.other);

       if ((baseclasses != null) && (baseclasses.length == 1))
           baseclasses[0].findNonApib(__out,o);
   }
   }
}
