/*
 * Holds the settings for a log stream (target file, timestamp and binary switches, queue length,
 * flush period, dictionary list and destination logs) and streams them through the apib layer with
 * the nested streamer. setDefaults supplies the non-Java defaults. The constructor applies them
 * once StreamerSupport is initialized, and the streamer's init applies them to its default
 * instance. write and isDefault measure each field against that default instance, and read and
 * write follow the same field-index scheme, with index 8 marking the base-class section.
 */
package aos.util.logging;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * LogControl.  Settings that control logging.
 */
public class LogControl implements Base, Serializable {

/**
 * Shared streamer, created and registered under "LogControl" when the class loads.
 */
public static final
   __SS streamer = new __SS();
public StreamerSupport getStreamer() {
   return streamer;
}
public int hashCode() {
   // setup runs first so the default instance exists before hashing.
   streamer.setup();
   return Util.hashCode(this);
}

public boolean equals(Object o) {
   // will always be false if o is null
   if (!(o instanceof Base)) return false;
   return Util.equals(this, (Base)o);
}


/**
 * File to redirect all logs to.
 */
public String logfile;

/**
 * <b>false default.</b> If true, timestamp each log.
 */
public boolean timestamp;

/**
 * <b>true default.</b> Binary vs. text logs.
 */
public boolean binary;

/** <b>false default.</b> show editor popup */
public boolean showEditor;

/** <b>1000 default.</b> Size of the log queue */
public int queueLength;

/** <b>10000 default.</b> Period for how often logs are flushed */
public int flushPeriod;

/** <b>Null Default.</b> A list of dictionary files */
public String dictionaries;

/** <b>Null default.</b> The set of logs that are destinations of this log-stream */
public Log logs[];



/**
 * Only these five fields get non-Java defaults; logfile, dictionaries and logs stay null.
 */
void setDefaults() {
   this.timestamp = false;
   this.binary = true;
   this.showEditor = false;
   this.queueLength = 1000;
   this.flushPeriod = 10000;
}

public LogControl() {
   streamer.setup();
   getStreamer();
   // Before StreamerSupport is initialized, setDefaults is skipped and the fields keep Java
   // defaults, so binary is false and queueLength is 0 in that case.
   if (!StreamerSupport.initialized) return;
   setDefaults();
}


static class __SS extends StreamerSupport {

   /**
    * Reference instance for write and isDefault, built by setup and given the defaults again by
    * init.
    */
   LogControl defaultInstance;

   public Base getDefaultInstance() {
        return defaultInstance;
   }

