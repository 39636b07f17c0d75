/*
 * Defines a log entry record whose public fields (tag, agent, id, ts, time, message and
 * attribute-value data) are moved through the apib stream layer by the nested streamer. The shared
 * static streamer is set up lazily. The constructors, hashCode and the streamer's own init call
 * setup first, so its default instance exists before it is used. Reading and writing walk the
 * field indexes handed out by the stream, with index 7 marking the base-class section. next is not
 * in the field tables, so it is never streamed, and genString expands %-codes in the message from
 * the fields and data pairs.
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
 * Basic logging class.  Subclass it to create new kinds of log entries.
 */
public class LogBase implements Base, Serializable {

/**
 * Single streamer shared by every LogBase; its constructor registers it under the type name when
 * the class loads.
 */
public static final
   __SS streamer = new __SS();
public StreamerSupport getStreamer() {
   return streamer;
}
public int hashCode() {
   // setup runs first so the field tables and default instance are ready before Util.hashCode
   // reads the fields.
   streamer.setup();
   return Util.hashCode(this);
}

public boolean equals(Object o) {
   // will always be false if o is null
   if (!(o instanceof Base)) return false;
   return Util.equals(this, (Base)o);
}

public void discard() {
}

/** Tag of the log entry */
public String tag;

/** The name of the agent that performed the log */
public String agent;

/** Instance id of the agent that recorded the log */
public String id;

/**
 * Timestamp of the log.  Defaults to 0.
 */
public long ts;

/** Time of the log */
public long time;

/** Message for the log */
public String msg;

/** <b>Null default.</b> The set of data items related to this log */
public AVP data[];

/** Next log entry */
public LogBase next;


/**
 * Construct a specific Log out of the generic &tag and &msg
 * strings.  This is the initializer that subclasses should
 * implement.
 */

public void init(Logger like, Object base, String msg) {
}

/**
 * Construct a specific Log out of the generic &tag and &msg
 * strings.  This is a convenience constructor.
 */
public LogBase(Logger like, Object base, String msg) {
   // Runs the no-argument constructor first, so setup and the timestamp reset happen before the
   // subclass hook init fills in the entry.
   this();
   init(like, base, msg);
}

public void prepare() {
}

/**
 * Return the msg string, but expand any '%' fields.
 */
public String genString() {
   // A message with no '%' is returned as is.
   if (msg.indexOf('%') < 0) return msg;
   // Sized at twice the message length to leave room for expansions; the StringBuffer grows if
   // that is not enough.
   StringBuffer  s = new StringBuffer(msg.length()*2);
   char          io[] = msg.toCharArray();
   for (int i = 0; i < io.length; i++) {
      if (io[i] != '%') s.append(io[i]);
      else if (i < io.length-1 && io[i+1] == '%') {
         // '%%' emits one literal '%' and skips the second one.
         s.append(io[i]);
         i++;
      } else {
         // process '%' field
         String name = null;
         // A single-letter code picks a field name, upper or lower case alike. A '%' at the very
         // end of the message has no code, so name stays null and the '%' is dropped.
         if (++i < io.length) switch(io[i]) {
            case 'A': case 'a': name  = "agent";  break;
            case 'I': case 'i': name  = "id";     break;
            case 'P': case 'p': name  = "plan";   break;
            case 'N': case 'n': name  = "cap";    break;
            case 'T': case 't': name  = "task";   break;
            case 'S': case 's': name  = "stack";  break;
            case 'F': case 'f': name  = "top";    break;
            case 'E': case 'e': name  = "event";  break;
            case 'W': case 'w': name  = "when";   break;
            // Unknown codes are copied through unchanged, e.g. "%q" stays "%q".
            default: s.append('%'); s.append(io[i]); break;

            // '%(name)' takes the text up to the next ')' as the name, so "%(speed)" looks up the
            // data pair whose attr is speed.
            case '(': {
               // search for matching ')'
               int   start = ++i;
               while (i < io.length && io[i] != ')') i++;
               // name is set only when a ')' was found. Otherwise the else branch copies from '('
               // to the end literally, so "%(abc" yields "(abc" with the '%' dropped, and continue
               // skips the name lookup.
               if (i < io.length && io[i] == ')') name = new String(io, start, i-start);
               else {
                  // no closing ')', spit out rest of text directly.
                  for (i = start-1; i < io.length && io[i] != ')'; i++)
                     s.append(io[i]);
                  continue;
               }
            }
         }
         if (name == null) {
            // Since we did nothing, we're all set.
         } else {
            // got named item.
            if (name.equals("agent")) {
               // Only agent, id and when come from fields; every other name is looked up in data,
               // including plan, cap, task, stack, top and event.
               s.append(agent);
            } else if (name.equals("id")) {
               s.append(id);
            } else if (name.equals("when")) {
               // Prints time, plus ':' and ts only when ts is positive: time 1200 with ts 7 gives
               // "1200:7", with ts 0 just "1200".
               s.append(String.valueOf(time));
               if (ts > 0) s.append(":"+ts);
            } else if (data != null) {
               // Every pair whose attr matches the name ignoring case is appended, so duplicate
               // attrs append their values back to back; no match, or null data, appends nothing.
               for (int j = 0; j < data.length; j++) {
                  if (name.equalsIgnoreCase(data[j].attr)) {
                     s.append(data[j].val);
                  }
               }
            }
         }
      }
   }
   return s.toString();
}


/**
 * Yields tag, ": " and msg, each formatted by the streamer's stringify_value; the other fields are
 * left out.
 */
public String toString() {
String bts ="";String fts ="";String ats =""; String ms ="";
bts +=("");
fts +=("");
ats +=("" );
fts +=("") ;
   fts += streamer.stringify_value(tag, this, ":tag");
   fts +=(": ");
   fts += streamer.stringify_value(msg, this, ":msg");
bts +=("");
fts +=("");
ats +=("");
return (bts+fts+ats+ms);
}

/**
 * When StreamerSupport is not yet initialized the timestamp reset is skipped, and ts keeps Java's
 * 0.
 */
public LogBase() {
   streamer.setup();
   getStreamer();
   if (!StreamerSupport.initialized) return;
   resetTimestamp();
}

void resetTimestamp() {
   ts = 0L;
}


static class __SS extends StreamerSupport {

