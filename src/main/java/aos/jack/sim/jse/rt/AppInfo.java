/*
 * Holds one entry of four strings, name, path, arguments and description, streamed through the
 * nested __SS streamer. The streamer keeps a default instance built once in setup and metadata
 * arrays indexed 0 to 3, with field number 4 standing for the base-class part. hashCode and the
 * constructor run setup first; equals compares against any Base through Util.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class AppInfo implements Base, Serializable {

   /**
    * Built at class initialisation; the __SS constructor registers it under "AppInfo".
    */
   public static final __SS streamer = new __SS();

//Variable
   public String name;

//Variable
   public String path;

//Variable
   public String arguments;

//Variable
   public String description;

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
    * Field defaults apply only once StreamerSupport.initialized is true; before that, all four
    * strings stay null.
    */
   public AppInfo() {
      streamer.setup();
      this.getStreamer();
      if (!StreamerSupport.initialized) return;
      __init__AppInfo();
   }

   /**
    * arguments and description start as empty strings, while name and path stay null.
    */
   void __init__AppInfo() {
      // Field Initializers
//Variable
      arguments = "";
//Variable
      description = "";
   }

   static class __SS extends StreamerSupport {;

      AppInfo __def = null;
      public Base getDefaultInstance() { return __def; }

      private String[] fieldNames = {
         ":name",
         ":path",
         ":arguments",
         ":description",
      };
      private String[] displayNames = {
         ":name",
         ":path",
         ":arguments",
         ":description",
      };
      private boolean[] fieldTransient = {
         false,
         false,
         false,
         false,
      };
      private boolean[] fieldStatic = {
         false,
         false,
         false,
         false,
      };
      private boolean[] fieldHidden = {
         false,
         false,
         false,
         false,
      };
      /**
       * All four fields share type code 8, the same code the String fields of AgentInstance and
       * FieldInstance use.
       */
      private int[] fieldTypes = {
         8,   //:name
         8,   //:path
         8,   //:arguments
         8,   //:description
      };
      private EnumInfo[] enumInfos = {
         null,   //:name
         null,   //:path
         null,   //:arguments
         null,   //:description
      };
      private String[] fieldComments = {
         null,   //:name
         null,   //:path
         null,   //:arguments
         null,   //:description
      };
      private StreamerSupport[][] allowed = {
         null,   //:name
         null,   //:path
         null,   //:arguments
         null,   //:description
      };
      private String[] fieldSubtypes = {
         null,   //:name
         null,   //:path
         null,   //:arguments
         null,   //:description
      };
      public __SS() {
         __type = "AppInfo";
         __icon = null;
         __comment = "Contains the information on applications placed in the run menu";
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
       * Runs once. setup_done is raised before newInstance, so a constructor that calls setup
       * again returns immediately.
       */
      protected void setup() {
         if (setup_done) return;
         setup_done = true;
         __def = (AppInfo)newInstance();
         setStreamedType(__def.getClass());
         baseclasses = findBaseStreamer(__def.getClass());
      }

      /**
       * Reruns the initializers on the default instance, giving it empty arguments and description
       * even if it was built before initialisation.
       */
      protected void init() {
         setup();
         __def.__init__AppInfo();
      }

      public boolean isDummy() { return false; }
      public Base new_instance() { return new AppInfo(); }
      public Base[] new_array(int size) { return new AppInfo[size]; }

      /**
       * Reads fields in the order the stream supplies them; a false from readField aborts the
       * whole read.
       */
      public boolean read(InStream str, Base obj) {
         int f = -1;
         while ((f = str.nextField(f, this)) >= 0) {
            if (!readField(str, obj, f)) return false;
         }
         return true;
      }

      public boolean readField(InStream str, Base obj, int f) {
         // f = 4 is the base-class block; f = 5 and above go to the base streamer shifted down by
         // 5, so f = 5 becomes its field 0.
         if (f > __field_names.length) {
            return getBaseClassStreamer().readField(str, obj, f - __field_names.length - 1);
         }

         AppInfo __cobj = (AppInfo)obj;

         switch(f) {
            case 0: {
               // :name
               __cobj.name = str.getString(false);
               break;
            }
            case 1: {
               // :path
               __cobj.path = str.getString(false);
               break;
            }
            case 2: {
               // :arguments
               __cobj.arguments = str.getString(false);
               break;
            }
            case 3: {
               // :description
               __cobj.description = str.getString(false);
               break;
            }
            case 4: {
               // BASE CLASSES
               str.readBaseClasses(obj, this, 0);
               break;
            }
            // Reached only by negative numbers, which are reported and make the read fail.
            default: {
               if (f < 0 || f > 4) {
                  str.error("Reader for AppInfo: illegal field number:"+f);
                  return false;
               }
               break;
            }
         }
         return true;
      }

      public boolean write(OutStream str, Base obj) {
         AppInfo __cobj = (AppInfo)obj;
         int f = -1;
         // The stream picks the order; each string goes out with the default instance's value for
         // that field.
         while ((f = str.nextField(f, this)) >= 0) {
            switch(f) {
               case 0: {
                  // :name
                  str.putString(__cobj.name, f, __def.name, this);
                  break;
               }
               case 1: {
                  // :path
                  str.putString(__cobj.path, f, __def.path, this);
                  break;
               }
               case 2: {
                  // :arguments
                  str.putString(__cobj.arguments, f, __def.arguments, this);
                  break;
               }
               case 3: {
                  // :description
                  str.putString(__cobj.description, f, __def.description, this);
                  break;
               }
               case 4: {
                  // BASE CLASSES
                  str.writeBaseClasses(obj, this);
                  break;
               }
               default: {
                  if (f < 0 || f > 4) {
                     str.error("Writer for AppInfo: illegal field number:"+f);
                     return false;
                  }
                  break;
               }
            } // switch
         } // while
         return true;
      }

      /**
       * Compares the four strings with the default instance. The same reference or equal text
       * matches; null against non-null fails, such as a null arguments field against an empty
       * default.
       */
      public boolean isDefault(Base obj) {
         AppInfo __cobj = (AppInfo)obj;
         if ( __cobj.name != __def.name ) {
            if ( __cobj.name == null) return false;
            if ( __def.name == null) return false;
            if ( !__cobj.name.equals(__def.name) ) return false;
         }
         if ( __cobj.path != __def.path ) {
            if ( __cobj.path == null) return false;
            if ( __def.path == null) return false;
            if ( !__cobj.path.equals(__def.path) ) return false;
         }
         if ( __cobj.arguments != __def.arguments ) {
            if ( __cobj.arguments == null) return false;
            if ( __def.arguments == null) return false;
            if ( !__cobj.arguments.equals(__def.arguments) ) return false;
         }
         if ( __cobj.description != __def.description ) {
            if ( __cobj.description == null) return false;
            if ( __def.description == null) return false;
            if ( !__cobj.description.equals(__def.description) ) return false;
         }
         // A single base streamer has the final say; with none or several, the result stands.
         if (baseclasses != null && baseclasses.length == 1) {
            return baseclasses[0].isDefault(obj);
         }
         return true;
      }

      /**
       * No field of this type is an aggregate, so only a single base streamer is consulted.
       */
      public void findNonApib(OutStream str, Base obj) {
         AppInfo __cobj = (AppInfo)obj;
         if (baseclasses != null && baseclasses.length == 1) {
            baseclasses[0].findNonApib(str, obj);
         }
      }
   }
}