   // : Fields start here
   private  String fieldNames[] = { ":logfile", ":timestamp", ":binary", ":showEditor", ":queueLength", ":flushPeriod", ":dictionaries", ":logs", };
   /**
    * Parallel arrays: slot i in each describes field i, matching case i in readField and write;
    * the logs slot names Log as its element type.
    */
   private  String displayNames[] = { ":logfile", ":timestamp", ":binary", ":showEditor", ":queueLength", ":flushPeriod", ":dictionaries", ":logs", };
   private  boolean transientFlags[] = new boolean[8];
   private  boolean staticFlags[] = new boolean[8];
   private  boolean hiddenFlags[] = new boolean[8];
   // apib field type codes
   private  int     fieldTypes[] = {8, 5, 5, 5, 3, 3, 8, 10, };
   private  EnumInfo enumInfos[] = {null, null, null, null, null, null, null, null, };
   private  String fieldComments[] = {null, null, null, null, null, null, null, null, };
   private  StreamerSupport allowed[][] = {null, null, null, null, null, null, null, null, };
   private  String fieldSubtypes[] = {null, null, null, null, null, null, null, "Log",  };
   // : Methods start here
   public  __SS() {
      __type = "LogControl";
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
      register(__type, this);
   }
   /**
    * Set before newInstance, so a nested setup call made while building the default instance
    * returns at once.
    */
   private boolean setupDone = false;
   protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (LogControl)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
   }
   protected void init() {
      setup();
      defaultInstance.setDefaults();
   }
   public boolean isDummy() {
      return false;
   }
   public Base new_instance() {
      return new LogControl();
   }
   public Base[] new_array(int dim) {

      return new LogControl[dim];

   }
   public boolean read(InStream is, Base o) {
      int index = -1;
      for (;;) {
         // Reads fields in stream order until a negative index; the first failing field ends the
         // read with false.
         index = is.nextField(index, this);
         if (index < 0) return true;
         if (!readField(is, o, index)) return false;
      }
   }
   public boolean readField(InStream is, Base o, int index) {
      boolean done = true;

      // Indexes above 8 go to the base-class streamer shifted down by 9, e.g. index 10 becomes its
      // field 1. Index 8 is the base-class section handled in case 8.
      if (index > this.__field_names.length)
          return getBaseClassStreamer().readField(is, o, index - 1 - __field_names.length);

      LogControl node = (LogControl)o;
      switch(index) {
      case 0:
         node.logfile = is.getString(false);
         break;
      case 1:
         node.timestamp = is.getBool();
         break;
      case 2:
         node.binary = is.getBool();
         break;
      case 3:
         node.showEditor = is.getBool();
         break;
      case 4:
         node.queueLength = is.getInt();
         break;
      case 5:
         node.flushPeriod = is.getInt();
         break;
      case 6:
         node.dictionaries = is.getString(false);
         break;
      case 7:
            // Reads logs as an aggregate through Log's streamer, passing this slot's allowed
            // entry, which is null.
            node.logs = (Log[])is.getAggregate(aos.util.logging.Log.streamer, __allowed[index]);
         break;
      case 8:

         is.readBaseClasses(o, this, 0);
         break;
      default:
         // Only negative indexes reach here, since 0 to 8 have cases and larger ones were
         // delegated.
         if (index < 0 || index > 8) {
            is.error("Reader for LogControl: illegal "
                    +"field number:"+index);
            return false;
         }
      }
      return done;
   }
   public boolean write(OutStream os, Base obj) {
      LogControl node = (LogControl)obj;
      int index = -1;
      for (;;) {
         index = os.nextField(index,this);
         if (index < 0) return true;

         // Each put call receives the node's value, the field index and the default instance's
         // value for that field.
         switch(index) {
         case 0:

            os.putString(node.logfile,
                  index, defaultInstance.logfile, this);

            break;
         case 1:

            os.putBool(node.timestamp,
                  index, defaultInstance.timestamp, this);

            break;
         case 2:

            os.putBool(node.binary,
                  index, defaultInstance.binary, this);

            break;
         case 3:

            os.putBool(node.showEditor,
                  index, defaultInstance.showEditor, this);

            break;
         case 4:

            os.putInt(node.queueLength,
                  index, defaultInstance.queueLength, this);

            break;
         case 5:

            os.putInt(node.flushPeriod,
                  index, defaultInstance.flushPeriod, this);

            break;
         case 6:

            os.putString(node.dictionaries,
                  index, defaultInstance.dictionaries, this);

            break;
         case 7:
            os.putAggregate(node.logs,
                  index, defaultInstance.logs, this);
            
            break;
         case 8:
            
            os.writeBaseClasses(obj, this);
            break;
         default:
            // write has no delegation, so any index above 8 is reported and ends the write with
            // false.
            if (index < 0 || index > 8) {
               os.error("Writer for LogControl: illegal "
                  +"field number:"+index);
               return false;
            }
         }
      }
   }
   public boolean isDefault(Base obj) {
      LogControl node = (LogControl)obj;

      if (node.logfile != defaultInstance.logfile) {
         if (node.logfile == null) return false;
         if (defaultInstance.logfile == null) return false;
         if (!node.logfile.equals(defaultInstance.logfile)) return false;
      }

      // Flags and numbers must match the default exactly; for instance, a queueLength of 500
      // against the default 1000 makes the object non-default.
      if (node.timestamp != defaultInstance.timestamp) return false;

      if (node.binary != defaultInstance.binary) return false;

      if (node.showEditor != defaultInstance.showEditor) return false;

      if (node.queueLength != defaultInstance.queueLength) return false;

      if (node.flushPeriod != defaultInstance.flushPeriod) return false;

      // A string is default when both sides are the same reference, or both are non-null and
      // equal; null on one side only is non-default.
      if (node.dictionaries != defaultInstance.dictionaries) {
         if (node.dictionaries == null) return false;
         if (defaultInstance.dictionaries == null) return false;
         if (!node.dictionaries.equals(defaultInstance.dictionaries)) return false;
      }


      // Default only if both are the same array, or both are non-null and empty. Element contents
      // are never compared, and an empty array against a null default is non-default.
      if (node.logs != defaultInstance.logs) {
         if (node.logs == null) return false;
         if (defaultInstance.logs == null) return false;
         if (node.logs.length != 0) return false;
         if (defaultInstance.logs.length != 0) return false;
      }




      // With one base-class streamer, its isDefault decides once all local fields match.
      if (this.baseclasses != null && this.baseclasses.length==1){
          /* single inheritance, need only check first base class */
          return ((StreamerSupport)this.baseclasses[0]).isDefault(obj);
      }
      return true;
   }
   public void findNonApib(OutStream os, Base obj) {
      LogControl node = (LogControl)obj;

      // Checks the logs aggregate, then defers to a single base-class streamer if there is one.
      checkNonApibAgg(os, node.logs);

      if (baseclasses != null && baseclasses.length==1){
         ((StreamerSupport)baseclasses[0]).findNonApib(os, obj); }
   }
}

} // End of class LogControl
