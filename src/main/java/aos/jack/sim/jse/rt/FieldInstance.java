/*
 * Holds one named property of an agent as three strings, name, value and type, with getters that
 * parse value into int, double, float or boolean on demand. Streaming goes through the nested __SS
 * streamer: a default instance built once in setup, metadata arrays indexed 0 to 2, and field
 * number 3 for the base-class part.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FieldInstance implements Base, Serializable {

   public static final __SS streamer = new __SS();

//Variable
   public String name;

//Variable
   public String value;

//Variable
   public String type;

   public StreamerSupport getStreamer() {
      return streamer;
   }

   /**
     * Retrieve a hash code for this object
     */
   public int hashCode() {
      streamer.setup();
      return Util.hashCode(this);
   }

   /**
     * Determine if this object is equal to any other.
     */
   public boolean equals(Object obj) {
      if (!(obj instanceof Base)) return false;
      return (Util.equals(this, (Base)obj));
   }

   /**
    * Returns the raw string, which is null when no value was read.
    */
   public String getStringValue() { return value; }
   /**
    * Integer.parseInt throws NumberFormatException for null or non-numeric text; "12" gives 12,
    * but "12.5" throws.
    */
   public int getIntValue() { return Integer.parseInt(value); }
   /**
    * Double.valueOf throws NullPointerException on null and NumberFormatException on bad text;
    * "2.5" gives 2.5.
    */
   public double getDoubleValue() { return Double.valueOf(value).doubleValue(); }
   public float getFloatValue() { return Float.valueOf(value).floatValue(); }
   /**
    * The Boolean constructor ignores case and never throws: "TRUE" gives true, while null or any
    * other text gives false.
    */
   public boolean getBooleanValue() { return (new Boolean(value)).booleanValue(); }

   /**
    * setup runs first. The empty initializer runs only when StreamerSupport.initialized is true,
    * and either way every field starts null.
    */
   public FieldInstance() {
      streamer.setup();
      this.getStreamer();
      if (!StreamerSupport.initialized) return;
      __init__FieldInstance();
   }

   void __init__FieldInstance() {
      // Field Initializers
   }

   /**
    * Streamer for FieldInstance; its arrays are parallel and indexed by field number, matching the
    * switch cases in readField and write.
    */
   static class __SS extends StreamerSupport {;

      FieldInstance __def = null;
      public Base getDefaultInstance() { return __def; }

      private String[] fieldNames = {
         ":name",
         ":value",
         ":type",
      };
      private String[] displayNames = {
         ":name",
         ":value",
         ":type",
      };
      private boolean[] fieldTransient = {
         false,
         false,
         false,
      };
      private boolean[] fieldStatic = {
         false,
         false,
         false,
      };
      private boolean[] fieldHidden = {
         false,
         false,
         false,
      };
      private int[] fieldTypes = {
         8,   //:name
         8,   //:value
         8,   //:type
      };
      private EnumInfo[] enumInfos = {
         null,   //:name
         null,   //:value
         null,   //:type
      };
      private String[] fieldComments = {
         null,   //:name
         null,   //:value
         null,   //:type
      };
      private StreamerSupport[][] allowed = {
         null,   //:name
         null,   //:value
         null,   //:type
      };
      private String[] fieldSubtypes = {
         null,   //:name
         null,   //:value
         null,   //:type
      };
      /**
       * Copies the metadata into the StreamerSupport fields and registers under "FieldInstance",
       * the same key Init__AgentInstance uses for this streamer.
       */
      public __SS() {
         __type = "FieldInstance";
         __icon = null;
         __comment = "Contains the information for each property of an agent";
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
      /**
       * Guarded by setup_done, which is set before newInstance so that re-entry from the
       * constructor's own setup call returns at once.
       */
      protected void setup() {
         if (setup_done) return;
         setup_done = true;
         __def = (FieldInstance)newInstance();
         setStreamedType(__def.getClass());
         baseclasses = findBaseStreamer(__def.getClass());
      }

      /**
       * Calls the empty initializer on the default instance, so its three fields remain null.
       */
      protected void init() {
         setup();
         __def.__init__FieldInstance();
      }

      public boolean isDummy() { return false; }
      public Base new_instance() { return new FieldInstance(); }
      public Base[] new_array(int size) { return new FieldInstance[size]; }

      /**
       * Loops over stream-supplied field numbers until a negative one, failing on the first field
       * that cannot be read.
       */
      public boolean read(InStream str, Base obj) {
         int f = -1;
         while ((f = str.nextField(f, this)) >= 0) {
            if (!readField(str, obj, f)) return false;
         }
         return true;
      }

      public boolean readField(InStream str, Base obj, int f) {
         // With three fields, f = 3 is the base-class block, and f = 4 maps to base field 4 - 3 -
         // 1 = 0.
         if (f > __field_names.length) {
            return getBaseClassStreamer().readField(str, obj, f - __field_names.length - 1);
         }

         FieldInstance __cobj = (FieldInstance)obj;

         switch(f) {
            case 0: {
               // :name
               __cobj.name = str.getString(false);
               break;
            }
            case 1: {
               // :value
               __cobj.value = str.getString(false);
               break;
            }
            case 2: {
               // :type
               __cobj.type = str.getString(false);
               break;
            }
            case 3: {
               // BASE CLASSES
               str.readBaseClasses(obj, this, 0);
               break;
            }
            // Only negative numbers land here; they are logged on the stream and fail the read.
            default: {
               if (f < 0 || f > 3) {
                  str.error("Reader for FieldInstance: illegal field number:"+f);
                  return false;
               }
               break;
            }
         }
         return true;
      }

      public boolean write(OutStream str, Base obj) {
         FieldInstance __cobj = (FieldInstance)obj;
         int f = -1;
         // Visits the fields the stream selects, handing each value over with the default
         // instance's value.
         while ((f = str.nextField(f, this)) >= 0) {
            switch(f) {
               case 0: {
                  // :name
                  str.putString(__cobj.name, f, __def.name, this);
                  break;
               }
               case 1: {
                  // :value
                  str.putString(__cobj.value, f, __def.value, this);
                  break;
               }
               case 2: {
                  // :type
                  str.putString(__cobj.type, f, __def.type, this);
                  break;
               }
               case 3: {
                  // BASE CLASSES
                  str.writeBaseClasses(obj, this);
                  break;
               }
               default: {
                  if (f < 0 || f > 3) {
                     str.error("Writer for FieldInstance: illegal field number:"+f);
                     return false;
                  }
                  break;
               }
            } // switch
         } // while
         return true;
      }

      /**
       * The default instance's fields are all null, so an object counts as default only when name,
       * value and type are all null and any single base streamer also agrees.
       */
      public boolean isDefault(Base obj) {
         FieldInstance __cobj = (FieldInstance)obj;
         if ( __cobj.name != __def.name ) {
            if ( __cobj.name == null) return false;
            if ( __def.name == null) return false;
            if ( !__cobj.name.equals(__def.name) ) return false;
         }
         if ( __cobj.value != __def.value ) {
            if ( __cobj.value == null) return false;
            if ( __def.value == null) return false;
            if ( !__cobj.value.equals(__def.value) ) return false;
         }
         if ( __cobj.type != __def.type ) {
            if ( __cobj.type == null) return false;
            if ( __def.type == null) return false;
            if ( !__cobj.type.equals(__def.type) ) return false;
         }
         if (baseclasses != null && baseclasses.length == 1) {
            return baseclasses[0].isDefault(obj);
         }
         return true;
      }

      /**
       * With no aggregate fields, only a single base streamer is checked.
       */
      public void findNonApib(OutStream str, Base obj) {
         FieldInstance __cobj = (FieldInstance)obj;
         if (baseclasses != null && baseclasses.length == 1) {
            baseclasses[0].findNonApib(str, obj);
         }
      }
   }
}
