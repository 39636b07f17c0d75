/*
 * Holds one agent entry: its name, layer, nonVis flag and an array of FieldInstance properties,
 * streamed through the nested __SS streamer. initialise reads the typeName property and loads that
 * class. It then hands this entry to the Loader as an agent or as a reflected object, depending on
 * whether the class is assignable to the loaded agent class. __SS keeps a default instance and
 * per-field metadata arrays indexed by field number; read, write and isDefault use the same
 * numbers. The number just past the last field stands for the base-class part.
 */
package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.InitialData;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;

import java.io.Serializable;

public class AgentInstance implements Base, Serializable, Initialise, InitialData {

   /**
    * Built when the class initialises; its constructor registers it under "AgentInstance".
    */
   public static final __SS streamer = new __SS();

//Variable
   public String name;

//Variable
   public String layer;

//Variable
   public boolean nonVis;

//Variable
   public FieldInstance[] fields;

   public StreamerSupport getStreamer() {
      return streamer;
   }

   /**
     * Retrieve a hash code for this object
     */
   public int hashCode() {
      // setup runs first, so the streamer's default instance and base-class list exist before
      // Util.hashCode runs.
      streamer.setup();
      return Util.hashCode(this);
   }

   /**
     * Determine if this object is equal to any other.
     */
   public boolean equals(Object obj) {
      // Any Base can be compared, not only an AgentInstance; Util.equals decides.
      if (!(obj instanceof Base)) return false;
      return (Util.equals(this, (Base)obj));
   }

   /**
    * Logs the name to standard error, then does nothing more unless a typeName property with a
    * non-null value is present.
    */
   public void initialise(Loader loader) {
      System.err.println("++ Loading "+name);
      String tname = getStringField("typeName");
      if (tname == null) return;
      try {
         Class type = Class.forName(tname);
         // The agent class is loaded once and cached in the static agentClass. If it is missing,
         // classForName throws NoClassDefFoundError, an Error that escapes the catch below.
         if (agentClass == null) agentClass = classForName("aos.jack.jak.agent.Agent");
         // Example: a typeName naming a subclass of the agent class goes to addAgent; any other
         // loadable class goes to addReflected.
         if (agentClass.isAssignableFrom(type)) {
            loader.addAgent(name, tname, this);
         }
         else {
            loader.addReflected(name, tname, this);
         }
      }
      catch (Exception e) {
         throw new Error("Cannot find class "+tname+" for "+name);
      }
   }

   /**
    * Returns null both when no property has that name and when the matching property's value is
    * null.
    */
   public String getStringField(String fname) {
      FieldInstance fi = find(fname);
      if (fi == null) return null;
      return fi.getStringValue();
   }

   /**
    * Linear scan returning the first property whose name matches. A null array yields null; fname
    * and every element must be non-null.
    */
   public FieldInstance find(String fname) {
      if (fields == null) return null;
      for (int i = 0; i<fields.length; i++) {
         if (fname.equals(fields[i].name)) return fields[i];
      }
      return null;
   }

   /**
    * setup must come before the check so the shared streamer is ready. Field defaults apply only
    * once StreamerSupport.initialized is true; otherwise every field keeps its Java default.
    */
   public AgentInstance() {
      streamer.setup();
      this.getStreamer();
      if (!StreamerSupport.initialized) return;
      __init__AgentInstance();
   }

