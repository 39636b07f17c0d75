/*
 * Holds the saved window geometry, font, sizes and display switches of the interaction display,
 * plus arrays of per-agent and per-message tunings. It pairs the class with a streamer that reads,
 * writes and compares the object field by field. The single static streamer registers itself under
 * the type name and builds a default instance on first setup; write and isDefault compare against
 * that instance. Field numbers 0 to 13 follow the order of fieldNames in every switch, number 14
 * stands for base classes, and higher numbers are handed to the base class streamer.
 */
package aos.jack.gui.idnew;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Role of this class: To save the settings of the Interaction Display.
 */

public class InteractionDisplayTuning implements Base, Serializable {
    
    /** Get this type's streamer */
    public StreamerSupport getStreamer() {return streamer;}
    /**
     * Created once when the class loads; its constructor registers it, and the instance
     * constructor and hashCode both call its setup.
     */
    public static final InteractionDisplayTuningStreamer streamer = new InteractionDisplayTuningStreamer();
    
    /** Horizontal location of left edge of window */
    public int x;
    
    /** Vertical location of top edge of window */
    public int y;
    
    /** Width of window */
    public int width;
    
    /** Height of window */
    public int height;
    
    /** Default font of all text */
    public String font;
    
    /** Default width for agent columns */
    public int agentWidth;
    
    /** Default height for messages */
    public int messageHeight;
    
    /** Default height for the message head symbol */
    public int headHeight;
    
    /** Whether to scroll automatically with new messages */
    public boolean autoScroll;
    
    /** Show 'true' temporal order of send/receive events */
    public boolean temporal;
    
    /** Include agent names in messages */
    public boolean showAgents;
    
    /** Show all agent goals */
    public boolean goals;
    
    /** Tuned agent display features */
    public AgentDisplay[] agents;
    
    /** Tuned messages */
    public MessageDisplay[] messages;