   /**
    * Reference instance built once by setup; write and isDefault compare each field against it.
    */
   LogBase defaultInstance;

   public Base getDefaultInstance() {
        return defaultInstance;
   }

   // : Fields start here
   private  String fieldNames[] = { ":tag", ":agent", ":id", ":ts", ":time", ":msg", ":data", };
   /**
    * These arrays are parallel: slot i in each describes the same field, and i is the case number
    * used by readField and write.
    */
   private  String displayNames[] = { ":tag", ":agent", ":id", ":ts", ":time", ":msg", ":data", };
   private  boolean transientFlags[] = new boolean[7];
   private  boolean staticFlags[] = new boolean[7];
   private  boolean hiddenFlags[] = new boolean[7];
   // apib field type codes
   private  int     fieldTypes[] = {8, 8, 8, 4, 4, 11, 10, };
   private  EnumInfo enumInfos[] = {null, null, null, null, null, null, null, };
   private  String fieldComments[] = {null, null, null, null, null, null, null, };
   private  StreamerSupport allowed[][] = {null, null, null, null, null, null, null, };
   private  String fieldSubtypes[] = {null, null, null, null, null, null, "AVP",  };
   // : Methods start here
   public  __SS() {
      __type = "LogBase";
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
    * Set before newInstance, so that if building the default instance constructs a LogBase (whose
    * constructor calls setup), the nested call returns at once instead of recursing.
    */
   private boolean setupDone = false;
   protected void setup() {
      if (setupDone) return;
      setupDone = true;
      defaultInstance = (LogBase)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
   }
   /**
    * Besides setup, resets the default instance's ts.
    */
   protected void init() {
      setup();
      defaultInstance.resetTimestamp();
   }
   public boolean isDummy() {
      return false;
   }
   public Base new_instance() {
      return new LogBase();
   }
   public Base[] new_array(int dim) {

      return new LogBase[dim];

   }
   public boolean read(InStream is, Base o) {
      int index = -1;
      // Reads fields in the order the stream yields them until nextField returns a negative index;
      // the first field that fails ends the read with false.
      for (;;) {
         index = is.nextField(index, this);
         if (index < 0) return true;
         if (!readField(is, o, index)) return false;
      }
   }
   public boolean readField(InStream is, Base o, int index) {
      boolean done = true;

      // Indexes above the field count of 7 belong to the base-class streamer and are shifted down
      // by 8, so 8 becomes its field 0 and 9 its field 1. Index 7 itself is the base-class section
      // read in case 7.
      if (index > this.__field_names.length)
          return getBaseClassStreamer().readField(is, o, index - 1 - __field_names.length);

      LogBase node = (LogBase)o;
      switch(index) {
      case 0:
         node.tag = is.getString(false);
         break;
      case 1:
         node.agent = is.getString(false);
         break;
      case 2:
         node.id = is.getString(false);
         break;
      case 3:
         node.ts = is.getLong();
         break;
      case 4:
         node.time = is.getLong();
         break;
      case 5:
         node.msg = is.getString(true);
         break;
      case 6:
            node.data = (AVP[])is.getAggregate(aos.util.logging.AVP.streamer, __allowed[index]);
         break;
      case 7:

         is.readBaseClasses(o, this, 0);
         break;
      default:
         // Only a negative index reaches here, because 0 to 7 have cases and larger ones were
         // delegated above.
         if (index < 0 || index > 7) {
            is.error("Reader for LogBase: illegal "
                    +"field number:"+index);
            return false;
         }
      }
      return done;
   }
   public boolean write(OutStream os, Base obj) {
      LogBase node = (LogBase)obj;
      int index = -1;
      for (;;) {
         index = os.nextField(index,this);
         if (index < 0) return true;

         // Each put call receives the node's value, the field index and the default instance's
         // value for that field.
         switch(index) {
         case 0:

            os.putString(node.tag,
                  index, defaultInstance.tag, this);

            break;
         case 1:

            os.putString(node.agent,
                  index, defaultInstance.agent, this);

            break;
         case 2:

            os.putString(node.id,
                  index, defaultInstance.id, this);

            break;
         case 3:

            os.putLong(node.ts,
                  index, defaultInstance.ts, this);

            break;
         case 4:

            os.putLong(node.time,
                  index, defaultInstance.time, this);

            break;
         case 5:

            os.putString(node.msg,
                  index, defaultInstance.msg, this);

            break;
         case 6:
            os.putAggregate(node.data,
                  index, defaultInstance.data, this);
            
            break;
         case 7:
            
            os.writeBaseClasses(obj, this);
            break;
         default:
            // write does no delegation, so any index above 7 from nextField is reported and ends
            // the write with false.
            if (index < 0 || index > 7) {
               os.error("Writer for LogBase: illegal "
                  +"field number:"+index);
               return false;
            }
         }
      }
   }
   public boolean isDefault(Base obj) {
      LogBase node = (LogBase)obj;

      // A string is default when both sides are the same reference, or both are non-null and
      // equal; a null on just one side makes it non-default.
      if (node.tag != defaultInstance.tag) {
         if (node.tag == null) return false;
         if (defaultInstance.tag == null) return false;
         if (!node.tag.equals(defaultInstance.tag)) return false;
      }

      if (node.agent != defaultInstance.agent) {
         if (node.agent == null) return false;
         if (defaultInstance.agent == null) return false;
         if (!node.agent.equals(defaultInstance.agent)) return false;
      }

      if (node.id != defaultInstance.id) {
         if (node.id == null) return false;
         if (defaultInstance.id == null) return false;
         if (!node.id.equals(defaultInstance.id)) return false;
      }

      if (node.ts != defaultInstance.ts) return false;

      if (node.time != defaultInstance.time) return false;

      if (node.msg != defaultInstance.msg) {
         if (node.msg == null) return false;
         if (defaultInstance.msg == null) return false;
         if (!node.msg.equals(defaultInstance.msg)) return false;
      }


      // Arrays are compared by size, not contents. They count as default only when both are the
      // same reference, or both are non-null and empty, so an empty data array against a null
      // default is non-default.
      if (node.data != defaultInstance.data) {
         if (node.data == null) return false;
         if (defaultInstance.data == null) return false;
         if (node.data.length != 0) return false;
         if (defaultInstance.data.length != 0) return false;
      }




      // With exactly one base-class streamer, its isDefault decides the result once all local
      // fields match.
      if (this.baseclasses != null && this.baseclasses.length==1){
          /* single inheritance, need only check first base class */
          return ((StreamerSupport)this.baseclasses[0]).isDefault(obj);
      }
      return true;
   }
   public void findNonApib(OutStream os, Base obj) {
      LogBase node = (LogBase)obj;

      // Checks the data aggregate, then passes the object to the single base-class streamer if
      // there is one.
      checkNonApibAgg(os, node.data);

      if (baseclasses != null && baseclasses.length==1){
         ((StreamerSupport)baseclasses[0]).findNonApib(os, obj); }
   }
}

} // End of class LogBase
