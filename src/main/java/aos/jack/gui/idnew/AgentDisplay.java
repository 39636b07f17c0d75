/*
 * Holds one agent's display preferences for the interaction diagram (name, visibility flags,
 * column width, displayed name, colour and font names) and streams those nine fields through a
 * nested StreamerSupport subclass. The Color, Font and FontMetrics fields are not in the
 * streamer's field table, so they are never read, written or compared by isDefault. The static
 * streamer is created at class load and registered by type name. Its setup() builds a default
 * instance that serves as the baseline for write and isDefault, and init() applies setDefaults to
 * that instance.
 */
package aos.jack.gui.idnew;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

/** Agent preferences for interaction diagram display
 */

public class AgentDisplay implements Base, java.io.Serializable, DisplayInfo {


    public StreamerSupport getStreamer() {
	return streamer;
    }

    ////////////////////////////////////////////////////////////

    public int hashCode() {
        // Makes sure the streamer's default instance and base-class list exist before Util
        // computes the hash; later calls to setup do nothing.
        streamer.setup();
        return Util.hashCode(this);
    }
    public boolean equals(Object o) {
        // Null and any object that is not a Base are unequal; every other Base is compared by
        // Util.equals.
        if (!(o instanceof Base)) {
            return false;
        }else {
            return Util.equals(this, (Base)o);
        }
    }
    /**
     * The result is the "AgentDisplay: " label followed by the name as the streamer formats the
     * :name field; no other field is included.
     */
    public String toString() {
        String s = "";
        s += "AgentDisplay: ";
        // Show the name of the agent concerned.
        s += streamer.stringify_value(name, this, ":name");
        s += "";
        return s;
    }

    ////////////////////////////////////////////////////////////

    public AgentDisplay() {
        streamer.setup();
        getStreamer();
        // While StreamerSupport.initialized is false, the constructor returns early and hide and
        // showAtStart keep their Java default of false without setDefaults running.
        if (! StreamerSupport.initialized) { return; }
        setDefaults();
    }

    ////////////////////////////////////////////////////////////

    final public static __SS streamer = new __SS();
    
    // The name of the agent concerned.
    public String name;
    // Turns off display of this agent if :true
    public boolean hide;
    // Causes this agent to be displayed when the interaction diagram starts up, even if the agent doesn't exist at that point.
    public boolean showAtStart;
    // Defines the column width for this agent.
    public int width;
    // The name that should be used to identify this agent in the interaction diagram (if null, the agent's name is used).
    public String displayedName;
    // The colour used for the box behind the agent's name
    public String  nameBackgroundColour;
    // The colour used for the Agent's name (at the top of the interaction diagram)
    public String  nameTextColour;
    // The colour used for the vertical line representing this Agent
    public String  lineColour;
    // The font used for the display of this agent's name at the top of the diagram
    public String  font;
    // The actual graphical colour of the background box for the name
    public Color nameBGCol;
    // The actual graphical colour of the name
    public Color nameTextCol;
    // The actual graphical colour of the line representing the agent
    public Color lineCol;
    // The actual graphical font.
    public Font actualFont;
    // The font metrics for that font;
    public FontMetrics fontMetrics;

    /**
     * Only the two flags are set. Name, width and every colour and font string keep their Java
     * defaults (null or 0) in the default instance, so a non-null name or a non-zero width later
     * differs from the default.
     */
    void setDefaults() {
        hide = false;
        showAtStart = false;
    }

    ////////////////////////////////////////////////////////////

    static class __SS extends StreamerSupport {
        /**
         * Baseline instance built in setup(); its field values go to each put call in write and
         * are the comparison targets in isDefault.
         */
        AgentDisplay defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }

        /**
         * Nine entries, in the same order as the readField and write cases; the Color, Font and
         * FontMetrics fields have no entry, so streaming ignores them.
         */
        private String[] fieldNames = {":name", ":hide", ":showAtStart", ":width", ":displayedName", ":nameBackgroundColour", ":nameTextColour", ":lineColour", ":font"};
        private String[] displayNames = {":name", ":hide", ":showAtStart", ":width", ":displayedName", ":nameBackgroundColour", ":nameTextColour", ":lineColour", ":font"};
        private boolean[] fieldTransient = {false, false, false, false, false, false, false, false, false};
        private boolean[] fieldStatic = {false, false, false, false, false, false, false, false, false};
        private boolean[] fieldHidden = {false, false, false, false, false, false, false, false, false};
        private int[] fieldTypes = {8, 5, 5, 3, 8, 8, 8, 8, 8};
        private EnumInfo[] enumInfos = {null, null, null, null, null, null, null, null, null};
        private String[] fieldComments = {"The name of the agent concerned.", "Turns off display of this agent if :true", "Causes this agent to be displayed when the interaction diagram starts up, even if the agent doesn't exist at that point.", "Defines the column width for this agent.", "The name that should be used to identify this agent in the interaction diagram (if null, the agent's name is used).", "The colour used for the box behind the agent's name", "The colour used for the Agent's name (at the top of the interaction diagram)", "The colour used for the vertical line representing this Agent", "The font used for the display of this agent's name at the top of the diagram"};
        private StreamerSupport [][] allowed = {null, null, null, null, null, null, null, null, null};
        /**
         * No field names an element type, since none of the streamed fields is an array.
         */
        private String[] fieldSubtypes = {null, null, null, null, null, null, null, null, null};