   /**
    * Sets name to "none" and layer to "main"; fields stays null.
    */
   void __init__AgentInstance() {
      // Field Initializers
//Variable
      name = "none";
//Variable
      layer = "main";
//Variable
      nonVis = false;
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
    * need no throws clause.
    */
   static Class classForName(String clsname) {
      try {
         return Class.forName(clsname);
      }
      catch (ClassNotFoundException _cnfe_) {
         throw new NoClassDefFoundError(_cnfe_.getMessage());
      }
   }

   static Class agentClass;

   /**
    * Streamer for AgentInstance. The arrays below are parallel and indexed by field number 0 to 3,
    * matching the cases in readField and write.
    */
   static class __SS extends StreamerSupport {;

      AgentInstance __def = null;
      public Base getDefaultInstance() { return __def; }

      private String[] fieldNames = {
         ":name",
         ":layer",
         ":nonVis",
         ":fields",
      };
      private String[] displayNames = {
         ":name",
         ":layer",
         ":nonVis",
         ":fields",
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
      private int[] fieldTypes = {
         8,   //:name
         8,   //:layer
         5,   //:nonVis
         10,   //:fields
      };
      private EnumInfo[] enumInfos = {
         null,   //:name
         null,   //:layer
         null,   //:nonVis
         null,   //:fields
      };
      private String[] fieldComments = {
         null,   //:name
         null,   //:layer
         null,   //:nonVis
         null,   //:fields
      };
      private StreamerSupport[][] allowed = {
         null,   //:name
         null,   //:layer
         null,   //:nonVis
         null,   //:fields
      };
      /**
       * Only :fields names an element type, FieldInstance, for its aggregate.
       */
      private String[] fieldSubtypes = {
         null,   //:name
         null,   //:layer
         null,   //:nonVis
         "FieldInstance",   //:fields
      };
      /**
       * Hands the metadata arrays to the inherited StreamerSupport fields and registers this
       * streamer under its type name.
       */
      public __SS() {
         __type = "AgentInstance";
         __icon = null;
         __comment = "Default template for each agent type";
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

      /**
       * The flag is raised before newInstance. If building the default instance calls setup again,
       * as this class's constructor does, that call returns at once instead of recursing.
       */
      private boolean setup_done = false;
      protected void setup() {
         if (setup_done) return;
         setup_done = true;
         __def = (AgentInstance)newInstance();
         setStreamedType(__def.getClass());
         // Holds streamers for superclass parts; isDefault and findNonApib use it only when it has
         // exactly one entry.
         baseclasses = findBaseStreamer(__def.getClass());
      }

      /**
       * Reapplies the field initializers to the default instance, for the case where it was built
       * before StreamerSupport.initialized became true.
       */
      protected void init() {
         setup();
         __def.__init__AgentInstance();
      }

      public boolean isDummy() { return false; }
      public Base new_instance() { return new AgentInstance(); }
      public Base[] new_array(int size) { return new AgentInstance[size]; }

      /**
       * Takes field numbers from the stream until it returns a negative one, and stops at the
       * first field that fails to read.
       */
      public boolean read(InStream str, Base obj) {
         int f = -1;
         while ((f = str.nextField(f, this)) >= 0) {
            if (!readField(str, obj, f)) return false;
         }
         return true;
      }

      public boolean readField(InStream str, Base obj, int f) {
         // Numbers above the field count belong to a base class. With 4 fields, f = 4 is the
         // base-class block, and f = 6 maps to base field 6 - 4 - 1 = 1.
         if (f > __field_names.length) {
            return getBaseClassStreamer().readField(str, obj, f - __field_names.length - 1);
         }

         AgentInstance __cobj = (AgentInstance)obj;

         switch(f) {
            case 0: {
               // :name
               __cobj.name = str.getString(false);
               break;
            }
            case 1: {
               // :layer
               __cobj.layer = str.getString(false);
               break;
            }
            case 2: {
               // :nonVis
               __cobj.nonVis = str.getBool();
               break;
            }
            case 3: {
               // :fields
               __cobj.fields = (FieldInstance[])str.getAggregate(FieldInstance.streamer, __allowed[3]);
               break;
            }
            case 4: {
               // BASE CLASSES
               str.readBaseClasses(obj, this, 0);
               break;
            }
            // Only negative numbers reach this branch, because larger ones were routed above; they
            // are reported on the stream and fail the read.
            default: {
               if (f < 0 || f > 4) {
                  str.error("Reader for AgentInstance: illegal field number:"+f);
                  return false;
               }
               break;
            }
         }
         return true;
      }

      public boolean write(OutStream str, Base obj) {
         AgentInstance __cobj = (AgentInstance)obj;
         int f = -1;
         // The stream chooses which field numbers to visit; each value is passed along with the
         // default instance's value for that field.
         while ((f = str.nextField(f, this)) >= 0) {
            switch(f) {
               case 0: {
                  // :name
                  str.putString(__cobj.name, f, __def.name, this);
                  break;
               }
               case 1: {
                  // :layer
                  str.putString(__cobj.layer, f, __def.layer, this);
                  break;
               }
               case 2: {
                  // :nonVis
                  str.putBool(__cobj.nonVis, f, __def.nonVis, this);
                  break;
               }
               case 3: {
                  // :fields
                  str.putAggregate(__cobj.fields, f, __def.fields, this);
                  break;
               }
               case 4: {
                  // BASE CLASSES
                  str.writeBaseClasses(obj, this);
                  break;
               }
               default: {
                  if (f < 0 || f > 4) {
                     str.error("Writer for AgentInstance: illegal field number:"+f);
                     return false;
                  }
                  break;
               }
            } // switch
         } // while
         return true;
      }

      /**
       * True only if every field matches the default instance. Strings match when they are the
       * same reference or equal; a null against a non-null never matches.
       */
      public boolean isDefault(Base obj) {
         AgentInstance __cobj = (AgentInstance)obj;
         if ( __cobj.name != __def.name ) {
            if ( __cobj.name == null) return false;
            if ( __def.name == null) return false;
            if ( !__cobj.name.equals(__def.name) ) return false;
         }
         if ( __cobj.layer != __def.layer ) {
            if ( __cobj.layer == null) return false;
            if ( __def.layer == null) return false;
            if ( !__cobj.layer.equals(__def.layer) ) return false;
         }
         if ( __cobj.nonVis != __def.nonVis ) {
             return false;
         }
         // Distinct arrays count as default only when both exist and both are empty. For example,
         // a zero-length array against a null default returns false.
         if ( __cobj.fields != __def.fields ) {
            if ( __cobj.fields == null) return false;
            if ( __def.fields == null) return false;
            if ( __cobj.fields.length != 0 ) return false;
            else if ( __def.fields.length != 0 ) return false;
         }
         // With exactly one base streamer, its answer decides; otherwise the base part is not
         // checked.
         if (baseclasses != null && baseclasses.length == 1) {
            return baseclasses[0].isDefault(obj);
         }
         return true;
      }

      public void findNonApib(OutStream str, Base obj) {
         AgentInstance __cobj = (AgentInstance)obj;
         // The FieldInstance array is the only aggregate field, so it alone goes to
         // checkNonApibAgg before any single base streamer is consulted.
         checkNonApibAgg(str, __cobj.fields);
         if (baseclasses != null && baseclasses.length == 1) {
            baseclasses[0].findNonApib(str, obj);
         }
      }
   }
}
