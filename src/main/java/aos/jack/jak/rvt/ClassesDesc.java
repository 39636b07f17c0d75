/*
 * Wraps an ordered array of ClassDesc records so the apib streaming layer can send a whole query
 * answer as one object. A nested streamer, registered under "ClassesDesc" when the class loads,
 * describes the single aggregate field. It builds a default instance on first setup and uses it
 * when writing and when testing for defaults. Reading dispatches stream-supplied field numbers to
 * readField, and writing emits each field. Numbers beyond the own field are routed to base-class
 * streamers.
 */
package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.Util;

public class ClassesDesc implements aos.apib.Base,java.io.Serializable {

   public static final __SS streamer = new __SS();
   /**
    * Filled by ClassInspector in the order the query listed its ids, skipping ids that could not
    * be resolved.
    */
   public ClassDesc[] descs;

   public StreamerSupport getStreamer() { return streamer; }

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
    * Setup runs before anything else so the shared default instance exists; initFields is skipped
    * until StreamerSupport is initialized and has nothing to set here.
    */
   public ClassesDesc() {
       streamer.setup();
       getStreamer();
       if (!StreamerSupport.initialized) 
           return;

       initFields();
   }

   void initFields()  {
   }


   static class __SS extends aos.apib.StreamerSupport {
       ClassesDesc defaultInstance;
       public Base getDefaultInstance() { return defaultInstance; }

       private String[] fieldNames = {
                                ":descs"};

       private String[] displayNames = {
                                ":descs"};

       private boolean[] transientFlags = new boolean[1];
       private boolean[] staticFlags = new boolean[1];
       private boolean[] hiddenFlags = new boolean[1];
       private int[] fieldTypes = {
             10};
       private aos.apib.EnumInfo[] enumInfos = {null};
       private String[] fieldComments = {null};

       private StreamerSupport[][] allowed = {null};
       /**
        * Names the element type of the aggregate, matching the ClassDesc.streamer that readField
        * passes to getAggregate.
        */
       private String[] fieldSubtypes = {"ClassDesc"};

       public __SS() {
          __type = "ClassesDesc";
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
        * setupDone is set before newInstance, so a constructor reentering setup during that call
        * returns immediately.
        */
       protected void setup() {
           if(setupDone) return;
           setupDone = true;
           defaultInstance = (ClassesDesc)newInstance();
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
           return new ClassesDesc();
       }

       public Base[] new_array(int n) {
           return new ClassesDesc[n];
       }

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
      // With one field, number 1 means base-class data and larger numbers are rebased: 4 becomes
      // 4-1-1 = 2 for the base streamer.
      if (field_num > __field_names.length) return getBaseClassStreamer().readField(__in,o,field_num-__field_names.length-1);
      ClassesDesc s = (ClassesDesc) o;
       switch(field_num) {

          case 0:
            s.descs = (ClassDesc[]) __in.getAggregate(ClassDesc.streamer,__allowed[0]);
            break;
          case 1:
              __in.readBaseClasses(o,this,0);
            break;
          // Cases cover 0 and 1 and larger numbers returned above, so only a negative number gets
          // here and fails the read.
          default:
              if (field_num >= 0 && field_num <= __field_names.length) break;
              __in.error("Reader for "+"ClassesDesc"+": illegal field number:"
                         +field_num);
              return false;

       }
       return true;
   }

   public boolean write(aos.apib.OutStream __out,aos.apib.Base o) {
      ClassesDesc s = (ClassesDesc) o;

       for (int field_num = -1;;) {
             field_num = __out.nextField(field_num,this);
             if (field_num < 0) break;
             switch(field_num) {

               case 0:
                 // The default's array is passed alongside so the stream can compare the two;
                 // numbers above 1 fall to the error branch below.
                 __out.putAggregate(s.descs, field_num,defaultInstance.descs,this);
                 break;
               case 1:
                   __out.writeBaseClasses(o,this);
                 break;
               default:
                 if (field_num >= 0 && field_num <= __field_names.length) break;
                 __out.error("Writer for "+"ClassesDesc"+": illegal field number:"+field_num);
                 return false;
             }
       }
       return true;
   }

   public boolean isDefault(Base o) {
       ClassesDesc s = (ClassesDesc) o;
     // The array counts as default only if it is the same reference as the default's, or both are
     // non-null and empty; null against empty, or any non-empty array, is not default.
     if(s.descs != defaultInstance.descs) { // check aggregate
        if(s.descs == null) return false;
        if(defaultInstance.descs == null) return false;
        if(s.descs.length != 0) return false;
        if(defaultInstance.descs.length != 0) return false;
    }
       if ((baseclasses != null) && (baseclasses.length == 1)) return baseclasses[0].isDefault(o);
       return true;
   }

   public void findNonApib(aos.apib.OutStream __out,aos.apib.Base o) {
       ClassesDesc s = (ClassesDesc) o;
       // Each ClassDesc element is examined through the aggregate check; base streamers are
       // consulted only when exactly one exists.
       checkNonApibAgg(__out,s.descs);

       if ((baseclasses != null) && (baseclasses.length == 1))
           baseclasses[0].findNonApib(__out,o);
   }
   }
}