        /**
         * Runs once at class load through the static streamer field: it copies the metadata arrays
         * into the inherited fields and registers this streamer under "AgentDisplay".
         */
        public __SS() {
            __type = "AgentDisplay";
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
         * The flag is set before newInstance() so that a nested setup() call, such as the one in
         * the class constructor, returns immediately instead of creating the default instance
         * again.
         */
        protected void setup() {
            if (setupDone) return;
            setupDone = true;
            defaultInstance = (AgentDisplay)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        /**
         * Applies setDefaults to the default instance even if that instance skipped it because
         * StreamerSupport.initialized was false when it was built.
         */
        protected void init() {
            setup();
            defaultInstance.setDefaults();
        }

        public boolean isDummy() { return false; }

         public Base new_instance() { return new AgentDisplay(); }


         /**
          * The cast to Base[] holds because AgentDisplay implements Base.
          */
         public Base[] new_array(int size) {
            return (Base[]) new AgentDisplay [size];
        }

        /**
         * Pulls indices from nextField starting at -1. A negative index means the record is
         * finished (true); a readField failure ends the read with false.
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
            // With nine own fields, index 10 maps to base field 0 and index 12 to base field 2;
            // index 9 stays here and means base-class data.
            if (i > __field_names.length) {
                return getBaseClassStreamer().readField(s, buf, i - __field_names.length - 1);
            }
            AgentDisplay b = (AgentDisplay)buf;
            switch(i) {
                case 0:
                    b.name = s.getString(false);
                break;
                case 1:
                    b.hide = s.getBool();
                break;
                case 2:
                    b.showAtStart = s.getBool();
                break;
                case 3:
                    b.width = s.getInt();
                break;
                case 4:
                    b.displayedName = s.getString(false);
                break;
                case 5:
                    b.nameBackgroundColour = s.getString(false);
                break;
                case 6:
                    b.nameTextColour = s.getString(false);
                break;
                case 7:
                    b.lineColour = s.getString(false);
                break;
                case 8:
                    b.font = s.getString(false);
                break;
                // Index 9, one past the last own field, reads base-class data into the same
                // object.
                case 9:
                    s.readBaseClasses(buf, this, 0);
                break;
                // Every index from 0 to 9 has a case and larger ones were forwarded, so only
                // negative indices arrive here; they are reported and stop the read.
                default:
                    if ((i<0) || (i> 9) ) {
                        s.error("Reader for AgentDisplay: illegal field number:"+i);
                        return false;
                    }
                return true;
            }
            return true;
        }

        /**
         * Loops until nextField gives a negative index; each put call gets the current value, the
         * index, the default instance's value and this streamer. Index 9 writes base-class data,
         * and an out-of-range index is reported and returns false.
         */
        public boolean write(OutStream s, Base buf) {
            AgentDisplay b =
                 (AgentDisplay)buf;
            int i=-1;
            while (true) {
                i = s.nextField(i, this);
                if (i<0) return true;
                switch(i) {
                    case 0:
                        s.putString(b.name, i, defaultInstance.name, this);
                        break;
                    case 1:
                        s.putBool(b.hide, i, defaultInstance.hide, this);
                        break;
                    case 2:
                        s.putBool(b.showAtStart, i, defaultInstance.showAtStart, this);
                        break;
                    case 3:
                        s.putInt(b.width, i, defaultInstance.width, this);
                        break;
                    case 4:
                        s.putString(b.displayedName, i, defaultInstance.displayedName, this);
                        break;
                    case 5:
                        s.putString(b.nameBackgroundColour, i, defaultInstance.nameBackgroundColour, this);
                        break;
                    case 6:
                        s.putString(b.nameTextColour, i, defaultInstance.nameTextColour, this);
                        break;
                    case 7:
                        s.putString(b.lineColour, i, defaultInstance.lineColour, this);
                        break;
                    case 8:
                        s.putString(b.font, i, defaultInstance.font, this);
                        break;
                    case 9:
                        s.writeBaseClasses(buf,this);
                        break;
                    default:
                        if ((i<0) || (i> 9) ) {
                            s.error("Writer for AgentDisplay: illegal field number:"+i);
                            return false;
                        }
                }
            }
        }

        /**
         * Each string is default only if it is the same reference as the default's or equal to it,
         * with null on one side alone counting as different. For example, an agent named "Sender"
         * against a default instance whose name is still null returns false at the first check.
         */
        public boolean isDefault(Base b) {
            final AgentDisplay text = (AgentDisplay)b;
            if (text.name != defaultInstance.name) {
                if( text.name == null) {
                    return false;
                }
                if (defaultInstance.name == null) {
                    return false;
                }
                if (!text.name.equals( defaultInstance.name) ) {
                    return false;
                }
            }
            // After init() the default instance holds false for both flags, so any agent with hide
            // or showAtStart true is not default.
            if (text.hide != defaultInstance.hide) {
                return false;
            }
            if (text.showAtStart != defaultInstance.showAtStart) {
                return false;
            }
            // setDefaults never sets width, so the default instance's width is 0 and any other
            // width fails this check.
            if (text.width != defaultInstance.width) {
                return false;
            }
            if (text.displayedName != defaultInstance.displayedName) {
                if( text.displayedName == null) {
                    return false;
                }
                if (defaultInstance.displayedName == null) {
                    return false;
                }
                if (!text.displayedName.equals( defaultInstance.displayedName) ) {
                    return false;
                }
            }
            if (text.nameBackgroundColour != defaultInstance.nameBackgroundColour) {
                if( text.nameBackgroundColour == null) {
                    return false;
                }
                if (defaultInstance.nameBackgroundColour == null) {
                    return false;
                }
                if (!text.nameBackgroundColour.equals( defaultInstance.nameBackgroundColour) ) {
                    return false;
                }
            }
            if (text.nameTextColour != defaultInstance.nameTextColour) {
                if( text.nameTextColour == null) {
                    return false;
                }
                if (defaultInstance.nameTextColour == null) {
                    return false;
                }
                if (!text.nameTextColour.equals( defaultInstance.nameTextColour) ) {
                    return false;
                }
            }
            if (text.lineColour != defaultInstance.lineColour) {
                if( text.lineColour == null) {
                    return false;
                }
                if (defaultInstance.lineColour == null) {
                    return false;
                }
                if (!text.lineColour.equals( defaultInstance.lineColour) ) {
                    return false;
                }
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
          // When exactly one base-class streamer exists, its isDefault on the same object decides
          // the final result.
          if(baseclasses!=null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(b);
            }
            return true;
        }

        /**
         * There are no array fields to scan, so this only forwards to a single base-class
         * streamer, if one exists.
         */
        public void findNonApib(OutStream s, Base buf) { 
            final AgentDisplay b =
                 (AgentDisplay)buf;
            if(baseclasses!=null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(s, buf);
            }
        }

    }
}
