/*
 * Holds one message tuning, made of a name pattern, a hide switch and a pixel height, together
 * with a streamer that reads, writes and compares these three fields by number. The static
 * streamer registers itself as "MessageDisplay", builds a default instance on first setup and
 * measures write and isDefault against it. Fields 0 to 2 follow fieldNames order, 3 stands for
 * base classes, and larger numbers go to the base class streamer. NamePattern takes its pattern
 * from an instance of this class when it is given one as display info.
 */
package aos.jack.gui.idnew;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Information on the display of a particular message.
 */

public class MessageDisplay implements Base, Serializable, DisplayInfo {
    
    /** Get this type's streamer */
    public StreamerSupport getStreamer() {return streamer;}
    /**
     * Built and registered when the class loads; the constructor and hashCode reach its setup.
     */
    public static final MessageDisplayStreamer streamer = new MessageDisplayStreamer();
    
    /** Pattern expression that this tuning applies for */
    public String pattern;
    
    /** Turns off display of these messages if :true */
    public boolean hide;
    
    /** Defines the pixel height to use for this message. */
    public int height;

    /**
     * Setup runs before Util.hashCode so the streamer's default instance and base streamers are in
     * place.
     */
    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }
    
    /**
     * Null and non-Base objects give false; everything else is compared by Util.equals.
     */
    public boolean equals(Object other) {
        if(!(other instanceof Base))
            return false;
        return Util.equals(this, (Base)other);
    }
    
    /**
     * Shows the type name and the pattern as stringify_value renders it under ":pattern"; hide and
     * height are left out.
     */
    public String toString() {
        String str = "";
        str += "MessageDisplay" + ": ";
        str += streamer.stringify_value(pattern, this, ":pattern");
        str += "";
        return str;
    }
    
    
    /**
     * If StreamerSupport.initialized is false, setDefaults is skipped, though hide already holds
     * Java's false either way.
     */
    public MessageDisplay() {
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized) return;
        setDefaults();
    }
    
    /**
     * Only hide is set; pattern stays null and height stays 0 until they are read or assigned.
     */
    void setDefaults() {
        hide = false;
    }
    
    /**
     * Stream descriptor for this type, with one entry per field in each metadata array.
     */
    static class MessageDisplayStreamer extends StreamerSupport {
        MessageDisplay defaultInstance;
    
        public Base getDefaultInstance() {
            return defaultInstance;
        }
    
        /**
         * Entry i in each array describes the field of case i in readField and write, so the
         * arrays and both switches must change together.
         */
        private String  fieldNames  [] = {":pattern", ":hide", ":height"};
        private String  displayNames[] = {":pattern", ":hide", ":height"};
        private boolean fieldTransient[] = new boolean[3];
        private boolean fieldStatic    [] = new boolean[3];
        private boolean fieldHidden    [] = new boolean[3];
        private int     fieldTypes     [] = {8, 5, 3};
        private EnumInfo enumInfos      [] = {null, null, null};
        private String  fieldComments  [] = {"Pattern expression that this tuning applies for", "Turns off display of these messages if :true", "Defines the pixel height to use for this message."};
        private StreamerSupport allowed[][] = {null, null, null};
        private String fieldSubtypes[] = {null, null, null};
      
        public MessageDisplayStreamer() {
            __type = "MessageDisplay";
            __icon = null;
            __comment = null;
            __field_names     = fieldNames;
            __display_names   = displayNames;
            __field_types     = fieldTypes;
            __field_static    = fieldStatic;
            __field_hidden    = fieldHidden;
            __field_transient = fieldTransient;
            __field_subtypes  = fieldSubtypes;
            __field_comments  = fieldComments;
            __enuminfos       = enumInfos;
            __allowed         = allowed;
            
            register(__type, this);
        }
        
        private boolean setupDone = false;
        protected void setup() {
          if (setupDone) return;
          // The flag is set before the default instance is built, so a nested setup call from the
          // instance constructor returns at once instead of recursing.
          setupDone = true;
          defaultInstance = (MessageDisplay)newInstance();
          setStreamedType(defaultInstance.getClass());
          baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        
        /**
         * Gives the default instance its defaults even if setup built it while
         * StreamerSupport.initialized was false.
         */
        protected void init() {
            setup();
            defaultInstance.setDefaults();
        }
        
        public boolean isDummy() {
            return false;
        }
        
        public Base new_instance() {
            return new MessageDisplay();
        }
        
        public Base[] new_array(int length) {
            return new MessageDisplay[length];
        }
        
        /**
         * A negative field number from the stream ends the object with true; the first field
         * readField rejects ends it with false.
         */
        public boolean read(InStream s, Base obj) {
            int field_num = -1;
            do {
                field_num = s.nextField(field_num, this);
                if (field_num < 0) return true;
            } while(readField(s, obj, field_num));
            return false;
        }
        
        public boolean readField(InStream s, Base obj, int field_num) {
            // With three fields, number 3 is the base-class case, while 4 becomes base field 0 and
            // 5 becomes base field 1.
            if (field_num > __field_names.length) return getBaseClassStreamer().readField(s, obj, field_num-__field_names.length-1);
            MessageDisplay me = (MessageDisplay)obj;
            switch (field_num) {
                case 0:
                   me.pattern = s.getString(false);
                   break;
                case 1:
                   me.hide = s.getBool();
                   break;
                case 2:
                   me.height = s.getInt();
                   break;
                case 3: //baseclasses
                   s.readBaseClasses(obj, this, 0);
                   break;
                default:
                   // Only negative numbers get here; they are reported to the stream and stop the
                   // read.
                   if (field_num < 0 || field_num > 3) {
                       s.error("Reader for MessageDisplay: illegal field number:" + field_num);
                       return false;
                   }
            }
            return true;
        }
        
        /**
         * Each put gets the current value, the field number and the default instance's value; the
         * loop exits only on a negative number or a reported illegal one.
         */
        public boolean write(OutStream s, Base obj) {
            MessageDisplay me = (MessageDisplay)obj;
            int field_num = -1;
            do {
                field_num = s.nextField(field_num, this);
                if (field_num < 0) return true;
                switch (field_num) {
                    case 0: // pattern
                         s.putString(me.pattern, field_num, defaultInstance.pattern, this);
                         break;
                    case 1: // hide
                         s.putBool(me.hide, field_num, defaultInstance.hide, this);
                         break;
                    case 2: // height
                         s.putInt(me.height, field_num, defaultInstance.height, this);
                         break;
                    case 3: //baseclasses
                        s.writeBaseClasses(obj, this);
                        break;
                    default:
                        if (field_num < 0 || field_num > 3) {
                            s.error("Writer for MessageDisplay: illegal field number:" + field_num);
                            return false;
                        }
                }
            } while(true);
        }
        
        /**
         * Pattern is compared with equals after null checks: "send*" against the default null
         * makes the object non-default, while two equal strings count as default.
         */
        public boolean isDefault(Base obj) {
            MessageDisplay me = (MessageDisplay)obj;
            if (me.pattern != defaultInstance.pattern) {
                if (me.pattern == null) return false;
                if (defaultInstance.pattern == null) return false;
                if (!me.pattern.equals(defaultInstance.pattern)) return false;
            }
            if (me.hide != defaultInstance.hide) return false;
            if (me.height != defaultInstance.height) return false;
        
            // With no base streamer, or more than one, the three fields decide alone; exactly one
            // base streamer gets the final say.
            if  (baseclasses == null
                 ||  baseclasses.length != 1) 
                 return true;
            return baseclasses[0].isDefault(obj);
        }
        
        /**
         * No field holds nested objects, so the scan only passes on to a single base streamer, if
         * there is one.
         */
        public void findNonApib(OutStream s, Base obj) {
            MessageDisplay me = (MessageDisplay)obj;
            //baseclasses
            if  (baseclasses != null
                 && baseclasses.length == 1) 
                baseclasses[0].findNonApib(s, obj);
        }
        
    } // end of MessageDisplayStreamer
    
} // end of MessageDisplay
