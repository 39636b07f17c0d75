/*
 * Holds the window position and size, font, column and message sizes and four flags for an
 * interaction diagram display, plus arrays of per-agent and per-message display settings, and
 * streams them through a nested StreamerSupport subclass. The single static streamer is built when
 * the class loads and registers itself under the type name. Its setup() lazily creates a default
 * instance whose field values are handed to every write call and compared against in isDefault.
 * Reading and writing walk the field indices supplied by the stream's nextField: 0 to 13 are own
 * fields, 14 stands for base-class data, and higher indices are forwarded to the base-class
 * streamer. The metadata arrays must keep the same field order as the switch cases.
 */
package aos.jack.gui.id;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

/** Preferences for interaction diagram display
 */

public class InteractionDisplayTuning implements Base, java.io.Serializable {


    public StreamerSupport getStreamer() {
	return streamer;
    }

    ////////////////////////////////////////////////////////////

    public int hashCode() {
        // Runs the streamer's one-time setup before hashing; after the first call, setup returns
        // immediately because of its setupDone flag.
        streamer.setup();
        return Util.hashCode(this);
    }
    public boolean equals(Object o) {
        // Null and any non-Base object compare unequal; every other Base, whatever its class, is
        // handed to Util.equals.
        if (!(o instanceof Base)) {
            return false;
        }else {
            return Util.equals(this, (Base)o);
        }
    }
    public String toString() {
        // Only the type name appears in the result; no field values are included.
        String s = "";
        s += "InteractionDisplayTuning";
        return s;
    }

    ////////////////////////////////////////////////////////////

    public InteractionDisplayTuning() {
        streamer.setup();
        getStreamer();
        // Until StreamerSupport.initialized is set, new instances skip setDefaults and keep Java
        // defaults (0, false, null); the streamer's init() later applies setDefaults to its own
        // default instance.
        if (! StreamerSupport.initialized) { return; }
        setDefaults();
    }

    ////////////////////////////////////////////////////////////

    final public static __SS streamer = new __SS();
    
    // Horizontal location of left edge of window
    public int x;
    // Vertical location of top edge of window
    public int y;
    // Width of window
    public int width;
    // Height of window
    public int height;
    // Default font of all text
    public String font;
    // Default width for agent columns
    public int agentWidth;
    // Default height for messages
    public int messageHeight;
    // Default height for the message head symbol
    public int headHeight;
    // Whether to scroll automatically with new messages
    public boolean autoScroll;
    // Show 'true' temporal order of send/receive events
    public boolean temporal;
    // Include agent names in messages
    public boolean showAgents;
    // Show all agent goals
    public boolean goals;
    /**
     * Per-agent display settings, streamed as field 12; setDefaults never assigns this, so it
     * starts as null.
     */
    public AgentDisplay[] agents;
    /**
     * Per-message display settings, streamed as field 13; like agents, setDefaults leaves it null.
     */
    public MessageDisplay[] messages;