    /**
     * Runs setup first so the streamer's default instance and base streamers exist before
     * Util.hashCode is asked for the value.
     */
    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }
    
    /**
     * Any object that is not a Base, including null, gives false; otherwise the comparison is left
     * to Util.equals.
     */
    public boolean equals(Object other) {
        if(!(other instanceof Base))
            return false;
        return Util.equals(this, (Base)other);
    }
    
    /**
     * Gives only the type name without any field values, so two different tunings print the same.
     */
    public String toString() {
        String str = "";
        str += "InteractionDisplayTuning";
        return str;
    }
    
    /**
     * Setup comes first; when StreamerSupport.initialized is false the fields keep Java's zero,
     * false and null values instead of the defaults below.
     */
    public InteractionDisplayTuning() {
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized) return;
        setDefaults();
    }
    
    /**
     * Only the scalar settings get values here. Agents and messages are not touched, so on a new
     * instance they stay null, and isDefault treats null as differing from any non-null array,
     * even an empty one.
     */
    void setDefaults() {
        x = -1;
        y = -1;
        width = 400;
        height = 400;
        font = "Courier-12";
        agentWidth = 50;
        messageHeight = 20;
        headHeight = 20;
        autoScroll = true;
		temporal = false;
		showAgents = false;
		goals = false;
    }
    
    /**
     * Describes the fields to the stream layer through parallel metadata arrays and implements
     * reading, writing, default checks and the non-apib scan for this type.
     */
    static class InteractionDisplayTuningStreamer extends StreamerSupport {
        /**
         * Reference object that write and isDefault compare against; it is built on the first
         * setup and given its defaults by init.
         */
        InteractionDisplayTuning defaultInstance;
    
        public Base getDefaultInstance() {
            return defaultInstance;
        }
    
        /**
         * Parallel arrays indexed by field number: entry i in each describes the field handled by
         * case i of readField and write. Adding or reordering a field means changing every array
         * and both switches together.
         */
        private String  fieldNames  [] = {":x", ":y", ":width", ":height", ":font", ":agentWidth", ":messageHeight", ":headHeight", ":autoScroll", ":temporal", ":showAgents", ":goals", ":agents", ":messages"};
        private String  displayNames[] = {":x", ":y", ":width", ":height", ":font", ":agentWidth", ":messageHeight", ":headHeight", ":autoScroll", ":temporal", ":showAgents", ":goals", ":agents", ":messages"};
        /**
         * All three flag arrays stay all false, so no field is marked transient, static or hidden.
         */
        private boolean fieldTransient[] = new boolean[14];
        private boolean fieldStatic    [] = new boolean[14];
        private boolean fieldHidden    [] = new boolean[14];
        /**
         * Type codes for the stream layer, one per field in fieldNames order.
         */
        private int     fieldTypes     [] = {3, 3, 3, 3, 8, 3, 3, 3, 5, 5, 5, 5, 10, 10};
        private EnumInfo enumInfos      [] = {null, null, null, null, null, null, null, null, null, null, null, null, null, null};
        private String  fieldComments  [] = {"Horizontal location of left edge of window", "Vertical location of top edge of window", "Width of window", "Height of window", "Default font of all text", "Default width for agent columns", "Default height for messages", "Default height for the message head symbol", "Whether to scroll automatically with new messages", "Show 'true' temporal order of send/receive events", "Include agent names in messages", "Show all agent goals", null, null};
        private StreamerSupport allowed[][] = {null, null, null, null, null, null, null, null, null, null, null, null, null, null};
        /**
         * Only the two array fields name an element type, matching the streamers readField uses
         * for them.
         */
        private String fieldSubtypes[] = {null, null, null, null, null, null, null, null, null, null, null, null, "AgentDisplay", "MessageDisplay"};
      
        /**
         * Hands the metadata arrays to the superclass fields and registers under the type name;
         * this runs while the static streamer field is being initialised.
         */
        public InteractionDisplayTuningStreamer() {
            __type = "InteractionDisplayTuning";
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
          // The flag is set before the default instance is created, so if creating it calls back
          // into setup through the instance constructor, that call returns at once instead of
          // recursing.
          setupDone = true;
          defaultInstance = (InteractionDisplayTuning)newInstance();
          setStreamedType(defaultInstance.getClass());
          baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        
        /**
         * Setup alone can leave the default instance without defaults if it was built while
         * StreamerSupport.initialized was false; calling setDefaults here fills them in.
         */
        protected void init() {
            setup();
            defaultInstance.setDefaults();
        }
        
        public boolean isDummy() {
            return false;
        }
        
        public Base new_instance() {
            return new InteractionDisplayTuning();
        }
        
        public Base[] new_array(int length) {
            return new InteractionDisplayTuning[length];
        }
        
        /**
         * Asks the stream for the field number after the previous one. A negative number ends the
         * object with true, and the first field that readField rejects ends it with false.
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
            // Numbers above the field count belong to base classes. With 14 fields, number 15
            // becomes base field 0 and 16 becomes base field 1, while 14 itself reaches the
            // base-class case below.
            if (field_num > __field_names.length) return getBaseClassStreamer().readField(s, obj, field_num-__field_names.length-1);
            InteractionDisplayTuning me = (InteractionDisplayTuning)obj;
            switch (field_num) {
                case 0:
                   me.x = s.getInt();
                   break;
                case 1:
                   me.y = s.getInt();
                   break;
                case 2:
                   me.width = s.getInt();
                   break;
                case 3:
                   me.height = s.getInt();
                   break;
                case 4:
                   me.font = s.getString(false);
                   break;
                case 5:
                   me.agentWidth = s.getInt();
                   break;
                case 6:
                   me.messageHeight = s.getInt();
                   break;
                case 7:
                   me.headHeight = s.getInt();
                   break;
                case 8:
                   me.autoScroll = s.getBool();
                   break;
                case 9:
                   me.temporal = s.getBool();
                   break;
                case 10:
                   me.showAgents = s.getBool();
                   break;
                case 11:
                   me.goals = s.getBool();
                   break;
                case 12:
                   me.agents = (AgentDisplay [])s.getAggregate(aos.jack.gui.idnew.AgentDisplay.streamer, __allowed[12]);
                   break;
                case 13:
                   me.messages = (MessageDisplay [])s.getAggregate(aos.jack.gui.idnew.MessageDisplay.streamer, __allowed[13]);
                   break;
                case 14: //baseclasses
                   s.readBaseClasses(obj, this, 0);
                   break;
                default:
                   // Only negative numbers reach this branch, because larger ones were delegated
                   // before the switch; they are reported to the stream and stop reading.
                   if (field_num < 0 || field_num > 14) {
                       s.error("Reader for InteractionDisplayTuning: illegal field number:" + field_num);
                       return false;
                   }
            }
            return true;
        }
        
        /**
         * Each put receives the current value, the field number and the default instance's value
         * for the same field. The loop ends only when nextField returns a negative number or an
         * illegal number is reported.
         */
        public boolean write(OutStream s, Base obj) {
            InteractionDisplayTuning me = (InteractionDisplayTuning)obj;
            int field_num = -1;
            do {
                field_num = s.nextField(field_num, this);
                if (field_num < 0) return true;
                switch (field_num) {
                    case 0: // x
                         s.putInt(me.x, field_num, defaultInstance.x, this);
                         break;
                    case 1: // y
                         s.putInt(me.y, field_num, defaultInstance.y, this);
                         break;
                    case 2: // width
                         s.putInt(me.width, field_num, defaultInstance.width, this);
                         break;
                    case 3: // height
                         s.putInt(me.height, field_num, defaultInstance.height, this);
                         break;
                    case 4: // font
                         s.putString(me.font, field_num, defaultInstance.font, this);
                         break;
                    case 5: // agentWidth
                         s.putInt(me.agentWidth, field_num, defaultInstance.agentWidth, this);
                         break;
                    case 6: // messageHeight
                         s.putInt(me.messageHeight, field_num, defaultInstance.messageHeight, this);
                         break;
                    case 7: // headHeight
                         s.putInt(me.headHeight, field_num, defaultInstance.headHeight, this);
                         break;
                    case 8: // autoScroll
                         s.putBool(me.autoScroll, field_num, defaultInstance.autoScroll, this);
                         break;
                    case 9: // temporal
                         s.putBool(me.temporal, field_num, defaultInstance.temporal, this);
                         break;
                    case 10: // showAgents
                         s.putBool(me.showAgents, field_num, defaultInstance.showAgents, this);
                         break;
                    case 11: // goals
                         s.putBool(me.goals, field_num, defaultInstance.goals, this);
                         break;
                    case 12: // agents
                         s.putAggregate(me.agents, field_num, defaultInstance.agents, this);
                         break;
                    case 13: // messages
                         s.putAggregate(me.messages, field_num, defaultInstance.messages, this);
                         break;
                    case 14: //baseclasses
                        s.writeBaseClasses(obj, this);
                        break;
                    default:
                        if (field_num < 0 || field_num > 14) {
                            s.error("Writer for InteractionDisplayTuning: illegal field number:" + field_num);
                            return false;
                        }
                }
            } while(true);
        }
        
        /**
         * Numbers and booleans are compared by value, while font is compared with equals after
         * null checks, so a "Courier-12" string built at runtime still counts as default.
         */
        public boolean isDefault(Base obj) {
            InteractionDisplayTuning me = (InteractionDisplayTuning)obj;
            if (me.x != defaultInstance.x) return false;
            if (me.y != defaultInstance.y) return false;
            if (me.width != defaultInstance.width) return false;
            if (me.height != defaultInstance.height) return false;
            if (me.font != defaultInstance.font) {
                if (me.font == null) return false;
                if (defaultInstance.font == null) return false;
                if (!me.font.equals(defaultInstance.font)) return false;
            }
            if (me.agentWidth != defaultInstance.agentWidth) return false;
            if (me.messageHeight != defaultInstance.messageHeight) return false;
            if (me.headHeight != defaultInstance.headHeight) return false;
            if (me.autoScroll != defaultInstance.autoScroll) return false;
            if (me.temporal != defaultInstance.temporal) return false;
            if (me.showAgents != defaultInstance.showAgents) return false;
            if (me.goals != defaultInstance.goals) return false;
            // Two different array references count as default only when both are non-null and
            // empty. A one-element agents array, or a null one against an empty default, makes the
            // object non-default.
            if (me.agents != defaultInstance.agents) {
              if (me.agents == null) return false;
              if (defaultInstance.agents == null) return false;
              if (me.agents.length != 0) return false;
              if (defaultInstance.agents.length != 0) return false;
            }
            if (me.messages != defaultInstance.messages) {
              if (me.messages == null) return false;
              if (defaultInstance.messages == null) return false;
              if (me.messages.length != 0) return false;
              if (defaultInstance.messages.length != 0) return false;
            }
        
            // With no base streamer, or more than one, the own fields decide alone; exactly one
            // base streamer gets the final say.
            if  (baseclasses == null
                 ||  baseclasses.length != 1) 
                 return true;
            return baseclasses[0].isDefault(obj);
        }
        
        /**
         * Only the two array fields are scanned, since the others are numbers, booleans or a
         * string; a single base streamer, if present, is asked afterwards.
         */
        public void findNonApib(OutStream s, Base obj) {
            InteractionDisplayTuning me = (InteractionDisplayTuning)obj;
            checkNonApibAgg(s, me.agents);
            checkNonApibAgg(s, me.messages);
            //baseclasses
            if  (baseclasses != null
                 && baseclasses.length == 1) 
                baseclasses[0].findNonApib(s, obj);
        }
        
    } // end of InteractionDisplayTuningStreamer
    
} // end of InteractionDisplayTuning
