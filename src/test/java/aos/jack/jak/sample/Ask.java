/*
 * A message event carrying one String, text, together with its streamer. The streamer names the
 * type and its single field, and registers itself when the class loads. Later, on first use, it
 * creates a default instance and finds the base class streamer. Reading and writing go field by
 * field: field 0 is text, field 1 stands for the MessageEvent base, and higher numbers go to the
 * base streamer.
 */
package aos.jack.jak.sample;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

/**
 * Test message event in the generated style: a question sent to another agent, whose plan
 * Answer replies with an Ask that carries the answer in text.
 */
public class Ask extends MessageEvent implements Base {
   public String text;

   public static final __SS streamer = new __SS();
   public StreamerSupport getStreamer() { return streamer; }
   /**
    * The streamer is set up first so the field-based hash can see the base class streamers.
    */
   public int hashCode() { streamer.setup(); return Util.hashCode(this); }
   public boolean equals(Object o) { return o instanceof Base && Util.equals(this, (Base) o); }

   private static final String[] variableNames = { "text" };
   private static final String[] variableTypes = { "String" };

   /** #posted as ask(String text) */
   public Ask ask(String text) {
      Ask a = new Ask();
      // The new Ask is initialised from this one before text is set, so any text copied by init is
      // overwritten.
      a.init(this);
      a.text = text;
      return a;
   }

   public Ask() {
      // Makes sure the default instance and base streamers exist before the event is used.
      streamer.setup();
      getStreamer();
   }

   public String[] variableNames() { return variableNames; }
   public String[] variableTypes() { return variableTypes; }
   public Object getVariable(int which) {
      if (which == 0) return ToObject.box(text);
      throw new IndexOutOfBoundsException("Event " + this + " does not have variable number " + which);
   }

   static class __SS extends StreamerSupport {
      Ask defaultInstance;
      public Base getDefaultInstance() { return defaultInstance; }
      public __SS() {
         __type = "aos.jack.jak.sample.Ask";
         // Each per-field array has length 1 to match the single text field.
         __field_names = new String[] {":text"};
         __display_names = __field_names;
         __field_types = new int[] {8};
         __field_static = new boolean[1];
         __field_hidden = new boolean[1];
         __field_transient = new boolean[1];
         __field_subtypes = new String[1];
         __field_comments = new String[1];
         __enuminfos = new EnumInfo[1];
         __allowed = new StreamerSupport[1][];
         register(__type, this);
      }
      private boolean setupDone = false;
      protected void setup() {
         if (setupDone) return;
         // The flag is set before newInstance. If building the default instance runs the Ask
         // constructor, which calls setup, that call returns at once instead of recursing.
         setupDone = true;
         defaultInstance = (Ask) newInstance();
         setStreamedType(Ask.class);
         baseclasses = StreamerSupport.findBaseStreamer(Ask.class);
      }
      public boolean isDummy() { return false; }
      public Base new_instance() { return new Ask(); }
      public Base[] new_array(int n) { return new Ask[n]; }
      public boolean read(InStream in, Base obj) {
         int nr = -1;
         // nextField returns the next field number after nr, or a negative number once no field is
         // left. Reading stops at the first field that fails.
         while ((nr = in.nextField(nr, this)) >= 0)
            if (!readField(in, obj, nr)) return false;
         return true;
      }
      public boolean readField(InStream in, Base obj, int nr) {
         // field 1 stands for the base classes; higher numbers are MessageEvent's fields
         if (nr > 1) return getBaseClassStreamer().readField(in, obj, nr - 2);
         if (nr == 0) ((Ask) obj).text = in.getString(false);
         else if (nr == 1) in.readBaseClasses(obj, this, 0);
         else { in.error("Reader for Ask: illegal field number:" + nr); return false; }
         return true;
      }
      public boolean write(OutStream out, Base obj) {
         int nr = -1;
         while ((nr = out.nextField(nr, this)) >= 0) {
            // Fields are written in the order nextField gives; any number other than 0 or 1 is
            // skipped.
            if (nr == 0) out.putString(((Ask) obj).text, nr, null, this);
            else if (nr == 1) out.writeBaseClasses(obj, this);
         }
         return true;
      }
      public boolean isDefault(Base obj) {
         if (((Ask) obj).text != null) return false;
         // An Ask is default only if text is null and, when there is exactly one base streamer,
         // the base fields are default too.
         return baseclasses == null || baseclasses.length != 1 || baseclasses[0].isDefault(obj);
      }
      public void findNonApib(OutStream out, Base obj) {
         // Only the base class can hold non-streamable values; text is a plain String.
         if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(out, obj);
      }
   }
}