    /**
     * Fills only the scalar and string settings; the streamer's init() also runs this on its
     * default instance, whose values become the baseline for write and isDefault.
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

    ////////////////////////////////////////////////////////////

    static class __SS extends StreamerSupport {
        /**
         * Baseline object created once in setup(); write passes its field values to each put call
         * and isDefault compares against them.
         */
        InteractionDisplayTuning defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }

        /**
         * This array and the parallel ones below hold one entry per streamed field, 14 each, in
         * the same order as the readField and write cases; a position in them is the field number
         * the stream uses.
         */
        private String[] fieldNames = {":x", ":y", ":width", ":height", ":font", ":agentWidth", ":messageHeight", ":headHeight", ":autoScroll", ":temporal", ":showAgents", ":goals", ":agents", ":messages"};
        private String[] displayNames = {":x", ":y", ":width", ":height", ":font", ":agentWidth", ":messageHeight", ":headHeight", ":autoScroll", ":temporal", ":showAgents", ":goals", ":agents", ":messages"};
        private boolean[] fieldTransient = {false, false, false, false, false, false, false, false, false, false, false, false, false, false};
        private boolean[] fieldStatic = {false, false, false, false, false, false, false, false, false, false, false, false, false, false};
        private boolean[] fieldHidden = {false, false, false, false, false, false, false, false, false, false, false, false, false, false};
        private int[] fieldTypes = {3, 3, 3, 3, 8, 3, 3, 3, 5, 5, 5, 5, 10, 10};
        private EnumInfo[] enumInfos = {null, null, null, null, null, null, null, null, null, null, null, null, null, null};
        private String[] fieldComments = {"Horizontal location of left edge of window", "Vertical location of top edge of window", "Width of window", "Height of window", "Default font of all text", "Default width for agent columns", "Default height for messages", "Default height for the message head symbol", "Whether to scroll automatically with new messages", "Show 'true' temporal order of send/receive events", "Include agent names in messages", "Show all agent goals", null, null};
        private StreamerSupport [][] allowed = {null, null, null, null, null, null, null, null, null, null, null, null, null, null};
        /**
         * Only the two array fields name an element type, matching the streamers used for them in
         * readField.
         */
        private String[] fieldSubtypes = {null, null, null, null, null, null, null, null, null, null, null, null, "AgentDisplay", "MessageDisplay"};

        /**
         * Runs once, when the static streamer field is initialized at class load: it publishes the
         * metadata arrays to the inherited fields and registers this streamer under the type name.
         */
        public __SS() {
            __type = "InteractionDisplayTuning";
            __icon = null;
            __comment = null;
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

        private boolean setupDone = false;
        /**
         * The flag is set before the default instance is created, so any setup() call made while
         * that instance is being constructed (the class constructor makes one) returns at once.
         * Setup then records the streamed class and looks up base-class streamers, which isDefault
         * and findNonApib consult.
         */
        protected void setup() {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (InteractionDisplayTuning)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        /**
         * Applies setDefaults to the default instance explicitly, because that instance may have
         * been built while StreamerSupport.initialized was false and so skipped setDefaults in its
         * constructor.
         */
        protected void init() {
            setup();
            defaultInstance.setDefaults();
        }

        public boolean isDummy() { return false; }

         public Base new_instance() { return new InteractionDisplayTuning(); }


         /**
          * The typed array can be cast to Base[] because the class implements Base.
          */
         public Base[] new_array(int size) {
            return (Base[]) new InteractionDisplayTuning [size];
        }

        /**
         * Asks the stream for field indices starting from -1. A negative index ends reading with
         * true, while readField returning false stops the loop and makes the whole read return
         * false.
         */
        public boolean read(InStream s, Base buf) {
            int i = -1;
                do {
                    i = s.nextField(i, this);
                    if (i < 0) {
                        return true;
                    }
                } while (readField(s, buf, i));
            return false;
        }

        public boolean readField(InStream s, Base buf, int i) {
            // Indices above the own-field count belong to a base class and are shifted down: with
            // 14 own fields, index 15 becomes base field 0 and index 20 becomes 5. Index 14 itself
            // falls through to the switch.
            if (i > __field_names.length) {
                return getBaseClassStreamer().readField(s, buf, i - __field_names.length - 1);
            }
            InteractionDisplayTuning b = (InteractionDisplayTuning)buf;
            switch(i) {
                case 0:
                    b.x = s.getInt();
                break;
                case 1:
                    b.y = s.getInt();
                break;
                case 2:
                    b.width = s.getInt();
                break;
                case 3:
                    b.height = s.getInt();
                break;
                case 4:
                    b.font = s.getString(false);
                break;
                case 5:
                    b.agentWidth = s.getInt();
                break;
                case 6:
                    b.messageHeight = s.getInt();
                break;
                case 7:
                    b.headHeight = s.getInt();
                break;
                case 8:
                    b.autoScroll = s.getBool();
                break;
                case 9:
                    b.temporal = s.getBool();
                break;
                case 10:
                    b.showAgents = s.getBool();
                break;
                case 11:
                    b.goals = s.getBool();
                break;
                case 12:
                    // Reads an array using AgentDisplay's streamer for the elements, passing
                    // __allowed[12] through (null here).
                    b.agents = (AgentDisplay[])s.getAggregate(AgentDisplay.streamer, __allowed[12]);
                break;
                case 13:
                    b.messages = (MessageDisplay[])s.getAggregate(MessageDisplay.streamer, __allowed[13]);
                break;
                // Index 14, one past the last own field, makes the stream read base-class data
                // into the same object.
                case 14:
                    s.readBaseClasses(buf, this, 0);
                break;
                // Indices 0 to 14 have cases and larger ones were forwarded earlier, so only
                // negative indices reach here; they are reported to the stream and stop reading.
                default:
                    if ((i<0) || (i> 14) ) {
                        s.error("Reader for InteractionDisplayTuning: illegal field number:"+i);
                        return false;
                    }
                return true;
            }
            return true;
        }

        /**
         * Writes whichever field indices nextField yields until it returns a negative value. Each
         * put call receives the current value, the field index, the default instance's value for
         * that field and this streamer. An out-of-range index is reported and makes write return
         * false.
         */
        public boolean write(OutStream s, Base buf) {
            InteractionDisplayTuning b =
                 (InteractionDisplayTuning)buf;
            int i=-1;
            while (true) {
                i = s.nextField(i, this);
                if (i<0) return true;
                switch(i) {
                    case 0:
                        s.putInt(b.x, i, defaultInstance.x, this);
                        break;
                    case 1:
                        s.putInt(b.y, i, defaultInstance.y, this);
                        break;
                    case 2:
                        s.putInt(b.width, i, defaultInstance.width, this);
                        break;
                    case 3:
                        s.putInt(b.height, i, defaultInstance.height, this);
                        break;
                    case 4:
                        s.putString(b.font, i, defaultInstance.font, this);
                        break;
                    case 5:
                        s.putInt(b.agentWidth, i, defaultInstance.agentWidth, this);
                        break;
                    case 6:
                        s.putInt(b.messageHeight, i, defaultInstance.messageHeight, this);
                        break;
                    case 7:
                        s.putInt(b.headHeight, i, defaultInstance.headHeight, this);
                        break;
                    case 8:
                        s.putBool(b.autoScroll, i, defaultInstance.autoScroll, this);
                        break;
                    case 9:
                        s.putBool(b.temporal, i, defaultInstance.temporal, this);
                        break;
                    case 10:
                        s.putBool(b.showAgents, i, defaultInstance.showAgents, this);
                        break;
                    case 11:
                        s.putBool(b.goals, i, defaultInstance.goals, this);
                        break;
                    case 12:
                        s.putAggregate(b.agents, i, defaultInstance.agents, this);
                        break;
                    case 13:
                        s.putAggregate(b.messages, i, defaultInstance.messages, this);
                        break;
                    case 14:
                        s.writeBaseClasses(buf,this);
                        break;
                    default:
                        if ((i<0) || (i> 14) ) {
                            s.error("Writer for InteractionDisplayTuning: illegal field number:"+i);
                            return false;
                        }
                }
            }
        }

        /**
         * Compares field by field with the default instance. Ints and booleans must match exactly.
         * Strings match if they are the same reference or equal by equals, and a null on only one
         * side counts as different.
         */
        public boolean isDefault(Base b) {
            final InteractionDisplayTuning text = (InteractionDisplayTuning)b;
            if (text.x != defaultInstance.x) {
                return false;
            }
            if (text.y != defaultInstance.y) {
                return false;
            }
            if (text.width != defaultInstance.width) {
                return false;
            }
            if (text.height != defaultInstance.height) {
                return false;
            }
            if (text.font != defaultInstance.font) {
                if( text.font == null) {
                    return false;
                }
                if (defaultInstance.font == null) {
                    return false;
                }
                if (!text.font.equals( defaultInstance.font) ) {
                    return false;
                }
            }
            if (text.agentWidth != defaultInstance.agentWidth) {
                return false;
            }
            if (text.messageHeight != defaultInstance.messageHeight) {
                return false;
            }
            if (text.headHeight != defaultInstance.headHeight) {
                return false;
            }
            if (text.autoScroll != defaultInstance.autoScroll) {
                return false;
            }
            if (text.temporal != defaultInstance.temporal) {
                return false;
            }
            if (text.showAgents != defaultInstance.showAgents) {
                return false;
            }
            if (text.goals != defaultInstance.goals) {
                return false;
            }
            // Arrays count as default only when they are the same reference, or both non-null and
            // empty; element contents are never compared. Since setDefaults never sets agents,
            // when the default instance's array is null, any non-null array here, even an empty
            // one, returns false.
            if (text.agents != defaultInstance.agents) {
                if( text.agents == null) {
                    return false;
                }
                if (defaultInstance.agents == null) {
                    return false;
                }
                if (text.agents.length !=0) {
                    return false;
                }
                if (defaultInstance.agents.length !=0) {
                    return false;
                }
            }
            if (text.messages != defaultInstance.messages) {
                if( text.messages == null) {
                    return false;
                }
                if (defaultInstance.messages == null) {
                    return false;
                }
                if (text.messages.length !=0) {
                    return false;
                }
                if (defaultInstance.messages.length !=0) {
                    return false;
                }
            }
          // With exactly one base-class streamer, the result is that streamer's isDefault check of
          // the same object.
          if(baseclasses!=null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(b);
            }
            return true;
        }

        /**
         * Passes both array fields to checkNonApibAgg, then repeats the check through a single
         * base-class streamer; scalar and string fields are not inspected.
         */
        public void findNonApib(OutStream s, Base buf) { 
            final InteractionDisplayTuning b =
                 (InteractionDisplayTuning)buf;
            checkNonApibAgg(s,b.agents);
            checkNonApibAgg(s,b.messages);
            if(baseclasses!=null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(s, buf);
            }
        }

    }
}
